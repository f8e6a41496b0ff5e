/*
 * Keeps, per type name, a Vector of selected Integer indexes into the available choices. It is
 * keyed by "Branch", "Branch_tree" and the seven configured names, and two equal names share one
 * Vector.
 */
package source.webstat;

import java.util.Hashtable;
import java.util.Vector;

public class SelectionHandler
{
    private Hashtable selected = null;
    private String str_Date;
    private String str_Btn;
    private String str_Cat;
    private String str_Work;
    private String str_Prn;
    private String str_Login;
    private String str_Matter;

    public SelectionHandler(String d,
			    String b,
			    String c,
			    String w,
			    String p,
			    String l,
			    String m)
    {
	str_Date = d;
	str_Btn = b;
	str_Cat = c;
	str_Work = w;
	str_Prn = p;
	str_Login = l;
	str_Matter = m;

	// Runs only after all names are stored, so every configured type gets its own list.
	this.clearAllSelectedIndexes();
    }

    public void clearAllSelectedIndexes()
    {
	// A fresh table replaces the old one, emptying every type at once.
	selected = new Hashtable();
	selected.put("Branch",new Vector());
	selected.put("Branch_tree",new Vector());
	selected.put(str_Date,new Vector());
	selected.put(str_Btn,new Vector());
	selected.put(str_Cat,new Vector());
	selected.put(str_Work,new Vector());
	selected.put(str_Prn,new Vector());
	selected.put(str_Login,new Vector());
	selected.put(str_Matter,new Vector());
    }

    public void add(String type, Integer index)
    {
	// type must be a registered name, because an unknown one gets null and the call fails.
	Vector currentVector = (Vector)selected.get(type);
	currentVector.addElement(index);
    }

    public void clearSelectedIndexes(String type)
    {
	Vector currentVector = (Vector)selected.get(type);
	currentVector.removeAllElements();
    }

    /**
     * Replaces rather than merges: the old indexes are cleared before the new ones are added.
     */
    public void setSelectedIndexes(String type, Integer[] selectedIndexes)
    {
	clearSelectedIndexes(type);
	for (int i = 0; i < selectedIndexes.length; i ++)
		add (type, selectedIndexes[i]);
    }


    public Integer[] getSelectedIndexes(String type)
    {
	Vector currentVector = (Vector)selected.get(type);
	Integer[] indexArray = new Integer[currentVector.size()];
	currentVector.copyInto(indexArray);
	return indexArray;
    }
    
}
