package com.galnelor.abroad.util;

/**
 * Byte conversions for band frames. Multi-byte numbers in the frames are little-endian (low byte
 * first, as the app also writes its goals), bytes unsigned.
 */
public class ByteUtil {

    /** Unsigned little-endian value of 1 to 4 bytes, e.g. {0xDC, 0x05} gives 1500. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * A version sent as its parts, most significant first, read as one number, so that a later
     * version gives a larger number: {1, 2} gives 0x0102 = 258, {1, 0, 3, 4} gives 0x01000304.
     */
    public static int bytesToIntForVersion(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** Two uppercase hex digits per byte joined by colons, e.g. a BLE address "C1:02:3A:44:55:F6". */
    public static String byteArrayToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
