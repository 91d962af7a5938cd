/*
 * Runs a daemon thread that, once startMonitor launches it, wakes every wakeupMillis and prints
 * the elapsed seconds plus whatever the subclass appends in print(StringBuilder). stopMonitor sets
 * the volatile stop flag, notifies the waiting thread under the same lock and joins it. Calling
 * start directly throws, so startTime is set before run begins.
 */
package myutils.system;

import java.io.PrintStream;

import myutils.ConversionUtils;

public abstract class MonitorThread extends Thread {

	private int				wakeupMillis	= 1000;
	private PrintStream		out				= System.err;

	private boolean			started			= false;

	private volatile boolean stopped			= false;

	private long			startTime;

	public MonitorThread( int wakeupMillis , PrintStream o , String name ) {
		this.wakeupMillis = wakeupMillis;
		this.out = o;
		super.setName( name );
		setDaemon( true );
	}

	/**
	 * starts the monitor (i.e., the thread) and instantly returns
	 * (start has to be overwritten for implementation reasons, thus the
	 * new name "startMonitor")
	 */
	public MonitorThread startMonitor() {
		synchronized ( this ) {
			started = true;
			startTime = System.nanoTime();
		}
		super.start();
		return this;
	}

	public void stopMonitor() {
		synchronized ( this ) {
			if ( !started ) {
				throw new RuntimeException( "Cannot stop: monitor not started" );
			}
			this.stopped = true;
			notify();
		}

		try {
			join();
		} catch ( InterruptedException e ) {
			// ignore
		}
	}

	@Override
	public void run() {
		while ( !stopped ) {

			synchronized ( this ) {
				// Rechecking the flag inside the lock means a stopMonitor that sets it and
				// notifies cannot slip in before the wait begins, so stopping never has to sit out
				// a full wakeupMillis.
				if ( !stopped ) {
					try {
						wait( wakeupMillis );
					} catch ( InterruptedException e ) {
						stopped = true;
					}
				}
			}
			if ( !stopped ) {
				print();
			}
		}
	}

	@Override
	public synchronized void start() {
		throw new RuntimeException( "Use Monitor.startMonitor" );
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isStopped() {
		return stopped;
	}

	public abstract void print( StringBuilder bui );

	private void print() {
		StringBuilder bui = new StringBuilder();
		long time = System.nanoTime() - startTime;
		bui.append( "  " );
		bui.append( getName() );
		bui.append( ": " );
		bui.append( "time=" ).append( ConversionUtils.ns2sec( time ) ).append( "s " );
		print( bui );
		if ( stopped ) {
			bui.append( " (done)" );
		}
		out.println( bui.toString() );
		out.flush();
	}
}
