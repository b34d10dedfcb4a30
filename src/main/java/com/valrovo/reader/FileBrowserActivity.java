/*
 * A folder-picking screen that holds its state in path and fileList. onCreate takes the start
 * folder from the intent and builds the views, then fills the list. Tapping a row or pressing Up
 * changes path and then calls loadFileList, which rebuilds fileList and the header text from path.
 * Select sends back path as the result.
 */
package com.valrovo.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Directory picker: lists the folders of the current directory; a tap enters one, Up goes to the
 * parent, and Select answers RESULT_OK with the current path under the directoryPathRet extra.
 */
public class FileBrowserActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Intent keys kept as public constants so callers can build the request and read the reply
	 * with the same strings.
	 */
	public static final String INTENT_ACTION_SELECT_DIR = "ua.com.vassiliev.androidfilebrowser.SELECT_DIRECTORY_ACTION";
	public static final String startDirectoryParameter = "ua.com.vassiliev.androidfilebrowser.directoryPath";
	public static final String returnDirectoryParameter = "ua.com.vassiliev.androidfilebrowser.directoryPathRet";

	/**
	 * The folder being shown; it changes on each tap or Up and is what Select returns.
	 */
	File path;
	/**
	 * The adapter is built over this same list, so rows map one to one onto its entries.
	 */
	ArrayList<FileItem> fileList = new ArrayList<FileItem>();
	private ArrayAdapter<FileItem> adapter;
	private TextView pathText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_browser);
		String start = getIntent().getStringExtra(startDirectoryParameter);
		// With no start extra the screen opens at the external storage root.
		path = start != null ? new File(start) : Environment.getExternalStorageDirectory();
		pathText = (TextView) findViewById(R.id.currentDirectoryTextView);
		adapter = new ArrayAdapter<FileItem>(this, android.R.layout.simple_list_item_1, fileList);
		ListView list = (ListView) findViewById(R.id.fileListView);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.upDirectoryButton).setOnClickListener(this);
		findViewById(R.id.selectCurrentDirectoryButton).setOnClickListener(this);
		// Must run after pathText and adapter are set, since loadFileList uses both.
		loadFileList();
	}

	final void loadFileList() {
		fileList.clear();
		// listFiles returns null when path is not a readable folder, so the list just stays empty.
		File[] dirs = path.listFiles();
		if (dirs != null)
			for (File f : dirs)
				if (f.isDirectory() && f.canRead() && !f.isHidden())
					fileList.add(new FileItem(this, f.getName(), 1));
		// Sorting happens before notifyDataSetChanged, so the list never shows the entries
		// unsorted.
		Collections.sort(fileList, new FileNameComparator(this));
		pathText.setText(path.getAbsolutePath());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes fileList directly because the adapter shows that list; the row's name
		// is resolved as a child of the current path.
		path = new File(path, fileList.get(position).name);
		loadFileList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.upDirectoryButton) {
			// At a root folder getParentFile is null, so Up does nothing there.
			if (path.getParentFile() != null) {
				path = path.getParentFile();
				loadFileList();
			}
		} else {
			Intent result = new Intent();
			result.putExtra(returnDirectoryParameter, path.getAbsolutePath());
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
