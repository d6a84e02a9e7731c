/*
 * Formats bytes as upper-case two-digit hex separated by spaces, e.g. {0x0A, 0xFF} with len 2
 * gives "0A FF".
 */
package com.zenvabex.lamp.util;

public class CHexConver {

    /**
     * 字节数组前len个字节转为十六进制文本，以空格分隔
     */
    public static String byte2HexStr(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < b.length; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
            if (i < len - 1) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
