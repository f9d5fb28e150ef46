package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Utilities for encoding and decoding the Base64 representation of
 * binary data.
 */
public class Base64Codec {
    /**
     * Decode the Base64-encoded data in the given string.
     *
     * @param str   the input string to decode
     * @param flags controls certain features of the decoding
     * @return a newly-allocated byte array containing the decoded bytes
     */
    public static byte[] decode(String str, int flags) {
        // The platform default charset is used here; valid Base64 text is plain ASCII.
        return decode(str.getBytes(), flags);
    }
    
    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }
    
    /**
     * Decode a byte array that is the Base64 representation of some
     * binary data.
     *
     * @param input  the input byte array
     * @param offset the offset of the first byte to decode
     * @param len    the number of input bytes to decode
     * @param flags  controls certain features of the decoding
     * @return a newly-allocated byte array containing the decoded bytes
     */
    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        // Allocate space for the most data the input could represent.
        // (It could contain less if it contains whitespace, etc.)
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);
        
        // The buffer holds the most bytes the input could represent: 8 characters give room for 6
        // bytes. Invalid input makes process return false and is reported as
        // IllegalArgumentException.
        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        
        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.outputLength == decoder.output.length) return decoder.output;
        
        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        byte[] temp = new byte[decoder.outputLength];
        // Padding or skipped characters leave fewer bytes than allocated, so only the written part
        // is copied. For example, "QQ==" yields 1 byte in a 3-byte buffer.
        System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
        return temp;
    }
    
    /**
     * Encode a byte array as a string containing its Base64
     * representation.
     *
     * @param input the byte array to convert
     * @param flags controls certain features of the output format
     * @return a newly-allocated string containing the Base64
     * representation of the <code>input</code> argument
     */
    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e); // US-ASCII should be supported on all systems
        }
    }
    
    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }
    
    /**
     * Encode a byte array as its Base64 representation.
     *
     * @param input  the input byte array
     * @param offset the offset of the first byte to encode
     * @param len    the number of input bytes to encode
     * @param flags  controls certain features of the output format
     * @return a newly-allocated byte array containing the
     * Base64 representation of the <code>input</code> argument
     */
    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        // The output buffer is left null until its exact length is known. Padding and line-break
        // options come from flags through the encoder.
        Base64Encoder encoder = new Base64Encoder(flags, null);
        
        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;
        
        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 0:
                    break;
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }
        
        // Account for the newlines, if any (one per 57 input bytes).
        if (encoder.addNewlines && len > 0) {
            // One line break per started 57-byte chunk, counting the last line: 57 bytes give 1
            // break, 58 give 2. CRLF doubles each break to 2 bytes.
            output_len += (((len - 1) / 57)
                    + 1) * (encoder.useCrLf ? 2 : 1);
        }
        
        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);
        
        // The length computed above must equal what the encoder writes. This assert only runs when
        // assertions are enabled.
        assert encoder.outputLength == output_len;
        return encoder.output;
    }
    
    /**
     * Static utilities only; no instances.
     */
    private Base64Codec() { }
    
}
