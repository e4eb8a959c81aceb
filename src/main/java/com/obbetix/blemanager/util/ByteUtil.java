package com.obbetix.blemanager.util;

/**
 * Byte conversions for BLE frames. Every multi-byte value is little-endian: the first byte is the
 * least significant one, as ParseData.getData reads it.
 */
public class ByteUtil {

    public ByteUtil() {
    }

    /**
     * Two upper-case hex digits per byte, separated by single spaces: {0x0A, 0x1B} gives "0A 1B".
     */
    public static String byte2HexStr(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] shortToByte(short number) {
        byte[] b = new byte[2];
        b[0] = (byte) (number & 0xFF);
        b[1] = (byte) ((number >> 8) & 0xFF);
        return b;
    }

    public static byte[] intToByte(int number) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) ((number >> (8 * i)) & 0xFF);
        }
        return b;
    }

    public static byte[] longToByte(long number) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) ((number >> (8 * i)) & 0xFF);
        }
        return b;
    }

    /**
     * lo is the low byte and hi the high byte of the result.
     */
    public static short byteToShort(byte lo, byte hi) {
        return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
    }

    /**
     * Reads the first 4 bytes as one int, b[0] lowest.
     */
    public static int bytesToInt(byte[] b) {
        return (b[0] & 0xFF) | ((b[1] & 0xFF) << 8) | ((b[2] & 0xFF) << 16) | ((b[3] & 0xFF) << 24);
    }

    /**
     * Each int in turn as 4 little-endian bytes, so bit j of ints[j / 32] lands in bit j % 8 of
     * byte j / 8: a bit mask with one bit per item.
     */
    public static byte[] intarrayToByte(int[] ints) {
        byte[] b = new byte[ints.length * 4];
        for (int i = 0; i < ints.length; i++) {
            System.arraycopy(intToByte(ints[i]), 0, b, i * 4, 4);
        }
        return b;
    }
}
