package unnamed;

/**
 * Shared output state of the Base64 encoder and decoder.
 */
abstract class Base64Coder {
    // Output buffer.
    public byte[] output;
    
    // Number of bytes of output actually written.
    public int outputLength;
    
    
}
