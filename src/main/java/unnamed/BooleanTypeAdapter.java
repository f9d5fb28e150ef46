/*
 * Reads and writes Booleans as JSON strings rather than JSON booleans. The generic write and read
 * cast and delegate to the typed helpers, and a JSON null maps to a Java null in both directions.
 */
package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapt a {@link java.lang.Boolean}, read and written as a string.
 */
final class BooleanTypeAdapter extends BaseTypeAdapter {

    @Override
    public void write(JsonWriter out, Object obj) throws IOException {
        writeBoolean(out, (Boolean) obj);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readBoolean(in);
    }

    public Boolean readBoolean(JsonReader in) throws IOException {
        Boolean obj = null;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            obj = null;
        } else {
            // Boolean.valueOf gives true only for "true" in any letter case, so any other string,
            // such as "yes" or "1", reads as false.
            obj = Boolean.valueOf(in.nextString());
        }
        return obj;
    }

    public void writeBoolean(JsonWriter out, Boolean obj) throws IOException {
        if (obj == null) {
            out.nullValue();
        } else {
            out.value(obj.toString());
        }
    }
}
