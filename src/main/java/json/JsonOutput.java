package json;

import java.io.IOException;
import java.io.Writer;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

/**
 * Writes values as JSON to a writer, with Gson's adapter for each value's runtime class, so the
 * writer's own settings hold.
 */
public final class JsonOutput {
    private static final Gson GSON = new Gson();

    public final Writer writer;
    private final JsonWriter jsonWriter;

    public JsonOutput(Writer writer, String indent, boolean htmlSafe, boolean lenient, boolean serializeNulls) {
        this.writer = writer;
        this.jsonWriter = new JsonWriter(writer);
        jsonWriter.setIndent(indent);
        jsonWriter.setHtmlSafe(htmlSafe);
        jsonWriter.setLenient(lenient);
        jsonWriter.setSerializeNulls(serializeNulls);
    }

    @SuppressWarnings("unchecked")
    public void write(Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
            return;
        }
        ((TypeAdapter<Object>) GSON.getAdapter(value.getClass())).write(jsonWriter, value);
    }

    /** Ends the document. */
    public void finish() throws IOException {
        jsonWriter.flush();
    }
}
