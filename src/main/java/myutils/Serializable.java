/*
 * Declares reading and writing an object at a byte-buffer offset, plus a length.
 */
package myutils;

public interface Serializable {
    public void read(byte[] buffer, int offset);
    public void write(byte[] buffer, int offset);
    public int length();
}
