/*
 * Thin wrappers over Android's Log at warn, debug and info levels, plus truncate, which keeps the
 * first max characters.
 */
package logging;

import android.util.Log;

public final class AgentUtils {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    /** The text cut to at most max characters. */
    public static String truncate(int max, String text) {
        // For example, max 3 turns "abcdef" into "abc"; shorter text comes back unchanged.
        return text.length() > max ? text.substring(0, max) : text;
    }
}
