/*
 * Checks SessionBridge as a JSON serializer driven by JsonSettings. It uses one ordered map
 * holding a string with '<', a list, and a null value. Default settings give compact output
 * without null members. The flags add null members, indentation, or escaping of '<'.
 */
package plugin.dynatrace;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import json.JsonSettings;

public class JsonTest {
    /**
     * A LinkedHashMap keeps insertion order, which the expected strings depend on.
     */
    private static final Map<String, Object> VALUE = new LinkedHashMap<>();

    static {
        VALUE.put("name", "a<b");
        VALUE.put("tags", Arrays.asList("x", "y"));
        VALUE.put("gone", null);
    }

    @Test
    public void serializesAMap() {
        SessionBridge json = new SessionBridge(new JsonSettings());
        // By default the null-valued "gone" entry is left out, while a null top-level value
        // becomes "null".
        assertEquals("{\"name\":\"a<b\",\"tags\":[\"x\",\"y\"]}", json.serialize(VALUE));
        assertEquals("null", json.serialize(null));
    }

    @Test
    public void followsTheSettings() {
        JsonSettings settings = new JsonSettings();
        settings.serializeNulls = true;
        // Members get two spaces of indent and nested list items get four.
        settings.indent = "  ";
        assertEquals("{\n  \"name\": \"a<b\",\n  \"tags\": [\n    \"x\",\n    \"y\"\n  ],\n  \"gone\": null\n}",
            new SessionBridge(settings).serialize(VALUE));

        settings = new JsonSettings();
        settings.htmlSafe = true;
        assertEquals("{\"name\":\"a\\u003cb\",\"tags\":[\"x\",\"y\"]}", new SessionBridge(settings).serialize(VALUE));
    }
}
