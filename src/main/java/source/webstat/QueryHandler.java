/*
 * Builds the request URLs for a statistics server from a prefix, a session ID and the user's
 * current choices, sends them, and turns the line-based, "|"-separated replies into String arrays.
 * sendQuery does all sending except makeListQuery's, posting any query part in the body.
 * makeSelectionQuery pairs sendQuery with decodeQuery, which also fills a TimeHandler. updateLists
 * rebuilds the selection and available handlers from reply lines, and prepareQuery later reads
 * those same handlers back, using the str_ fields as the shared type names that link reply keys to
 * URL parameters.
 */
package source.webstat;

import java.applet.AppletContext;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

public class QueryHandler
{
    /**
     * Text that every request URL starts with; "typ=" is appended straight after it, so it has to
     * end in whatever separator the server expects before the parameters.
     */
    private String queryPrefix;
    
    /**
     * Type names for the selection and available handlers; updateLists maps reply keys onto them,
     * and prepareQuery uses them to look the choices up again.
     */
    private String str_Date;
    private String str_Btn;
    private String str_Cat;
    private String str_Work;
    private String str_Prn;
    private String str_Login;
    private String str_Matter;

    private URL base;
    private String sessionID;
    
    /**
     * Window name passed to showDocument, so each report opens in the same named browser window.
     */
    public static final String BROWSER_TARGET = "Report";
    
    /**
     * Sets only the prefix, leaving sessionID, base and every type name null.
     */
    public QueryHandler(String q)
    {
	queryPrefix = q;
    }
    
    public QueryHandler(String sessionID, 
                        URL base,
			String q,
			String d,
			String b,
			String c,
			String w,
			String p,
			String l,
			String m)
    {
        this.sessionID = sessionID;
        this.base = base;
	queryPrefix = q;

	str_Date = d;
	str_Btn = b;
	str_Cat = c;
	str_Work = w;
	str_Prn = p;
	str_Login = l;
	str_Matter = m;
    }
    
    /**
     * Fetches the list of statistics with a direct GET of the full URL. On any failure it logs and
     * returns the lines read so far, so the result is an empty array rather than null.
     */
    public String[] makeListQuery()
	{
      String URLString = queryPrefix;
      URLString += "typ=statlst";
      URLString += "&sessionID=" + sessionID;

	    String[] response = null;
      Vector response_v = new Vector();

      try
        {
	    System.out.println(URLString);
	    URLConnection conn = (new URL(URLString)).openConnection();
	    BufferedReader URLReader = 
		new BufferedReader(new InputStreamReader
			    (conn.getInputStream()));
	    
	    // the first line is skipped
	    String line = URLReader.readLine();
	    // The first reply line is read and dropped before collecting.
	    line = URLReader.readLine();
	    while(line != null)
            {
		response_v.addElement(line);
		line = URLReader.readLine();
      	    }
	    URLReader.close();
        }
      catch(Exception e)
        {
	    System.err.println(e);
        }
  
    response = vectorToStringArray(response_v);

   return(response);	
  }
    
    /**
     * Appends key and then the chosen values of one type joined by '$'. For example, selected
     * indexes [2, 0] over choices ["a", "b", "c"] give "&date=c$a". With nothing selected only the
     * key is written. type must be a name SelectionHandler registered.
     */
    public void add_to_update_query_string
	(StringBuffer URL,
	 String type,
	 String key,
	 SelectionHandler selection,
	 AvailableHandler available)
	{
	    Integer[] s = selection.getSelectedIndexes(type);
	    String[] v = available.getAvailableChoices(type);
	    
	    URL.append(key);
	    if (s.length > 0)
		{
		    for(int i = 0; i < s.length; i ++)
			{
			    URL.append(v[s[i].intValue()]);
			    URL.append('$');
			}
		    // Drops the '$' left after the last value; only reached when at least one value was
		    // appended.
		    URL.setLength(URL.length() - 1);
		}

	}

    /**
     * Builds the full update URL with the type, layout file, session, every selection list and the
     * time range, in a fixed parameter order.
     */
    public String prepareQuery(String type,
                               SelectionHandler selection,
			       AvailableHandler available,
			       String layoutfile,
			       TimeHandler t,
			       String visibleDays,
			       boolean branchChanged)
	{
	    StringBuffer URLStringBuffer = new StringBuffer();
		
            URLStringBuffer.append(queryPrefix);

	        URLStringBuffer.append("typ=");
	        URLStringBuffer.append(type);
	        URLStringBuffer.append("&file=");
	        URLStringBuffer.append(layoutfile);
	        URLStringBuffer.append("&sessionID="); 
	        URLStringBuffer.append(sessionID);

                // "Branch" must match the literal key used by updateLists and SelectionHandler.
                add_to_update_query_string(URLStringBuffer, "Branch", "&branch=", selection, available);

	        //Selections
	        URLStringBuffer.append("&datesize=");
           URLStringBuffer.append(visibleDays);
            add_to_update_query_string(URLStringBuffer, str_Date, "&date=", selection, available);
            add_to_update_query_string(URLStringBuffer, str_Btn, "&btn=", selection, available);
            add_to_update_query_string(URLStringBuffer, str_Cat, "&cat=", selection, available);
            add_to_update_query_string(URLStringBuffer, str_Work, "&wrk=", selection, available);
            add_to_update_query_string(URLStringBuffer, str_Prn, "&prn=", selection, available);
            add_to_update_query_string(URLStringBuffer, str_Login, "&login=", selection, available);
            add_to_update_query_string(URLStringBuffer, str_Matter, "&matter=", selection, available);
    
	    //time range of report
	    URLStringBuffer.append("&time=");
	    // Time is sent as "from$to", taken from the TimeHandler that decodeQuery filled.
	    URLStringBuffer.append(t.getFrom());
	    URLStringBuffer.append('$');
	    URLStringBuffer.append(t.getTo());
	    
	    return(new String(URLStringBuffer));
	}

