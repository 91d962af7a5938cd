/*
 * Supplies a nanosecond time reading through a single method.
 */
package myutils.system;

public interface Timer {

	public long nanoTime();

}
