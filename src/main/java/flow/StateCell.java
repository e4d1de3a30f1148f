package flow;

import java.util.concurrent.atomic.AtomicReference;

import sentinels.Markers;

/**
 * An atomic cell that holds null as Markers.NULL and gives null back for it. compareAndSet
 * compares by identity.
 */
public final class StateCell {
    private final AtomicReference<Object> value;

    public StateCell(Object initial) {
        this.value = new AtomicReference<>(initial == null ? Markers.NULL : initial);
    }

    public Object getValue() {
        Object current = value.get();
        return current == Markers.NULL ? null : current;
    }

    public boolean compareAndSet(Object expected, Object newValue) {
        return value.compareAndSet(expected, newValue);
    }
}
