/*
 * Shows a JTree of CheckNode entries in which each click on a row toggles that node's selection
 * and then notifies every registered BranchTreeSelectionListener. setRootNode() installs a new
 * model, and only on its first call does it set the icon renderer and the click handler.
 * getSelectedBranches() walks the tree breadth first and returns the user objects of the selected
 * leaves.
 */
package source.webstat;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class BranchTree extends JTree
{
	
	private ArrayList listeners = new ArrayList();
	/**
	 * This flag guards initializeTree so that repeated setRootNode calls add no second mouse
	 * listener, which would toggle each click twice and cancel it.
	 */
	private boolean initialized = false;

	public void addBranchTreeSelectionListener(BranchTreeSelectionListener listener)
	{
		listeners.add(listener);
	}

	public BranchTree()
	{
	}

	public Vector getSelectedBranches()
	{
		Vector branch = new Vector();

		// Every node, the root included, is cast to CheckNode, so the model must hold only
		// CheckNode instances.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		Enumeration e = root.breadthFirstEnumeration();

		while (e.hasMoreElements())
		{
			CheckNode node = (CheckNode) e.nextElement();

			// Intermediate nodes and the root are skipped even when checked, and a root with no
			// children is a leaf but is still excluded.
			if (node.isSelected() && node.isLeaf() && !node.isRoot())
			{
				branch.add(node.getUserObject());
			}
		}

		return branch;
	}

	public void setRootNode(CheckNode root)
	{
		setModel(new DefaultTreeModel(root));
		initializeTree();
	}

	private void initializeTree()
	{
		if (!initialized)
		{
			// The icons are resolved relative to this class's package.
			URL imgURL = BranchTree.class.getResource("images/tree_root.gif");
			ImageIcon rootIcon = new ImageIcon(imgURL);
			imgURL = BranchTree.class.getResource("images/tree_root_sel.gif");
			ImageIcon selectedRootIcon = new ImageIcon(imgURL);

			imgURL = BranchTree.class.getResource("images/tree_node.gif");
			ImageIcon branchIcon = new ImageIcon(imgURL);
			imgURL = BranchTree.class.getResource("images/tree_node_sel.gif");
			ImageIcon selectedBranchIcon = new ImageIcon(imgURL);

			imgURL = BranchTree.class.getResource("images/tree_leaf.gif");
			ImageIcon leafIcon = new ImageIcon(imgURL);
			imgURL = BranchTree.class.getResource("images/tree_leaf_sel.gif");
			ImageIcon selectedLeafIcon = new ImageIcon(imgURL);

			setCellRenderer(new CheckRenderer(rootIcon, selectedRootIcon, branchIcon, selectedBranchIcon, leafIcon, selectedLeafIcon));
			addMouseListener(new NodeSelectionListener(this));
			initialized = true;
		}
	}

	private void fireBranchTreeSelectionChanged()
	{
		Iterator i = listeners.iterator();
		while (i.hasNext())
		{
			BranchTreeSelectionListener listener = (BranchTreeSelectionListener) i.next();
			listener.valueChanged();
		}
	}

	class NodeSelectionListener extends MouseAdapter
	{

		JTree tree;

		NodeSelectionListener(JTree tree)
		{
			this.tree = tree;
		}

		public void mouseClicked(MouseEvent e)
		{
			int x = e.getX();
			int y = e.getY();
			// A click below the last row gives -1, so getPathForRow returns null and nothing
			// toggles, yet the listeners are still notified at the end.
			int row = tree.getRowForLocation(x, y);
			TreePath path = tree.getPathForRow(row);
			if (path != null)
			{
				CheckNode node = (CheckNode) path.getLastPathComponent();
				boolean isSelected = !(node.isSelected());
				node.setSelected(isSelected);
				((DefaultTreeModel) tree.getModel()).nodeChanged(node);

				// Row 0 is the top row, and for it the whole tree is revalidated and repainted
				// rather than only the changed node.
				if (row == 0)
				{
					tree.revalidate();
					tree.repaint();
				}
			}

			fireBranchTreeSelectionChanged();
		}
	}
}
