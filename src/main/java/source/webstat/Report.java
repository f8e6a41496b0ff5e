package source.webstat;

/**
 * A report entry with a display name and a file name.
 */

public class Report
{
    
    private String name;
    private String fileName;
    
    /**
     * Both fields are fixed here; nothing changes them later.
     */
    public Report(String label, String file)
    {
	name = label;
	fileName = file;
    }
    
    public String getName()
    {
	return name;
    }
    public String getFileName()
    {
	return fileName;
    }

}
