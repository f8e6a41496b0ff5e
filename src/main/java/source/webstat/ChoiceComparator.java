/*
 * Orders Choice objects by label using String.compareTo and throws ClassCastException for any
 * other type.
 */
package source.webstat;

import java.util.Comparator;

public class ChoiceComparator implements Comparator
{
	public int compare(Object o1, Object o2) 
	{
		if(!(o1 instanceof Choice))
			throw new ClassCastException();
		if(!(o2 instanceof Choice))
			throw new ClassCastException();
		
		Choice c1 = (Choice)o1;
		Choice c2 = (Choice)o2;
		
		return( c1.getLabel().compareTo( c2.getLabel() ) );
	}
}
