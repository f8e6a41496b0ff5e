package source.webstat;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders a CheckNode with the icon for its kind (root, inner node or leaf) and check state;
 * checked nodes are drawn highlighted.
 */
class CheckRenderer extends DefaultTreeCellRenderer
{
	private Icon [] icons;

	public CheckRenderer( Icon root, Icon selectedRoot, Icon branch, Icon selectedBranch, Icon leaf, Icon selectedLeaf )
	{
		icons = new Icon [] { root, selectedRoot, branch, selectedBranch, leaf, selectedLeaf };
	}

	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded,
												   boolean leaf, int row, boolean hasFocus )
	{
		CheckNode node = (CheckNode)value;
		super.getTreeCellRendererComponent( tree, value, node.isSelected(), expanded, leaf, row, hasFocus );

		int kind = node.isRoot() ? 0 : ( leaf ? 4 : 2 );
		setIcon( icons[kind + ( node.isSelected() ? 1 : 0 )] );
		return( this );
	}
}