    public String[] makeSelectionQuery(String layoutfile, 
				   TimeHandler t)
    {
                String URLString = queryPrefix;
          
		        URLString += "typ=statsel";
		        URLString += "&file=";
		        URLString += layoutfile;

            URLString += "&sessionID=";
	        URLString += sessionID;
	      
	        BufferedReader url_buffer = sendQuery(URLString);
	        // If sendQuery returned null, reading it fails inside decodeQuery, and the caught
	        // error yields an empty array.
	        String[] response = decodeQuery(url_buffer, t);

	    return(response);

    }
    
    /**
     * Without a '?' it sends a GET. Otherwise it connects to the part before '?' and posts the
     * rest as UTF-8. Returns null after logging any exception.
     */
    public BufferedReader sendQuery(String URLString)
    {
	BufferedReader URLReader = null;
	
	try
            {

                int len = URLString.length();
		int pos = URLString.indexOf('?',0);
		if (pos == -1)
                {
                    System.out.println(URLString);

		    URLConnection conn;

		    conn = (new URL(URLString)).openConnection();
		    URLReader = new BufferedReader(new InputStreamReader
			(conn.getInputStream()));
                }
		else
                {
		    // the query part is posted in the request body
		    String first = URLString.substring(0,pos);
		    String second = URLString.substring(pos,len);
		    System.out.println(first);
		    URLConnection con = new URL(first).openConnection();
		    
		    con.setDoOutput (true);
		    
		    PrintStream outStream = new PrintStream (con.getOutputStream(),
							     false,
							     "UTF-8") ;
		    
		    outStream.print (second);
		    
		    // Closing flushes and finishes the request body, which has to happen before
		    // getInputStream reads the reply.
		    outStream.close();
		    
		    URLReader = new BufferedReader
			(new InputStreamReader
			 (con.getInputStream()));
                }

            }
	catch(Exception ex)
	    {
		System.out.println("EX: "+ex + " " + URLString);
		return(null);
	    }
	return(URLReader);

    }

/**
 * Rebuilds the string piece by piece, swapping each match for rplStr. For example,
 * replace("REPORT_menu.html", "_menu", "") gives "REPORT.html". An empty orgStr returns "".
 * strToRepl must be non-empty, because the position only advances by its length.
 */
public String replace (String orgStr, String strToRepl, String rplStr)
  {
    int NewPos = 0;
    String retrStr = "";

    for (int CurrentPos = 0; CurrentPos < orgStr.length(); )
      {

	NewPos = orgStr.indexOf (strToRepl, CurrentPos /*starting index*/);
	if (NewPos == -1) // no more strToReplaces
	  {
	      retrStr += orgStr.substring (CurrentPos); // append the last part of the string
	      break;
	  }

	retrStr += orgStr.substring (CurrentPos, NewPos) + rplStr; // append the part before the NewPos + the replacement
	// Resume the search just past the match, so replaced text is never scanned again.
	CurrentPos = NewPos + strToRepl.length();
      }

    return retrStr;
  }

/**
 * Sends the query, pulls a report name out of the reply, and asks the applet context to show that
 * report under basePath. Any failure, including a missing "REPORT" making substring throw, is only
 * printed.
 */
public void sendShowReport(String URLString, AppletContext context, String basePath)
    {
	
      try
  {
      BufferedReader URLReader = sendQuery(URLString);
	  
	      String inputline;
	    String infile = "";
	      while((inputline = URLReader.readLine())!=null)
	    {
		// Lines are joined without separators, so the search below runs over one continuous
		// string.
		infile += inputline;
	    }
	      URLReader.close();

      // For a reply containing href="REPORT_menu12.html", the text from "REPORT" up to the next
      // quote is "REPORT_menu12.html", which becomes "REPORT12.html" below.
      int start_pos = infile.indexOf("REPORT", 0);
      int stop_pos = infile.indexOf('\"', start_pos);
      String line = infile.substring(start_pos, stop_pos);

     if(basePath == null)
      {
			System.out.println("BasePath is null. This should have been set in the HTML file\n" +
			    		   "The reports cannot be displayd.");
			return;
		}
	  else if(!basePath.endsWith("/"))
	    {
			basePath = basePath + "/";
	    }

      try
          {
            // Result is basePath, now ending in '/', plus the name with every "_menu" removed.
            URL reportURL = new URL(basePath + replace(line, "_menu", ""));

	    context.showDocument(reportURL, BROWSER_TARGET);
          }
      catch(MalformedURLException ue)
          {
            System.out.println("An exception was thrown because of bad URL format.");
	    ue.printStackTrace();
          }
	        }
    	catch(Exception e)
	        {
	     	  System.out.println(e);
	        }
    }

