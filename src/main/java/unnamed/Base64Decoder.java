package unnamed;

/**
 * Base64 decoder for {@link Base64Codec}. Flags as android.util.Base64 (URL_SAFE 8 picks the
 * "-_" alphabet); characters outside the alphabet are skipped, padding may be left out.
 * The caller sizes {@link #output}; the whole input is given in one call.
 */
class Base64Decoder extends Base64Coder {
    private final boolean webSafe;

    public Base64Decoder(int flags, byte[] output) {
        this.output = output;
        webSafe = (flags & 8) != 0;
    }

    private int value(int c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == (webSafe ? '-' : '+')) return 62;
        if (c == (webSafe ? '_' : '/')) return 63;
        return -1;
    }

    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        int acc = 0;
        int chars = 0; // data characters of the current group of four
        int pads = 0; // '=' seen
        boolean ended = false;
        for (int p = offset; p < offset + len; p++) {
            int c = input[p] & 0xff;
            if (c == '=') {
                if (ended || chars < 2) return false;
                pads++;
                ended = chars + pads == 4;
                continue;
            }
            int v = value(c);
            if (v < 0) continue;
            if (ended || pads > 0) return false;
            acc = (acc << 6) | v;
            if (++chars == 4) {
                output[op++] = (byte) (acc >> 16);
                output[op++] = (byte) (acc >> 8);
                output[op++] = (byte) acc;
                acc = 0;
                chars = 0;
            }
        }
        if (pads > 0 && !ended) return false;
        if (chars == 1) return false;
        if (chars == 2) {
            output[op++] = (byte) (acc >> 4);
        } else if (chars == 3) {
            output[op++] = (byte) (acc >> 10);
            output[op++] = (byte) (acc >> 2);
        }
        outputLength = op;
        return true;
    }
}
