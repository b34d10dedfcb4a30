// Replacement for the tree list view library (pl.polidea.treeview), which no registry serves:
// builds a tree from nodes given in reading order with their depth.
package pl.polidea.treeview;

import java.util.ArrayList;

public class TreeBuilder {
	private final TreeStateManager manager;
	private final ArrayList<Object> ids = new ArrayList<Object>();
	private final ArrayList<Integer> levels = new ArrayList<Integer>();

	public TreeBuilder(TreeStateManager manager) {
		this.manager = manager;
	}

	/** Adds id under the nearest earlier node of a smaller depth (0 is the top level). */
	public void sequentiallyAddNextNode(Object id, int level) {
		Object parent = null;
		for (int i = ids.size() - 1; i >= 0; i--)
			if (levels.get(i) < level) {
				parent = ids.get(i);
				break;
			}
		manager.addChild(parent, id);
		ids.add(id);
		levels.add(level);
	}
}
