/*
 * Read-only Swing list model of Report entries, each parsed from a "label|file" string. A null
 * array gives an empty list, and the list never changes after construction.
 */
package source.webstat;

import java.util.StringTokenizer;

import javax.swing.AbstractListModel;

public class ReportListModel extends AbstractListModel
{
    private Report[] reportArray = new Report[0];

    ReportListModel(String[] files)
    {
	if(files != null)
	    {
		reportArray = new Report[files.length];
		for(int i = 0; i < files.length; i++)
		    {
			StringTokenizer tok = new StringTokenizer(files[i],"|");
			String fileLabel = tok.nextToken();
			String fileName = tok.nextToken();
			
			reportArray[i] = new Report(fileLabel, fileName);
		    }
	    }
    }

    public int getSize()
    {
	return reportArray.length;
    }

    public Object getElementAt(int index)
    {
	return reportArray[index];
    }

}
