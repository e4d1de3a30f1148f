package mediatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import http.ContentType;

public final class MediaTypeParser {
    private static final Pattern TYPE_SUBTYPE = Pattern.compile("([a-zA-Z0-9!#$&^_.+-]+)/([a-zA-Z0-9!#$&^_.+-]+)");

    /** Reads type/subtype; IllegalArgumentException for any other text. */
    public static ContentType parse(String text) {
        Matcher matcher = TYPE_SUBTYPE.matcher(text.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("not a media type: " + text);
        }
        ContentType contentType = new ContentType();
        contentType.type = matcher.group(1).toLowerCase();
        contentType.subtype = matcher.group(2).toLowerCase();
        return contentType;
    }
}
