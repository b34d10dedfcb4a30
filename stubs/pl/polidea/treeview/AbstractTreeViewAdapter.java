// Replacement for the tree list view library (pl.polidea.treeview), which no registry serves:
// a list adapter over the rows of a tree that are shown, indented by depth.
package pl.polidea.treeview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AbstractTreeViewAdapter extends BaseAdapter {
	private final Activity activity;
	private final TreeStateManager manager;
	private final int indentWidth;

	/**
	 * The numberOfLevels argument is ignored in this stub, so every row shares one view type. In
	 * the tree list view library it sets the number of view types, one for each depth.
	 */
	public AbstractTreeViewAdapter(Activity activity, TreeStateManager manager, int numberOfLevels) {
		this.activity = activity;
		this.manager = manager;
		this.indentWidth = (int) (20 * activity.getResources().getDisplayMetrics().density);
	}

	public Activity getActivity() {
		return activity;
	}

	public TreeStateManager getManager() {
		return manager;
	}

	public Object getTreeId(int position) {
		return manager.getVisibleList().get(position);
	}

	public int getCount() {
		return manager.getVisibleList().size();
	}

	public Object getItem(int position) {
		return getTreeId(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public abstract View getNewChildView(TreeNodeInfo info);

	public abstract View updateView(View view, TreeNodeInfo info);

	public Drawable getBackgroundDrawable(TreeNodeInfo info) {
		return null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNodeInfo info = manager.getNodeInfo(getTreeId(position));
		View view = convertView == null ? getNewChildView(info) : updateView(convertView, info);
		view.setPadding(info.getLevel() * indentWidth, view.getPaddingTop(), view.getPaddingRight(),
				view.getPaddingBottom());
		Drawable background = getBackgroundDrawable(info);
		if (background != null)
			view.setBackgroundDrawable(background);
		return view;
	}

	/** A tap on a node with children opens or closes it. */
	public void handleItemClick(View view, Object id) {
		TreeNodeInfo info = manager.getNodeInfo(id);
		if (info.isWithChildren()) {
			if (info.isExpanded())
				manager.collapseChildren(id);
			else
				manager.expandDirectChildren(id);
			notifyDataSetChanged();
		}
	}
}
