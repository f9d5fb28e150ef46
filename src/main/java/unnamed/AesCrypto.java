package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of strings with a key derived from a seed; ciphertext is hex encoded.
 */
public class AesCrypto {
    /**
     * Returns the upper-case hex of the ciphertext, or null when any step throws, including a null
     * seed or cleartext; the exception is only printed. Both strings are turned into bytes with
     * the platform default charset.
     */
    public static String encrypt(String seed, String cleartext) {
        String encrypted = null;
        byte[] result = null;
        
        try {
            byte[] rawKey = deriveKey(seed.getBytes());
            result = encryptBytes(rawKey, cleartext.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The guard keeps the failure result null, because bytesToHex would turn a null array into
        // an empty string.
        if(result!=null) encrypted = bytesToHex(result);
        
        return encrypted;
    }
    
    /**
     * Returns null on any failure and reports nothing. This covers malformed hex, a wrong seed
     * that fails the padding check, and a null argument.
     */
    public static String decrypt(String seed, String encrypted) {
        String decrypted = null;
        
        try {
            byte[] rawKey = deriveKey(seed.getBytes());
            byte[] enc = hexToBytes(encrypted);
            byte[] result = decryptBytes(rawKey, enc);
            // Uses the platform default charset, which has to match the one encrypt used for the
            // cleartext.
            decrypted = new String(result);
        } catch(Exception e){}
        
        return decrypted;
    }
    
    /**
     * Generate a 128-bit AES key from a seed
     *
     * @return raw key
     */
    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        // the "Crypto" SHA1PRNG provider is gone: the key is the first 128 bits of SHA-256(seed), the same on every machine
        SecretKey skey = new SecretKeySpec(java.util.Arrays.copyOf(java.security.MessageDigest.getInstance("SHA-256").digest(seed), 16), "AES");
        // The key is always 16 bytes: SHA-256 gives 32 bytes and the first 16 are kept, so the
        // cipher runs as AES-128.
        byte[] rawKey = skey.getEncoded();
        
        return rawKey;
    }
    
    /**
     * Encrypt the cleartext using raw key
     *
     * @param raw       raw key derived from the seed using deriveKey()
     * @param cleartext the bytes to be encrypted
     * @return the encrypted bytes
     */
    private static byte[] encryptBytes(byte[] raw, byte[] cleartext) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a block of zero bytes (16 for AES), the same on every call. decryptBytes must
        // build the same IV, and the same seed and cleartext always give the same ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        // PKCS5 padding rounds up to the next 16-byte block: 5 bytes become 16, and 16 bytes
        // become 32.
        byte[] encrypted = cipher.doFinal(cleartext);
        
        return encrypted;
    }
    
    /**
     * Decrypt the encrypted bytes using raw key
     *
     * @param raw the raw key derived from the seed using deriveKey()
     * @return the decrypted bytes
     */
    private static byte[] decryptBytes(byte[] raw, byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Must mirror encryptBytes exactly: same transformation and same zero IV. Otherwise
        // doFinal fails or returns garbage.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] decrypted = cipher.doFinal(encrypted);
        
        return decrypted;
    }
    
    
    /**
     * Converts a Hex string representation to a byte array
     *
     * @param hexString the hex string representation
     * @return the corresponding byte array
     */
    public static byte[] hexToBytes(String hexString) {
        // An odd trailing character is ignored: "0aF" gives the single byte 0x0A. Upper and lower
        // case are both accepted, and a non-hex pair throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Values above 127 wrap through byteValue: "FF" parses to 255 and is stored as -1.
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }
    
    /**
     * Converts a byte array to a Hex string representation
     *
     * @param buf the byte array
     * @return the hex string representation
     */
    public static String bytesToHex(byte[] buf) {
        // A null array gives an empty string, not null.
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }
    
    private final static String HEX = "0123456789ABCDEF";
    
    private static void appendHex(StringBuffer sb, byte b) {
        // The mask drops the sign bits that the shift of a negative byte brings in. For b = -1, b
        // >> 4 is -1, masking gives 15, and the output is "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