    /**
     * Reads the first reply line as the time header, then collects every later line unchanged. A
     * read failure returns whatever was gathered.
     */
    public String[] decodeQuery(BufferedReader URLReader, 
				TimeHandler t)
    {
      String line = null;
      Vector response = new Vector();
      
      try
	{
	  line = URLReader.readLine();
	  System.out.println("*Time str "+ line);
	  
	  try
	    {
		      // the 6th and 7th fields hold the time range
		      StringTokenizer tok = new StringTokenizer(line, "|");
		      // StringTokenizer merges consecutive '|' into one break, so the count skips five
		      // non-empty fields. For "a|b|c|d|e|1000|2000" this sets from=1000 and to=2000. A
		      // parse failure is only logged, so the earlier values, or just the new from, stay.
		      tok.nextToken();
		      tok.nextToken();
		      tok.nextToken();
		      tok.nextToken();
		      tok.nextToken();
		      t.setFrom(Long.parseLong(tok.nextToken()));
		      t.setTo(Long.parseLong(tok.nextToken()));
	    }
	  catch(Exception e)
	    {
		System.out.println("TOK: " + e);
	    }

	  // The second line is read apart only to log when the reply has nothing after the header; the
	  // loop below then adds the rest.
	  line = URLReader.readLine();
	  if(line != null)
	      {
	  	      response.addElement(line);
		      System.out.println("Choice str "+line);
	      }
	  else
          {
	          System.out.println("Line \u00e4r null");
          }

	  while((line = URLReader.readLine()) != null)
	    {
		response.addElement(line);
		System.out.println("Choice str "+line);
	    }
	  URLReader.close();
	}
      catch(Exception e)
	{
	  System.out.println("Error: " + e);
	}

    String[] response_s;
    response_s = vectorToStringArray(response);
    return(response_s);
    }

    /**
     * Clears both handlers first, then for each "ver|key|..." line maps the key to a type name.
     * The remaining tokens are read as value/flag pairs. Lines with unknown keys are skipped.
     * Returns the SUMMARY texts in order.
     */
    public String[] updateLists(String[] response,
			    SelectionHandler selection,
			    AvailableHandler available) 
	{
	    String ver = null;
	    String key = null;
	    String newkey = null;
	    String value = null;
	    String choosen = null;
	    String line = null;
	    
	    Vector summary = new Vector();
      
	    // Clearing makes the indexes returned by available.add start again, so old selection
	    // indexes cannot point at new choices.
	    selection.clearAllSelectedIndexes();
	    available.clearAllAvailableChoices();

	    for(int i = 0; i < response.length; i ++)
		{
		    line = response[i];
		    StringTokenizer tok = new StringTokenizer(line, "|");
		    ver = tok.nextToken();
		    key = tok.nextToken();

		    if(key.equals("BRANCH"))
			{
			    newkey = "Branch";
			}
		    else if(key.equals("BRANCH_TREE"))
			{
			    newkey = "Branch_tree";
			}
		    else if(key.equals("DATE"))
			{
			    newkey = str_Date;
			}
		    else if(key.equals("BUTTON"))
			{
			    newkey = str_Btn;
			}
		    else if(key.equals("GROUP"))
			{
			    newkey = str_Cat;
			}
		    else if(key.equals("TERMINAL"))
			{
			    newkey = str_Work;
			}
		    else if(key.equals("PRINTER"))
			{
			    newkey = str_Prn;
			}
		    else if(key.equals("LOGIN"))
			{
			    newkey = str_Login;
			}
		    else if(key.equals("MATTER"))
			{
			    newkey = str_Matter;
			}
		    else if(key.equals("SUMMARY"))
			{
			    // A SUMMARY line adds its third field to the result and nothing to the handlers.
			    if (tok.hasMoreElements())
				{
				    value = tok.nextToken();
				    summary.addElement(value);
				}
			    continue;
			}
		    else
			{
			    continue;
			}

		    // remaining tokens come in value/selected pairs
		    while(tok.hasMoreElements())
			{
			    value = tok.nextToken();
			    choosen = tok.nextToken();
			    // The index returned by available is stored as the selection, which prepareQuery
			    // later resolves through getAvailableChoices. An unpaired last value makes
			    // nextToken throw, which is not caught here.
			    Integer index = available.add(newkey, value);
                if(choosen.equals("Yes"))
				{
				    selection.add(newkey, index);
				}
			}
		}

	    /*summary must be an Array */
	    String[] summary_s = vectorToStringArray(summary);
	    return(summary_s); 
	}
    
    /**
     * Copies the Vector into an array of the same size; every caller passes Vectors that hold only
     * Strings.
     */
    public String[] vectorToStringArray(Vector v)
    {
	String[] s = new String[v.size()];
	v.copyInto(s);
	return(s);
    }
}
