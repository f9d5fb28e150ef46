/*
 * Maps enum constants to JSON strings and back. The constructor builds two lookup maps once per
 * enum class, using a constant's SerializedName value when present and its Java name otherwise.
 * Read and write then only consult those maps.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapt a {@link java.lang.Enum}, honouring {@link SerializedName} on its constants.
 */
final class EnumTypeAdapter<T extends Enum<T>> extends BaseTypeAdapter {
    private final Map<String, T> nameToConstant = new HashMap<String, T>();
    private final Map<T, String> constantToName = new HashMap<T, String>();

    @Override
    public void write(JsonWriter out, Object obj) throws IOException {
        writeEnum(out, (T) obj);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readEnum(in);
    }

    public EnumTypeAdapter(Class<T> classOfT) {
        try {
            for (T constant : classOfT.getEnumConstants()) {
                String name = constant.name();
                // getField finds the public field that holds the enum constant so its annotation
                // can be read. A real constant name always has such a field, hence the
                // AssertionError on NoSuchFieldException.
                SerializedName annotation = classOfT.getField(name).getAnnotation(SerializedName.class);
                if (annotation != null) {
                    name = annotation.value();
                }
                nameToConstant.put(name, constant);
                constantToName.put(constant, name);
            }
        } catch (NoSuchFieldException e) {
            throw new AssertionError();
        }
    }

    public T readEnum(JsonReader in) throws IOException {
        T obj = null;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            obj = null;
        } else {
            // A string that matches no name reads as null instead of failing.
            obj = nameToConstant.get(in.nextString());
        }
        return obj;
    }

    public void writeEnum(JsonWriter out, T obj) throws IOException {
        // A null constant is passed on as a null string, which JsonWriter writes as JSON null.
        out.value(obj == null ? null : constantToName.get(obj));
    }
}
