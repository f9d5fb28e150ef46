package unnamed;

import java.lang.reflect.Type;

/**
 * A {@link Payload} with Java type info.
 */
public abstract class TypedPayload implements Payload {
    /**
     * Java type info
     */
    protected Type type;
    /**
     * payload bytes
     */
    protected byte[] bytes;

    /**
     * @param type  Java type info
     * @param bytes payload bytes
     */
    public TypedPayload(Type type, byte[] bytes) {
        // Both are kept by reference; the array is not copied, so later changes by the caller show
        // up here.
        this.type = type;
        this.bytes = bytes;
    }
}
