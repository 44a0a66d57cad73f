/*
 * Builds a device identifier from ANDROID_ID and the hardware serial. The pseudo advertising
 * identifier is the MD5 hex digest of that identifier. If encoding or digest lookup throws, it
 * falls back to a random lowercase-alphanumeric string of 20 characters.
 */
package de.seltato.everest.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class AdvertisingUtils {

    public static String getDeviceId(Context context) {
        String serial;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Build.SERIAL is only available from Gingerbread on
            serial = Build.SERIAL;
        } else {
            serial = "no_serial";
        }
        // Joins the two values with an underscore; for example id "abc" and serial "XYZ" give
        // "abc_XYZ".
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID)
                + "_" + serial;
    }

    public static String getPseudoAdvertisementIdentifier(Context context) {
        // This random value is returned only when hashing throws.
        String hash = generateCacheBuster(20);
        String id = getDeviceId(context);
        if (id != null) {
            try {
                byte[] data = id.getBytes("UTF-8");
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] messageDigest = md.digest(data);
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; i++) {
                    // Adding 0x100 forces three hex digits and substring(1) drops the leading one,
                    // so byte 0x0a becomes 266, then "10a", then "0a"; the 16 digest bytes give 32
                    // characters.
                    hexString.append(Integer.toString((messageDigest[i] & 0xff) + 0x100,
                            16).substring(1));
                }
                hash = hexString.toString();
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return hash;
    }

    public static String generateCacheBuster(final int length) {
        String retVal = "";
        Random random = new Random();
        String aToZ = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < length; i++) {
            // Picks an index from 0 to 35; a length of zero or less returns an empty string.
            int randomNumber = random.nextInt(aToZ.length());
            retVal += aToZ.toCharArray()[randomNumber];
        }
        return retVal;
    }
}
