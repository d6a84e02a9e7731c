/*
 * In-place byte transforms for radio packets; both methods return the same array they were given.
 */
package com.zenvabex.lamp.util;

public class EncryptUtil {

    /**
     * 将范围内每个字节的位序反转
     */
    public static byte[] bitReverseInByte(byte[] data, int offset, int len) {
        for (int i = offset; i < offset + len; i++) {
            // Integer.reverse moves the byte's bits into the top 8 and >>> 24 brings them back,
            // e.g. 0x01 becomes 0x80 and 0x0F becomes 0xF0.
            data[i] = (byte) (Integer.reverse(data[i] & 0xFF) >>> 24);
        }
        return data;
    }

    /**
     * BLE数据白化：7位生成多项式x^7+x^4+1，寄存器第0位置1，第1到6位为信道号（高位在前），
     * 每字节低位先处理
     */
    public static byte[] bleWhiteningForRfPacket(byte[] data, int channel) {
        int[] lfsr = new int[7];
        lfsr[0] = 1;
        for (int i = 1; i < 7; i++) {
            // E.g. channel 37 (binary 100101) fills positions 1 to 6 with 1, 0, 0, 1, 0, 1.
            lfsr[i] = (channel >> (6 - i)) & 1;
        }
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                int out = lfsr[6];
                // XOR with the same sequence twice restores the input, so one call both whitens
                // and de-whitens.
                b ^= out << bit;
                System.arraycopy(lfsr, 0, lfsr, 1, 6);
                lfsr[0] = out;
                lfsr[4] ^= out;
            }
            data[i] = (byte) b;
        }
        return data;
    }
}
