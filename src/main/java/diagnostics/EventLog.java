package diagnostics;

import android.util.Log;

public final class EventLog {
    /** Writes the entry to the Android log under that name. */
    public static void record(String name, String text) {
        Log.i(name, text);
    }
}
