/*
 * Holds a label and a string list for one selection type. The list is exposed through a
 * SortedListModel, next to a selection model that ignores clearSelection unless
 * clearSelectionModel() asks for it, so routine clears keep the user's selection.
 */
package source.webstat;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
* Datamodel Choice
*/
public class Choice
{
	private String		label;
	private String []	list 		 = null;
	private DefaultListSelectionModel selectionModel = null;
	private SortedListModel model = null;
	boolean allowClearOfModel;
	
	public Choice( String label )
	{
		this.label = label;
	}

	/**
	 * This constructor stores the list but builds no model, so getModel returns null until setList
	 * is called.
	 */
	public Choice( String label, String [] list )
	{
		this.label = label;
		this.list = list;
	}

	public void setList( String [] list )
	{
		this.list = list;
		model = new SortedListModel( new ChoiceModel( this ), 0 );
	}
	
	public String[] getList() { return( list ); }

	public String getLabel() { return( label ); }

	public ListSelectionModel getSelectionModel()
	{
		if( selectionModel == null )
		{
			selectionModel = new DefaultListSelectionModel()
			{
				public void clearSelection()
				{
					if( allowClearOfModel == true )
					{
						super.clearSelection();
					}
				}
			};
		}

		return( selectionModel );
	}
	
	public void clearSelectionModel()
	{
		if( selectionModel != null )
		{
			// Allow invocation of base type clearSelection()
			allowClearOfModel = true;
			selectionModel.clearSelection();
			allowClearOfModel = false;
		}
	}
	
	public ListModel getModel() { return( model ); }
}
