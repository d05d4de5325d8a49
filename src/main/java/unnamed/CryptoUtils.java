/*
 * String-to-hex digest helpers: a CRC32 checksum and an MD5 hash, the latter rendered through
 * toHexString; both hash the string's bytes in the platform default charset.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

public class CryptoUtils {
    private static final String TAG = CryptoUtils.class.getSimpleName();

    /**
     * Returns null for null or empty input; the hex is unpadded, so a checksum of 0x00000abc comes
     * back as "abc", not "00000abc".
     */
    public static String crc32Hex(String input) {
        if (input == null || input.length() < 1)
            return null;

        CRC32 crc32 = new CRC32();
        crc32.update(input.getBytes());
        return Long.toHexString(crc32.getValue());
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException(
                    "byte array must not be null");
        }
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first, lowercase, two digits per byte, so byte 0x0F gives "0f".
            sb.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
            sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
        }
        return sb.toString();

    }

    /**
     * Returns 32 lowercase hex digits, or "" if MD5 is unavailable; a null input throws
     * NullPointerException.
     */
    public static String md5Hex(String input) {
        String hashCode = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(input.getBytes());
            if (bytes == null)
                hashCode = "";
            else
                hashCode = toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "No such Algorithm.");
        }
        return hashCode;
    }

}
