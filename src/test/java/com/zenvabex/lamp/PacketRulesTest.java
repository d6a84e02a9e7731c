/*
 * Pins the checksum, bit-order and whitening helpers to known outputs: a CRC over a slice of an
 * array, an in-place bit reversal of a byte range, and channel-keyed whitening that undoes itself.
 */
package com.zenvabex.lamp;

import com.zenvabex.lamp.util.CRC16;
import com.zenvabex.lamp.util.EncryptUtil;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The CRC, bit reversal and BLE whitening every command packet rests on. */
public class PacketRulesTest {

    @Test
    public void crcBitReversalAndWhitening() {
        byte[] check = "x123456789yz".getBytes(StandardCharsets.US_ASCII);
        // Offset 1 and length 9 pick the standard check string 123456789 out from between the x
        // and the yz.
        assertEquals(0x29B1, CRC16.get_ccitt_crc16(check, 1, 9, 0xFFFF)); // CCITT-FALSE
        // ~0 is all ones and gives the same value as 0xFFFF, so only the low 16 bits of init
        // count.
        assertEquals(0x29B1, CRC16.get_ccitt_crc16(check, 1, 9, ~0)); // the app passes ~random
        assertEquals(0x31C3, CRC16.get_ccitt_crc16(check, 1, 9, 0)); // XMODEM: init is used

        byte[] bits = {0x01, 0x01, (byte) 0xC0, 0x01};
        // Only indices 1 and 2 change: 0x01 becomes 0x80 and 0xC0 becomes 0x03.
        EncryptUtil.bitReverseInByte(bits, 1, 2);
        assertArrayEquals(new byte[]{0x01, (byte) 0x80, 0x03, 0x01}, bits);

        byte[] packet = new byte[25];
        for (int i = 0; i < packet.length; i++) {
            packet[i] = (byte) (i * 37);
        }
        byte[] once = EncryptUtil.bleWhiteningForRfPacket(packet.clone(), 37);
        assertFalse(Arrays.equals(packet, once));
        assertFalse(Arrays.equals(once, EncryptUtil.bleWhiteningForRfPacket(packet.clone(), 38)));
        // Each call gets a clone, so the packet stays as built; whitening twice on the same
        // channel restores it.
        assertArrayEquals(packet, EncryptUtil.bleWhiteningForRfPacket(once.clone(), 37));
    }
}
