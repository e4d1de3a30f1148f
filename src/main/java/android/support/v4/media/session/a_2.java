package android.support.v4.media.session;

import java.io.Closeable;

public final class a_2 {
    /**
     * Closes the closeable after a write failed with thrown. A failure of close is added to thrown
     * as suppressed; with a null thrown the closeable is closed plainly.
     */
    public static void e(Closeable closeable, Throwable thrown) throws java.io.IOException {
        if (thrown == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            thrown.addSuppressed(closeFailure);
        }
    }
}
