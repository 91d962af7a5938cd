package myutils.system;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import myutils.tuple.triple.FinalLongTriple;

public class SystemUtils {

	/**
	 * Returns the command's stdout lines joined by "\n" with no trailing newline; stderr is
	 * discarded. Any failure is rethrown with the number of lines read so far.
	 */
	public final static String executeCommand( String com ) {
		int pos = 0;
		try {
			Process p = new ProcessBuilder( com.trim().split( "\\s+" ) ).redirectError( ProcessBuilder.Redirect.DISCARD ).start();
			String s;
			BufferedReader stdInput = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
			StringBuilder bui = new StringBuilder();

			while ( ( s = stdInput.readLine() ) != null ) {
				if ( pos > 0 )
					bui.append( "\n" );
				bui.append( s );
				++pos;
			}
			stdInput.close();
			return bui.toString();
		} catch ( Throwable t ) {
			throw new RuntimeException( "Could not execute command: '" + com + "', problem in line " + pos + ": " + t.getMessage() , t );
		}
	}

	/**
	 * gives back total mem, used, and free in triple as byte
	 */
	public final static FinalLongTriple getMemoryInfoUnix() {
		// Takes the first three numbers after the "Mem:" token as total, used and free bytes;
		// returns null if they are not found or cannot be parsed.
		String result = executeCommand( "free -b" );
		if ( result != null && result.length() > 0 ) {
			StringTokenizer tokenizer = new StringTokenizer( result );
			while ( tokenizer.hasMoreTokens() ) {
				String s = tokenizer.nextToken();
				if ( "Mem:".equals( s ) ) {
					if ( tokenizer.hasMoreTokens() ) {
						String total = tokenizer.nextToken();
						if ( tokenizer.hasMoreTokens() ) {
							String used = tokenizer.nextToken();
							if ( tokenizer.hasMoreTokens() ) {
								String free = tokenizer.nextToken();
								try {
									return new FinalLongTriple( Long.parseLong( total ) , Long.parseLong( used ) , Long.parseLong( free ) );
								} catch ( NumberFormatException e ) {
									// ignore
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

}
