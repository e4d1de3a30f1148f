package androidx.lifecycle;

/**
 * Observer of a value: w is called with each new value.
 */
public interface c0_2 {
    void w(Object value);
}
