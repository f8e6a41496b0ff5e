/*
 * Builds a check-box tree under a fixed root label from branch names whose levels are separated by
 * >>. Each name's array index becomes its id. For example, A>>B then A>>C share one A node with id
 * 0 and get leaves B (id 0) and C (id 1).
 */
package source.webstat;

import java.util.NoSuchElementException;

class BranchTreeUtil
{
	public static CheckNode createNodes( String [] available )
	{
		CheckNode root = new CheckNode( "Q-Net" );
		for( int i=0; i<available.length; i++ )
			tree_add_item( root, available[i], new Integer(i) );
		
		return(root);
	}
	
	// Path levels in the branch name are separated by ">>"
	private static CheckNode tree_add_item(CheckNode root, String str, Integer id)
	{
		int start = 0;
		int end;
		CheckNode node = root;
		
		while( (end = str.indexOf( ">>", start )) != -1 )
		{
			node = tree_add_subb_item( node, str.substring( start, end ), id );
			start = end+2;
		}
		
		return( tree_add_tree_node( node, str.substring( start ), id ) );
	}
	
	private static CheckNode tree_add_subb_item( CheckNode node, String str, Integer id)
	{
		CheckNode sub_node = null;
		try
		{
			// getFirstChild throws NoSuchElementException when the node has no children, and the
			// empty catch then falls through to creating the node.
			sub_node = (CheckNode)node.getFirstChild();
			while( sub_node != null )
			{
				
				if( sub_node.getUserObject().toString().equals( str ) )
					return( sub_node );
				sub_node = (CheckNode)sub_node.getNextSibling();
			}
		}
		catch( NoSuchElementException ne )
		{
		}
		
		return( tree_add_tree_node( node, str, id ) );
	}
	
	private static CheckNode tree_add_tree_node(CheckNode node, String str, Integer id)
	{
		// Leaves are always created new, so a repeated full name gives two sibling leaves.
		CheckNode new_node = new CheckNode( new Branch( str, id ) );

		node.add( new_node );
		return( new_node );
	}
}
