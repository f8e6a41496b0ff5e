/*
 * Keeps one Vector of choice strings per selection type, keyed by type label, with fixed keys
 * Branch and Branch_tree plus the seven labels passed in. add() appends to one list,
 * getAvailableChoices() copies it out, and clearAllAvailableChoices() replaces the whole table.
 */
package source.webstat;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Class to handle available choices. This class manages the available choices
 * of the Selection Summary, one list per selection type.
 */
public class AvailableHandler
{
	private Hashtable available = null;
	private String str_Date;
	private String str_Btn;
	private String str_Cat;
	private String str_Work;
	private String str_Prn;
	private String str_Login;
	private String str_Matter;
	
	public AvailableHandler( String d, String b, String c, String w, String p, String l, String m )
	{
		str_Date = d;
		str_Btn = b;
		str_Cat = c;
		str_Work = w;
		str_Prn = p;
		str_Login = l;
		str_Matter = m;
		
		// If two labels passed here are equal, they share one list because the later put replaces
		// the earlier one.
		clearAllAvailableChoices();
	}
	
	public void clearAllAvailableChoices()
	{
		available =  new Hashtable();
		available.put( "Branch", new Vector() );
		available.put( "Branch_tree", new Vector() );
		available.put( str_Date, new Vector() );
		available.put( str_Btn, new Vector() );
		available.put( str_Cat, new Vector() );
		available.put( str_Work, new Vector() );
		available.put( str_Prn, new Vector() );
		available.put( str_Login, new Vector() );
		available.put( str_Matter, new Vector() );
	}
	
	public Integer add( String type, String element )
	{
		// An unknown type makes get return null, so the next line throws NullPointerException.
		Vector currentVector = (Vector)available.get( type );
		currentVector.addElement( element );
		// indexOf finds the first equal element, so adding A twice returns 0 both times.
		return(new Integer(currentVector.indexOf( element )));
	}
	
	public String [] getAvailableChoices( String type )
	{
		Vector currentVector = (Vector)available.get( type );
		String [] availableArray = new String[currentVector.size()];
		// The returned array is a snapshot, and later adds don't change it.
		currentVector.copyInto( availableArray );
		return availableArray;
	}
}
