/*
 * Reads and writes Long values as JSON numbers, with a JSON null read as null.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapt a {@link java.lang.Long}.
 */
final class LongTypeAdapter extends BaseTypeAdapter {

    @Override
    public void write(JsonWriter out, Object obj) throws IOException {
        writeNumber(out, (Number) obj);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readLong(in);
    }

    public Number readLong(JsonReader in) throws IOException {
        Number obj = null;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            obj = null;
        } else {
            try {
                // nextLong also accepts quoted numeric strings. Fractions and out-of-range values
                // raise NumberFormatException, which is rethrown as JsonSyntaxException.
                obj = in.nextLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return obj;
    }

    /**
     * JsonWriter writes a null Number as JSON null, so no separate null check is needed.
     */
    public void writeNumber(JsonWriter out, Number obj) throws IOException {
        out.value(obj);
    }
}
