package myutils.system;

import static org.junit.Assert.assertFalse;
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
		assertThrows(RuntimeException.class, monitor::stopMonitor);
		assertThrows(RuntimeException.class, monitor::start);
		monitor.startMonitor();
		while (bytes.size() == 0) Thread.sleep(5);
		monitor.stopMonitor();
		assertTrue(monitor.isStopped());
		assertFalse(monitor.isAlive());
		assertTrue(bytes.toString().startsWith("  mon: time="));
		assertTrue(bytes.toString().contains("s items=7"));
	}

	@Test
	public void sleeperSleepsFullTimeWhenInterrupted() {
		long start = System.nanoTime();
		Thread.currentThread().interrupt();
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
		for (Thread t : new Thread[] { interruptible, endless }) {
			TimeoutThread timeout = new TimeoutThread(t, 50);
			timeout.start();
			timeout.join();
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}
}
