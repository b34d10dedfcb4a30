// Replacement for the tree list view library (pl.polidea.treeview), which no registry serves:
// the list that shows a tree adapter and passes taps to it.
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TreeViewList extends ListView {
	private boolean collapsible;

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		final AbstractTreeViewAdapter treeAdapter = (AbstractTreeViewAdapter) adapter;
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object treeId = treeAdapter.getTreeId(position);
				if (collapsible || !treeAdapter.getManager().getNodeInfo(treeId).isWithChildren())
					treeAdapter.handleItemClick(view, treeId);
			}
		});
	}
}
