/*
 * Reads and writes Float values as JSON numbers, with a JSON null read as null.
 */
package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapt a {@link java.lang.Float}.
 */
final class FloatTypeAdapter extends BaseTypeAdapter {

    @Override
    public void write(JsonWriter out, Object obj) throws IOException {
        writeNumber(out, (Number) obj);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readFloat(in);
    }

    public Number readFloat(JsonReader in) throws IOException {
        Number obj = null;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            obj = null;
        } else {
            // The value is read as a double and then narrowed, so precision beyond float is lost
            // and magnitudes past the float range become infinity. nextDouble also accepts a
            // quoted numeric string.
            obj = Float.valueOf((float) in.nextDouble());
        }
        return obj;
    }

    public void writeNumber(JsonWriter out, Number obj) throws IOException {
        out.value(obj);
    }
}
