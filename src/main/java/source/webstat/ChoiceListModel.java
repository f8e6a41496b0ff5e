/*
 * Exposes a fixed Choice array as a list model, and it fires no change events when the array
 * changes.
 */
package source.webstat;

import javax.swing.AbstractListModel;

public class ChoiceListModel extends AbstractListModel
{
	private Choice[] choiceArray;
	
	ChoiceListModel(Choice[] choiceArray)
	{
		this.choiceArray = choiceArray;
	}
	
	public int getSize()
	{
		return choiceArray.length;
	}
	
	public Object getElementAt(int index)
	{
		return choiceArray[index];
	}
}
