/*
 * Converts between hexadecimal text and bytes, and between ints and byte arrays in both byte
 * orders.
 */
package cn.soldalix.groups.utils;

/**
 * 十六进制文本与字节的转换
 */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * "6BB6" 转为 {0x6B, 0xB6}；奇数位时最后一位忽略
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The & 0xF masks drop the sign extension of negative bytes, so -1 becomes "FF".
            sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return sb.toString();
    }

    /**
     * 前 len 个字节，高位在前
     */
    public static int bytesToInt(byte[] bytes, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            // Big-endian: {0x01, 0x02} with len 2 gives 0x0102 = 258; a len above 4 shifts the
            // first bytes out.
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * 4 个字节，低位在前
     */
    public static byte[] intToBytes(int value) {
        // Little-endian, the reverse of bytesToInt's order: 0x01020304 gives {0x04, 0x03, 0x02,
        // 0x01}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * 取出文本中的十六进制数字（去掉空白、换行等）
     */
    public static String parseHex(String text) {
        return text.replaceAll("[^0-9A-Fa-f]", "");
    }
}
