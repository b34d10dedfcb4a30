// Replacement for the tree list view library (pl.polidea.treeview), which no registry serves:
// what the tree holds about one node when a row is drawn.
package pl.polidea.treeview;

public class TreeNodeInfo {
	private final Object id;
	private final int level;
	private final boolean withChildren;
	private final boolean expanded;

	public TreeNodeInfo(Object id, int level, boolean withChildren, boolean expanded) {
		this.id = id;
		this.level = level;
		this.withChildren = withChildren;
		this.expanded = expanded;
	}

	public Object getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public boolean isWithChildren() {
		return withChildren;
	}

	public boolean isExpanded() {
		return expanded;
	}
}
