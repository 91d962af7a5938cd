/*
 * Exercises a monitor thread that prints periodic reports until it is stopped. Also tests a sleep
 * that runs its full time despite an interrupt, and a timeout thread that ends a target thread
 * still running after its limit.
 */
package myutils.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ThreadsTest {

	@Test
	public void monitorPrintsUntilStopped() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		MonitorThread monitor = new MonitorThread(5, new PrintStream(bytes, true), "mon") {
			@Override
			public void print(StringBuilder bui) {
				bui.append("items=7");
			}
		};
		// Before startMonitor, both stopMonitor and plain Thread.start throw.
		assertThrows(RuntimeException.class, monitor::stopMonitor);
		assertThrows(RuntimeException.class, monitor::start);
		monitor.startMonitor();
		while (bytes.size() == 0) Thread.sleep(5);
		monitor.stopMonitor();
		assertTrue(monitor.isStopped());
		assertFalse(monitor.isAlive());
		// A report starts with two spaces, the name, ": time=", then the seconds followed by "s "
		// and whatever print appended.
		assertTrue(bytes.toString().startsWith("  mon: time="));
		assertTrue(bytes.toString().contains("s items=7"));
	}

	@Test
	public void sleeperSleepsFullTimeWhenInterrupted() {
		long start = System.nanoTime();
		Thread.currentThread().interrupt();
		// The interrupt flag is set beforehand, yet the sleep still lasts the full 30 ms, i.e.
		// 30,000,000 ns.
		ThreadSleeper.sleepMs(30);
		assertTrue(System.nanoTime() - start >= 30000000L);
	}

	@Test
	public void timeoutThreadStopsThreadsThatDoNotEnd() throws Exception {
		Thread interruptible = new Thread(() -> {
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
			}
		});
		Thread endless = new Thread(() -> {
			while (true) Thread.onSpinWait();
		});
		// Holds whatever each timeout thread throws, indexed like the threads array.
		Throwable[] reported = new Throwable[2];
		Thread[] threads = { interruptible, endless };
		for (int i = 0; i < 2; i++) {
			int index = i;
			TimeoutThread timeout = new TimeoutThread(threads[i], 50);
			timeout.setUncaughtExceptionHandler((thread, e) -> reported[index] = e);
			timeout.start();
			timeout.join();
			threads[i].join(5000);
			// Both targets must have ended, including the spinning one that never checks for
			// interrupts.
			assertFalse(threads[i].isAlive());
		}
		// The sleeping thread ends within the limit, so its timeout thread throws nothing, while
		// the spinning one gets an error naming the 50 ms timeout.
		assertNull(reported[0]);
		assertTrue(reported[1].getMessage().startsWith("Thread could not finish, timeout (50)"));
	}
}
