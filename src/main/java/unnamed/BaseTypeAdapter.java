package unnamed;

/**
 * Base of the Gson adapters in this package: each reads and writes one Java type as {@link Object}.
 */
abstract class BaseTypeAdapter extends com.google.gson.TypeAdapter<Object> {
}
