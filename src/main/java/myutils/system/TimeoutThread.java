/*
 * Starts the worker from its own run and waits up to timeout for it. If the worker is still alive,
 * it interrupts it and waits once more. A worker that outlives both waits is stopped, and run
 * throws a RuntimeException.
 */
package myutils.system;

public final class TimeoutThread extends Thread {
	
	private final long timeout;
	private final Thread thread;
	
	public TimeoutThread( Thread thread , long timeout ) {
		this.thread = thread;
		this.timeout = timeout;
	}
	
	@Override
	public void run() {
		try {
			thread.start();

			try {
				thread.join(timeout);
			} catch (InterruptedException e1) {
				// ignore
			}
			
			if ( !thread.isAlive() ) {
				return;
			}
			
			thread.interrupt();
			
			try {
				thread.join(timeout);
			} catch (InterruptedException e1) {
				// ignore
			}
			
			if ( !thread.isAlive() ) {
				return;
			}
			
			// force break, then report the timeout through the catch below
			thread.stop();
			throw new ThreadDeath();
		} catch (ThreadDeath | UnsupportedOperationException t) {
			throw new RuntimeException(
					"Thread could not finish, timeout (" + timeout + ")");
		}
	}
}
