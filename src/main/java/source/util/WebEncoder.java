/*
 * Percent-encodes text for URLs: spaces become %20, values at or above 0x80 become lowercase hex
 * escapes, and everything else is copied unchanged.
 */
package source.util;

public class WebEncoder
{
	public static String encode( String message, String encoding )
	{
System.out.println( "Encoding" );
		String out = new String();
		byte mbuf[]; 

		mbuf = message.getBytes();
		int i;
		for( i=0; i<mbuf.length; i++ )
		  {
			// Bytes are masked to 0..255, so values of 128 and up always take two hex digits, and
			// 0xE9 gives %e9.
			if( mbuf[i] == ' ' )
				out = out+new String( "%20" );
			else if( (mbuf[i]&0xff) >= 128 )
				out = out+new String( "%"+Integer.toHexString( mbuf[i]&0xff ) );
			else
				out = out+new String( "" )+(char)mbuf[i];

System.out.print( mbuf[i] );
		}
		
		return( out );
	}
	
	public static String encode( String message )
	{
		StringBuffer tmp = new StringBuffer();
		
		for( int i=0; i<message.length(); i++ )
		{
			if( message.charAt(i) == ' ' )
				tmp.append( "%20" );
			else if( message.charAt(i) >= 0x80 )
			{
				// Chars from 0x80 to 0xff give a single escape, so é (0xE9) gives %e9.
				if( message.charAt(i) <= 0xff )
				{
					tmp.append( "%" );
					tmp.append( Integer.toHexString( message.charAt(i) ) );
				}
				else
				{
					// Characters above 0xff are written as two escaped bytes, high byte first
					byte hb = (byte)(message.charAt(i)>>8);
					byte lb = (byte)(message.charAt(i)&0x00ff);
					tmp.append( "%" );
					// Padding keeps each escape at two digits, so U+0101 gives %01%01 and U+4E2D
					// gives %4e%2d.
					tmp.append( get2DigitString(Integer.toHexString( hb&0xff )));
					tmp.append( "%" );
					tmp.append( get2DigitString(Integer.toHexString( lb&0xff )));
				}
			}
			else
				tmp.append( message.charAt(i) );
		}
		
		return( new String( tmp ) );
	}
	
	private static String get2DigitString( String text )
	{
		if( text.length() < 2 )
			text = "0"+text;
		
		return( text );
	}
}
