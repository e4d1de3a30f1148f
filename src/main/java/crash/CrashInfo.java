/*
 * Immutable record of a crash: the class name, message and stack trace as text, plus an int type,
 * all set once at construction.
 */
package crash;

/**
 * The summary of a crash.
 */
public final class CrashInfo {
    public final String className;
    public final String message;
    public final String stackTrace;
    public final int type;

    public CrashInfo(String className, String message, String stackTrace, int type) {
        this.className = className;
        this.message = message;
        this.stackTrace = stackTrace;
        this.type = type;
    }
}
