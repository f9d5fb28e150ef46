/*
 * Reads and writes Short values as JSON numbers, rejecting values a short cannot hold. A JSON null
 * reads as null.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapt a {@link java.lang.Short}.
 */
final class ShortTypeAdapter extends BaseTypeAdapter {

    @Override
    public void write(JsonWriter out, Object obj) throws IOException {
        writeNumber(out, (Number) obj);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readShort(in);
    }

    public Number readShort(JsonReader in) throws IOException {
        Number obj = null;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            obj = null;
        } else {
            try {
                int intValue = in.nextInt();
                // Out-of-range input fails instead of wrapping, so 40000 throws rather than
                // becoming -25536. This JsonSyntaxException is not a NumberFormatException, so the
                // catch below lets it through unchanged.
                if (intValue < Short.MIN_VALUE || intValue > Short.MAX_VALUE) {
                    throw new JsonSyntaxException("Lossy conversion from " + intValue + " to short");
                }
                obj = Short.valueOf((short) intValue);
            } catch (NumberFormatException e) {
                // Non-integral or non-numeric input from nextInt is rethrown as
                // JsonSyntaxException.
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
