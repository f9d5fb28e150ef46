/*
 * Splits an int into four bytes, most significant first: 258 gives 0, 0, 1, 2.
 */
package unnamed;

/**
 * Converts an int to its four big-endian bytes.
 */
public class ByteConverter {
    public static byte[] intToBytes(int i) {
        byte[] bytes = new byte[4];
        
        int rem = i;
        // The cast keeps the low eight bits, so the right byte comes out even when rem is
        // negative.
        bytes[3] = (byte) (rem % 256);
        
        rem >>= 8;
        bytes[2] = (byte) (rem % 256);
        
        rem >>= 8;
        bytes[1] = (byte) (rem % 256);
        
        rem >>= 8;
        bytes[0] = (byte) (rem % 256);
        
        return bytes;
    }
}
