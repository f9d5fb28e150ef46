/*
 * Supplies identifiers for the device. The telephony subscriber id and device id are used when the
 * system returns them, and a random 16-byte id encoded as Base64 is used otherwise. Both getters
 * swallow any exception from the telephony lookup and fall back to generateId whenever
 * StringUtils.isEmpty reports the id as empty.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;

/**
 * Get phones device details
 */
public class DeviceIdentifier {
    /**
     * Packs four big-endian ints into one 16-byte array before encoding: seconds since the epoch
     * in bytes 0-3, the low 32 bits of System.nanoTime in 4-7, and two Random ints in 8-11 and
     * 12-15.
     */
    public static final String generateId() {
        int seconds = (int) (System.currentTimeMillis() / 1000);
        int nanos = (int) System.nanoTime();
        int rand1 = new Random().nextInt();
        int rand2 = new Random().nextInt();
        
        byte[] secondsBytes = ByteConverter.intToBytes(seconds);
        byte[] nanosBytes = ByteConverter.intToBytes(nanos);
        byte[] rand1Bytes = ByteConverter.intToBytes(rand1);
        byte[] rand2Bytes = ByteConverter.intToBytes(rand2);
        
        byte[] idBytes = new byte[16];
        System.arraycopy(secondsBytes, 0, idBytes, 0, 4);
        System.arraycopy(nanosBytes, 0, idBytes, 4, 4);
        System.arraycopy(rand1Bytes, 0, idBytes, 8, 4);
        System.arraycopy(rand2Bytes, 0, idBytes, 12, 4);
        
        return Base64Codec.encodeToString(idBytes, 2);
    }
    
    public static String getSubscriberId(Context context) {
        String id = null;
        if (context != null) {
            try {
                // A null context, a missing TelephonyManager or any exception from the lookup
                // leaves id null, which leads to the generated fallback below.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null)
                    id = tm.getSubscriberId();
            } catch (Exception e) {
            }
        }
        
        if (StringUtils.isEmpty(id)) {//No subscriber id available, fall back to a generated random id.
            id = generateId();
        }
        
        return id;
    }
    
    public static String getDeviceId(Context context) {
        String id = null;
        if (context != null) {
            try {
                // Same lookup and fallback as getSubscriberId, but reading the device id instead.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null)
                    id = telephonyManager.getDeviceId();
            } catch (Exception e) {
            }
        }
        
        if (StringUtils.isEmpty(id)) {//No device id available, fall back to a generated random id.
            id = generateId();
        }
        
        return id;
    }
}
