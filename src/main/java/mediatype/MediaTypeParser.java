/*
 * Parses media type text into a lower-case ContentType.
 */
package mediatype;

import http.ContentType;

public final class MediaTypeParser {
    /** Reads type/subtype; IllegalArgumentException for any other text. */
    public static ContentType parse(String text) {
        // The limit -1 keeps empty parts, so "text/" gives an empty subtype that fails the
        // pattern; " Text/HTML " gives text and html, while "text/html; charset=utf-8" is
        // rejected.
        String[] parts = text.trim().toLowerCase().split("/", -1);
        if (parts.length != 2 || !parts[0].matches("[a-z0-9!#$&^_.+-]+") || !parts[1].matches("[a-z0-9!#$&^_.+-]+")) {
            throw new IllegalArgumentException("not a media type: " + text);
        }
        ContentType contentType = new ContentType();
        contentType.type = parts[0];
        contentType.subtype = parts[1];
        return contentType;
    }
}
