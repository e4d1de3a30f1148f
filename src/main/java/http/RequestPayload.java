package http;

/**
 * The body of a request: its content type and bytes.
 */
public final class RequestPayload {
    public ContentType contentType;
    public byte[] bytes;
}
