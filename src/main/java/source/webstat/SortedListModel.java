package source.webstat;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

/**
 * A view of another ListModel in its own order (sort order 0), ascending (1) or descending (2).
 * Without a comparator, elements compare by their text.
 */
public class SortedListModel extends AbstractListModel
{
	private ListModel unsortedModel;
	private Comparator comparator;
	private int sortOrder;
	private Integer [] indexes;

	public SortedListModel( ListModel model, int sortOrder )
	{
		this( model, sortOrder, null );
	}

	public SortedListModel( ListModel model, int sortOrder, Comparator comparator )
	{
		unsortedModel = model;
		this.comparator = comparator;
		setSortOrder( sortOrder );
	}

	public int getSortOrder() { return( sortOrder ); }

	/**
	 * Sorts the wrapped model's indexes again and tells the listeners.
	 */
	public void setSortOrder( int order )
	{
		sortOrder = order;
		indexes = new Integer[unsortedModel.getSize()];
		for( int i=0; i<indexes.length; i++ )
			indexes[i] = new Integer( i );

		if( sortOrder == 1 || sortOrder == 2 )
		{
			Arrays.sort( indexes, new Comparator()
			{
				public int compare( Object o1, Object o2 )
				{
					Object e1 = unsortedModel.getElementAt( ((Integer)o1).intValue() );
					Object e2 = unsortedModel.getElementAt( ((Integer)o2).intValue() );
					int result = ( comparator != null ) ? comparator.compare( e1, e2 )
					                                    : e1.toString().compareTo( e2.toString() );
					return( sortOrder == 2 ? -result : result );
				}
			} );
		}

		fireContentsChanged( this, 0, indexes.length-1 );
	}

	public int getSize() { return( indexes.length ); }

	public Object getElementAt( int index )
	{
		return( unsortedModel.getElementAt( toUnsortedModelIndex( index ) ) );
	}

	/**
	 * Maps a row of this sorted view to its index in the wrapped model.
	 */
	public int toUnsortedModelIndex( int index )
	{
		return( indexes[index].intValue() );
	}
}
