/*
 * Exposes a Choice's string list as a list model, reading getList() on every call so that later
 * setList calls are reflected.
 */
package source.webstat;

import javax.swing.AbstractListModel;

public class ChoiceModel extends AbstractListModel
{
	private Choice choice;
	
	ChoiceModel(Choice choice)
	{
		this.choice = choice;
	}
	
	public int getSize()
	{
		return( choice.getList().length );
	}
	
	public Object getElementAt(int index)
	{
		String [] list = choice.getList();
		return( list[index] );
	}
}
