/*
 * Tests the lamp page and the radio path beneath MainActivity. Clicks and arc drags must produce
 * manufacturer-specific advertising data that, once de-whitened and bit-reversed, forms a packet
 * with the expected opcode, values, address, group and CRC. The static helpers main, parked, page,
 * touch and air are shared with the fan and main-screen tests. A command sent before the radio
 * thread waits is lost, so every click follows a call to parked.
 */
package com.zenvabex.lamp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.zenvabex.lamp.activity.MainActivity;
import com.zenvabex.lamp.config.LampConfig;
import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.fragment.LampFragment;
import com.zenvabex.lamp.message.MessageControl;
import com.zenvabex.lamp.util.CRC16;
import com.zenvabex.lamp.util.DeviceUtil;
import com.zenvabex.lamp.util.EncryptUtil;
import com.zenvabex.lamp.view.SeekArc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Lamp commands go out as BLE advertisements carrying valid packets for the current group. */
@RunWith(RobolectricTestRunner.class)
public class LampTest {

    @Before
    public void setUp() {
        TestSupport.readyPhone();
    }

    @Test
    public void onColourAndArcDragReachTheRadio() throws Exception {
        View lamp = page(main(), LampFragment.class);
        lamp.findViewById(R.id.imageView_on).performClick();
        assertEquals(LampConfig.OP_CODE_LAMP_ON, air(2)[11]);
        lamp.findViewById(R.id.button2).performClick(); // sunset: x channel half of y
        byte[] p = air(3);
        assertEquals(LampConfig.OPCODE_LAMP_DIMMING, p[11]);
        // Byte 14 must be half of byte 15 within 1, allowing for rounding of the halving.
        assertEquals((p[15] & 0xFF) / 2, p[14] & 0xFF, 1);
        SeekArc arc = (SeekArc) lamp.findViewById(R.id.seekArc);
        arc.setProgress(200); // from code: sends nothing
        float w = arc.getWidth(), h = arc.getHeight();
        touch(arc, MotionEvent.ACTION_DOWN, 0, h / 2); // left: progress 38, count 4
        touch(arc, MotionEvent.ACTION_MOVE, w / 2, 0); // top: progress 115, count 5
        touch(arc, MotionEvent.ACTION_UP, w / 2, 0);
        // Count 5 is the move to the top; waiting for it skips the packet sent at count 4 on
        // press.
        p = air(5);
        assertEquals(LampConfig.OPCODE_LAMP_DIMMING, p[11]);
        assertEquals(115 + 26, p[15] & 0xFF, 1); // y at level (115 + 26) / 255
        assertEquals((p[15] & 0xFF) / 2, p[14] & 0xFF, 1); // sunset ratio kept
    }

    @Test
    public void bluetoothOffAsksToTurnItOnFirst() throws Exception {
        // With Bluetooth off, the screen asks to enable it on start, and a lamp click only shows a
        // hint toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DeviceUtil.initDeviceInfo(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        assertEquals(LampConfig.OPEN_BLUETOOTH, ask.requestCode);
        View lamp = page(main, LampFragment.class);
        lamp.findViewById(R.id.imageView_on).performClick();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.hint_open_bluetooth)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // After the enable request returns RESULT_OK, parked waits for the radio thread before
        // clicking again. The packet checked then carries count 3.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        parked();
        lamp.findViewById(R.id.imageView_on).performClick();
        assertEquals(LampConfig.OP_CODE_LAMP_ON, air(3)[11]);
    }

    /**
     * Loads device info and builds the screen through its full start sequence. It returns only
     * once the radio thread is waiting, so the first click's packet is not lost.
     */
    static MainActivity main() throws Exception {
        DeviceUtil.initDeviceInfo(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        parked();
        return main;
    }

    @Test
    public void leavingTheMainScreenEndsTheRadioThread() throws Exception {
        DeviceUtil.initDeviceInfo(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Thread radio = parked();
        // Pausing, stopping and destroying the screen must end the radio thread within the five
        // seconds given to join.
        controller.pause().stop().destroy();
        radio.join(5000);
        assertFalse(radio.isAlive());
    }

    /** Waits until the radio thread waits for its first command (a command sent earlier is lost). */
    static Thread parked() throws Exception {
        // Reads MessageControl's private mBleThread from the shared MainActivity.mMessageControl
        // by reflection. The thread being in state WAITING marks it ready for a command.
        Field f = MessageControl.class.getDeclaredField("mBleThread");
        f.setAccessible(true);
        Thread t = (Thread) f.get(MainActivity.mMessageControl);
        TestSupport.waitFor(() -> t.getState() == Thread.State.WAITING);
        return t;
    }

    static View page(MainActivity main, Class<?> type) {
        // Returns the root view of the first attached fragment of the given type. If none is
        // attached, an AssertionError naming the type fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    static void touch(View v, int action, float x, float y) {
        // Times and meta state are zero. The event is recycled after dispatch because obtain takes
        // it from a pool.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Waits for the advertised packet whose count byte is {@code count}, undoes whitening and bit
     * reversal, checks preamble, master address, group port and CRC, and returns the 25 bytes.
     */
    static byte[] air(int count) throws Exception {
        // b is rebuilt on each poll from the two bytes of the manufacturer id, low byte first,
        // then 23 data bytes: 25 in all.
        byte[] b = new byte[25];
        TestSupport.waitFor(() -> {
            AdvertiseData d = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser())
                    .getLastAdvertisingData();
            if (d == null) {
                return false;
            }
            SparseArray<byte[]> m = d.getManufacturerSpecificData();
            b[0] = (byte) m.keyAt(0);
            b[1] = (byte) (m.keyAt(0) >> 8);
            System.arraycopy(m.valueAt(0), 0, b, 2, 23);
            // Whitening is undone first, then the bits of each of the 25 bytes are reversed in
            // place. Byte 17 then holds the count that selects the packet.
            EncryptUtil.bitReverseInByte(EncryptUtil.bleWhiteningForRfPacket(b, 37), 0, 25);
            return b[17] == (byte) count;
        });
        assertArrayEquals(LampConfig.PREAMBLE, Arrays.copyOf(b, 3));
        // Byte 12 and the high nibble of byte 13 must match the master control address, and the
        // low nibble of byte 13 the current group id.
        assertEquals(LampData.mMasterControlAddr[0], b[12]);
        assertEquals(LampData.mMasterControlAddr[1] & 0xF0, b[13] & 0xF0);
        assertEquals(MainActivity.mGroupInfo.getGroupId(), b[13] & 0x0F);
        // r is read from bytes 21 and 22, high byte first. Its complement seeds the CRC computed
        // from byte 11 on, which must equal bytes 23 and 24, high byte first.
        int r = b[22] & 0xFF | (b[21] & 0xFF) << 8;
        assertEquals(CRC16.get_ccitt_crc16(b, 11, 12, ~r), (b[23] & 0xFF) << 8 | b[24] & 0xFF);
        return b;
    }
}
