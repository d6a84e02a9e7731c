/*
 * Bitwise CRC-16 with polynomial 0x1021, most significant bit first; e.g. the single byte 0x01
 * from init 0 gives 0x1021.
 */
package com.zenvabex.lamp.util;

public class CRC16 {

    /**
     * CRC-16/CCITT（多项式0x1021），从init开始，计算data[offset, offset+len)
     */
    public static int get_ccitt_crc16(byte[] data, int offset, int len, int init) {
        int crc = init & 0xFFFF;
        for (int i = offset; i < offset + len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // Bits shifted above bit 15 never reach lower bits, so masking once per byte is
            // enough.
            crc &= 0xFFFF;
        }
        return crc;
    }
}
