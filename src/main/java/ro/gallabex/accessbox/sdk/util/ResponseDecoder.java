/*
 * Static helpers for hex encoding and decoding of byte arrays, with no shared state.
 */
package ro.gallabex.accessbox.sdk.util;

/**
 * Converts between bytes and their hex text, two uppercase characters a byte: {0x10, (byte) 0xAF}
 * is "10AF" and back.
 */
public class ResponseDecoder {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytesToString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255. For example, (byte) 0xAF becomes
            // 175, with high nibble 10 ('A') and low nibble 15 ('F'), instead of a negative index.
            int value = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[value >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[value & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Accepts upper or lower case. A trailing odd character is ignored.
     */
    public static byte[] stringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Example: "af" gives high 10 and low 15, and (10 << 4) | 15 = 175, which is stored as
            // byte -81.
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
