package unnamed;

/**
 * A block of bytes carried with its meaning (see {@link TypedPayload}).
 */
public interface Payload {
}
