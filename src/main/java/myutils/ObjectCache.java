package myutils;

import java.util.ArrayDeque;

/**
 * Keeps freed objects, such as queue chunks, for reuse.
 */
public final class ObjectCache<T> {
    private final ArrayDeque<T> objects = new ArrayDeque<>();

    /**
     * @return A kept object, or null when none is kept
     */
    public T get() {
        return objects.poll();
    }

    public void add(T object) {
        objects.push(object);
    }
}
