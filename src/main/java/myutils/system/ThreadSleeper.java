package myutils.system;

/*
 * Sleeps that last at least the requested time, even when interrupted
 */
public final class ThreadSleeper {

	public static void sleepMs( int millis ) {
		sleepNs( (long) millis * 1000000L );
	}

	public static void sleepNs( long nanos ) {
		long start = System.nanoTime();
		long end = start + nanos;
		long remainder = nanos;
		while ( remainder > 0L ) {
			try {
				int millis = (int) ( remainder / 1000000L );
				// On interrupt, the time left is recomputed from the fixed end time and the sleep
				// goes on.
				Thread.sleep( millis , (int) ( remainder - 1000000L * millis ) );
			} catch ( InterruptedException e ) {}
			remainder = end - System.nanoTime();
		}
	}

}
