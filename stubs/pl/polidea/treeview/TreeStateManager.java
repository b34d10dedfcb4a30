// Replacement for the tree list view library (pl.polidea.treeview), which no registry serves:
// the tree's nodes and which of them are open.
package pl.polidea.treeview;

import java.io.Serializable;
import java.util.List;

public interface TreeStateManager extends Serializable {
	/** Adds id as the last child of parent (null: top level). */
	void addChild(Object parent, Object id);

	TreeNodeInfo getNodeInfo(Object id);

	/** Closes the node and everything under it; null closes the whole tree. */
	void collapseChildren(Object id);

	void expandDirectChildren(Object id);

	/** The ids of the rows shown: top-level nodes and the children of open nodes, in order. */
	List getVisibleList();
}
