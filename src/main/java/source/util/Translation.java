/*
 * Holds 21 user-interface labels as public fields with English defaults, and init() replaces them
 * with lines read from a lang.txt file fetched over a URL. The constructor only stores the query
 * prefix, and init() derives the file's location from it. Labels keep their defaults until init()
 * runs and succeeds. The file must start with an exact header line, then give one line per label
 * in field order, String1 to String21.
 */
package source.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class Translation
{
    /**
     * These are the defaults used when lang.txt is missing, unreadable or lacks the header, and
     * init() overwrites them in declaration order.
     */
    public String String1		= new String("Select Report");
    public String String2		= new String("Branch");
    public String String3		= new String("Settings");
    public String String4		= new String("View");
    public String String5		= new String("Show result");
    public String String6		= new String("Reports");
    public String String7		= new String("Type of Selection");
    public String String8		= new String("Available Selections");
    public String String9		= new String("Selection Summary");
    
    public String String10		= new String("Date");
    public String String11		= new String("Ticket Button");
    public String String12		= new String("Category");
    public String String13		= new String("Work Station");
    public String String14		= new String("Ticket Printer");
    public String String15		= new String("User Login ID");
    public String String16		= new String("Matter Code");
    public String String17		= new String("Branch Name");
    public String String18		= new String("From");
    public String String19		= new String("to");
    public String String20		= new String("Update");
    public String String21		= new String("Number of dates");
    
    /**
     * This is the URL whose directory locates lang.txt.
     */
    private String queryPrefix;
    
    public Translation( String q )
    {
        queryPrefix = q;
    }
    
    public void init()
    {
        try
        {
            // lang.txt is read from the same directory as the query prefix
            int idx = queryPrefix.lastIndexOf( "/" );
			String URLString = queryPrefix.substring( 0, idx+1 );
            
            URLString = URLString + "lang.txt";
            try
            {
                String line;
                System.out.println( URLString );
                
                URLConnection conn = ( new URL( URLString ) ).openConnection();
                BufferedReader URLReader;
                URLReader = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );
                line = URLReader.readLine();
                // Only an exact header match loads the labels, and any other first line leaves
                // every label unchanged. An empty file makes line null here, so compareTo throws
                // and the exception is printed.
                if( line.compareTo( "Q-MATIC" ) == 0 )
                {
                    // Each line fills the next field, so an inserted line shifts all later labels.
                    // If the file ends early, readLine returns null and the String constructor
                    // throws, so earlier fields keep their new text and later ones keep their old
                    // text.
                    line = URLReader.readLine();	String1	=	new String(line);
                    line = URLReader.readLine();	String2	=	new String(line);
                    line = URLReader.readLine();	String3	=	new String(line);
                    line = URLReader.readLine();	String4	=	new String(line);
                    line = URLReader.readLine();	String5	=	new String(line);
                    line = URLReader.readLine();	String6	=	new String(line);
                    line = URLReader.readLine();	String7	=	new String(line);
                    line = URLReader.readLine();	String8	=	new String(line);
                    line = URLReader.readLine();	String9	=	new String(line);
                    line = URLReader.readLine();	String10	=	new String(line);
                    line = URLReader.readLine();	String11	=	new String(line);
                    line = URLReader.readLine();	String12	=	new String(line);
                    line = URLReader.readLine();	String13	=	new String(line);
                    line = URLReader.readLine();	String14	=	new String(line);
                    line = URLReader.readLine();	String15	=	new String(line);
                    line = URLReader.readLine();	String16	=	new String(line);
                    line = URLReader.readLine();	String17	=	new String(line);
                    line = URLReader.readLine();	String18	=	new String(line);
                    line = URLReader.readLine();	String19	=	new String(line);
                    line = URLReader.readLine();	String20	=	new String(line);
                    line = URLReader.readLine();	String21	=	new String(line);
                }
                URLReader.close();
            }
            catch(Exception e)
            {
                System.err.println(e);
            }
        }
        catch( Exception e )
        {
            // This is reached for failures outside the URL read, such as a null query prefix.
            System.out.println(e);
        }
    }
}
