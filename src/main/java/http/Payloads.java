/*
 * Wraps a content type and bytes into a new RequestPayload.
 */
package http;

public final class Payloads {
    public static RequestPayload create(int kind, ContentType contentType, byte[] bytes) {
        RequestPayload payload = new RequestPayload();
        payload.contentType = contentType;
        // The array is stored as given, not copied.
        payload.bytes = bytes;
        return payload;
    }
}
