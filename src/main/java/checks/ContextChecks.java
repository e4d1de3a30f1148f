package checks;

public final class ContextChecks {
    /** A monitor context is valid when the host sent one. */
    public static boolean isValid(Long monitorContext) {
        return monitorContext != null;
    }
}
