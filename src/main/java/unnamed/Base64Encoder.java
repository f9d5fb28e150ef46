/*
 * Encodes a whole byte range to Base64 in one process call. It writes into the caller-sized output
 * array and records the written count in outputLength. Input is taken in runs of 57 bytes, and
 * each run becomes one line of up to 76 characters. A line break follows each line unless NO_WRAP
 * is set. Every 3-byte group becomes four characters.
 */
package unnamed;

/**
 * Base64 encoder for {@link Base64Codec}. Flags as android.util.Base64: NO_PADDING 1, NO_WRAP 2,
 * CRLF 4, URL_SAFE 8. The caller sizes {@link #output}; the whole input is given in one call.
 */
class Base64Encoder extends Base64Coder {
    private static final byte[] ENCODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] ENCODE_WEBSAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
    /** input bytes per output line (76 characters) */
    private static final int LINE_GROUPS = 57;

    public final boolean doPadding;
    public final boolean addNewlines;
    public final boolean useCrLf;
    private final byte[] alphabet;

    public Base64Encoder(int flags, byte[] output) {
        this.output = output;
        doPadding = (flags & 1) == 0;
        addNewlines = (flags & 2) == 0;
        useCrLf = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? ENCODE : ENCODE_WEBSAFE;
    }

    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        int end = offset + len;
        for (int p = offset; p < end; ) {
            // A run ends after 57 bytes or at the input end, so only the last run can be short.
            // Because 57 is a multiple of 3, only the final group can hold one or two bytes.
            int lineEnd = Math.min(end, p + LINE_GROUPS);
            for (; p < lineEnd; p += 3) {
                int left = lineEnd - p;
                int v = (input[p] & 0xff) << 16;
                if (left > 1) v |= (input[p + 1] & 0xff) << 8;
                if (left > 2) v |= input[p + 2] & 0xff;
                output[op++] = alphabet[(v >> 18) & 0x3f];
                output[op++] = alphabet[(v >> 12) & 0x3f];
                if (left > 1) {
                    output[op++] = alphabet[(v >> 6) & 0x3f];
                } else if (doPadding) {
                    output[op++] = '=';
                }
                if (left > 2) {
                    output[op++] = alphabet[v & 0x3f];
                } else if (doPadding) {
                    output[op++] = '=';
                }
            }
            // The break is also written after the last line, but an empty input writes nothing at
            // all.
            if (addNewlines) {
                if (useCrLf) output[op++] = '\r';
                output[op++] = '\n';
            }
        }
        outputLength = op;
        return true;
    }
}
