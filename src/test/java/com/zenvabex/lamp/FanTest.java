/*
 * Tests the fan page inside MainActivity. Each click or bar drag must send one advertised packet,
 * read back with LampTest.air by its count byte. The packet's opcode in byte 11 and value in byte
 * 14 must match the command. The page and the shared MainActivity.mGroupInfo must then show the
 * same state. Both tests build the screen with LampTest.main, which waits for the radio thread
 * before anything is clicked.
 */
package com.zenvabex.lamp;

import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvabex.lamp.activity.MainActivity;
import com.zenvabex.lamp.config.LampConfig;
import com.zenvabex.lamp.fragment.FanFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvabex.lamp.LampTest.air;
import static com.zenvabex.lamp.LampTest.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Fan commands go out as BLE advertisements and the fan picture follows. */
@RunWith(RobolectricTestRunner.class)
public class FanTest {

    @Before
    public void setUp() {
        TestSupport.readyPhone();
    }

    @Test
    public void levelGearTimerAndGearBarReachTheRadio() throws Exception {
        MainActivity main = LampTest.main();
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(1).select();
        // Runs the tab selection's queued main-thread work so the fan page is in place before it
        // is looked up.
        shadowOf(main.getMainLooper()).idle();
        View fan = LampTest.page(main, FanFragment.class);

        fan.findViewById(R.id.button3).performClick();
        // The first command here carries count 2 and each later command the next count, so
        // successive air calls read the packets of successive actions in order.
        byte[] p = air(2);
        assertEquals(LampConfig.OP_CODE_FAN_LEVEL, p[11]);
        assertEquals(2, p[14]);
        assertEquals(View.VISIBLE, fan.findViewById(R.id.imageview_fan).getVisibility());
        assertEquals(View.GONE, fan.findViewById(R.id.textview_close).getVisibility());

        SeekBar bar = (SeekBar) fan.findViewById(R.id.seek_bar);
        // The add button raises the gear by one. The packet, the group state and the bar's
        // progress must all show the old gear plus one.
        int gear = MainActivity.mGroupInfo.getGear() + 1;
        fan.findViewById(R.id.img_gear_add).performClick();
        p = air(3);
        assertEquals(LampConfig.OP_CODE_FAN_GEAR, p[11]);
        assertEquals(gear, p[14]);
        assertEquals(gear, MainActivity.mGroupInfo.getGear());
        assertEquals(gear, bar.getProgress());

        fan.findViewById(R.id.imageview_timer).performClick();
        p = air(4);
        assertEquals(LampConfig.OP_CODE_TIMER, p[11]);
        assertEquals(60, p[14]);
        assertEquals(main.getString(R.string.timing_one_hour),
                ((TextView) fan.findViewById(R.id.textview_timer)).getText().toString());

        // drag the gear bar's thumb (gears 1..6 along the track) from this gear to gear 5
        float step = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 5f;
        // With a 500 px track between the paddings, step is 100 and gear 5 sits 400 px right of
        // the left padding. y is the bar's vertical middle.
        float y = bar.getHeight() / 2f;
        // Pressing at the current gear's position and moving to step * 4 lands on gear 5, whatever
        // gear the add click left.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + step * (gear - 1), y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getPaddingLeft() + step * 4, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getPaddingLeft() + step * 4, y);
        p = air(5);
        assertEquals(LampConfig.OP_CODE_FAN_GEAR, p[11]);
        assertEquals(5, p[14]);
        assertEquals(5, MainActivity.mGroupInfo.getGear());
    }

    @Test
    public void windDirectionTogglesAcrossARebuiltView() throws Exception {
        MainActivity main = LampTest.main();
        View fan = LampTest.page(main, FanFragment.class);
        fan.findViewById(R.id.imageview_fengxiang).performClick();
        byte[] p = air(2);
        assertEquals(LampConfig.OP_CODE_WIND_DIRECTION, p[11]);
        // Byte 14 carries the new direction, 0 after the first toggle.
        assertEquals(0, p[14]);
        main.initData(1); // the group picker shows the same group again: the views are set from it
        fan.findViewById(R.id.imageview_fengxiang).performClick();
        // After initData rebuilds the views from the same group, the next toggle gives 1, so the
        // direction survives the rebuild.
        assertEquals(1, air(3)[14]);
    }
}
