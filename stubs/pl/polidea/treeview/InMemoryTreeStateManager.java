// Replacement for the tree list view library (pl.polidea.treeview), which no registry serves:
// a tree state kept in memory.
package pl.polidea.treeview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InMemoryTreeStateManager implements TreeStateManager {
	private static final class Node implements Serializable {
		final Object id;
		final int level;
		final ArrayList<Node> children = new ArrayList<Node>();
		boolean expanded;

		Node(Object id, int level) {
			this.id = id;
			this.level = level;
		}
	}

	private final Node root = new Node(null, -1);
	private final HashMap<Object, Node> nodes = new HashMap<Object, Node>();

	private Node find(Object id) {
		return id == null ? root : nodes.get(id);
	}

	public void addChild(Object parent, Object id) {
		Node p = find(parent);
		Node node = new Node(id, p.level + 1);
		p.children.add(node);
		nodes.put(id, node);
	}

	public TreeNodeInfo getNodeInfo(Object id) {
		Node node = find(id);
		// An id that is not in the tree makes node null here, so this line throws a
		// NullPointerException, where the library's manager throws its NodeNotInTreeException.
		return new TreeNodeInfo(id, node.level, !node.children.isEmpty(), node.expanded);
	}

	public void collapseChildren(Object id) {
		collapse(find(id));
	}

	private void collapse(Node node) {
		node.expanded = node == root;
		for (Node child : node.children)
			collapse(child);
	}

	public void expandDirectChildren(Object id) {
		find(id).expanded = true;
	}

	public List getVisibleList() {
		ArrayList<Object> list = new ArrayList<Object>();
		addVisible(root, list);
		return list;
	}

	private void addVisible(Node node, List<Object> list) {
		for (Node child : node.children) {
			list.add(child.id);
			if (child.expanded)
				addVisible(child, list);
		}
	}
}
