package response;

/**
 * The status of the last response; reason may be null.
 */
public final class ResponseInfo {
    public int code;
    public String reason;
}
