package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;

/**
 * Get phones device details
 */
public class DeviceIdentifier {
    public static final String generateId() {
        int t = (int) (System.currentTimeMillis() / 1000);
        int mid = (int) System.nanoTime();
        int rand1 = new Random().nextInt();
        int rand2 = new Random().nextInt();
        
        byte[] t_b = ByteConverter.intToBytes(t);
        byte[] mid_b = ByteConverter.intToBytes(mid);
        byte[] rand1_b = ByteConverter.intToBytes(rand1);
        byte[] rand2_b = ByteConverter.intToBytes(rand2);
        
        byte[] x = new byte[16];
        System.arraycopy(t_b, 0, x, 0, 4);
        System.arraycopy(mid_b, 0, x, 4, 4);
        System.arraycopy(rand1_b, 0, x, 8, 4);
        System.arraycopy(rand2_b, 0, x, 12, 4);
        
        return Base64Codec.encodeToString(x, 2);
    }
    
    public static String getSubscriberId(Context context) {
        String UUID = null;
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null)
                    UUID = tm.getSubscriberId();
            } catch (Exception e) {
            }
        }
        
        if (StringUtils.isEmpty(UUID)) {//No subscriber id available, fall back to a generated random id.
            UUID = generateId();
        }
        
        return UUID;
    }
    
    public static String getDeviceId(Context context) {
        String UUID = null;
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null)
                    UUID = telephonyManager.getDeviceId();
            } catch (Exception e) {
            }
        }
        
        if (StringUtils.isEmpty(UUID)) {//No device id available, fall back to a generated random id.
            UUID = generateId();
        }
        
        return UUID;
    }
}
