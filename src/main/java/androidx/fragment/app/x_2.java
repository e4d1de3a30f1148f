package androidx.fragment.app;

/**
 * Thrown by SessionBridge.updateState for a state type it does not know.
 */
public final class x_2 extends RuntimeException {
    public x_2(int code) {
        super();
    }
}
