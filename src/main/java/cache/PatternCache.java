package cache;

/**
 * Compiled patterns by their text; entries holds at most capacity of them.
 */
public final class PatternCache {
    public int capacity;
    public Object entries;
}
