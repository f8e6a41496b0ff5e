package source.webstat;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node with a check state. Checking or unchecking a node does the same to every node
 * under it.
 */
public class CheckNode extends DefaultMutableTreeNode
{
	private boolean isSelected = false;

	public CheckNode( Object userObject )
	{
		super( userObject );
	}

	public void setSelected( boolean isSelected )
	{
		this.isSelected = isSelected;

		Enumeration e = children();
		while( e.hasMoreElements() )
			((CheckNode)e.nextElement()).setSelected( isSelected );
	}

	public boolean isSelected() { return( isSelected ); }
}
