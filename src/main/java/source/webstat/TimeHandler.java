/*
 * Holds a report time range as two longs, both zero until decodeQuery sets them from the server
 * reply.
 */
package source.webstat;

public class TimeHandler
{
    long from = 0;
    long to = 0;

    public TimeHandler()
    {
    }
    
    public void setFrom(long f)
    {
	from = f;
    }
    
    public void setTo(long t)
    {
	to = t;
    }

    public long getFrom()
    {
	return from;
    }
    
    public long getTo()
    {
	return to;
    }
}
