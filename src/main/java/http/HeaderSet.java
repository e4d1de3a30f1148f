package http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Headers as a flat list of name, value pairs, in order.
 */
public final class HeaderSet {
    public final String[] namesAndValues;

    public HeaderSet(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    /** A list of the same names and values, to add to. */
    public List<String> newBuilder() {
        return new ArrayList<>(Arrays.asList(namesAndValues));
    }
}
