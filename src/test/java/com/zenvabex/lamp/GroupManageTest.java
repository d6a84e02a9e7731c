/*
 * Exercises GroupActivity's group list with real dialogs, clicks and touch drags. It checks both
 * the shown rows and the groups stored through DeviceUtil. Each test first calls open to seed
 * storage and build the screen. Helpers then click a view and capture the dialog it opened, fill
 * and confirm that dialog, and read back rows and saved JSON after running the main looper. The
 * stored list keeps an entry 0 that the screen does not show, so shown row i matches saved entry i
 * + 1.
 */
package com.zenvabex.lamp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvabex.lamp.activity.about.GroupActivity;
import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.entity.MyGroup;
import com.zenvabex.lamp.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Managing groups in GroupActivity (add, rename, delete, reorder, limits). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class GroupManageTest {

    private GroupActivity act;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.readyPhone();
    }

    /**
     * With ids, replaces the stored groups with groups of those ids, each named g plus its id.
     * With none, whatever is stored is used, which here gives four default groups. initDeviceInfo
     * then loads storage before the activity is built.
     */
    private void open(int... ids) {
        if (ids.length > 0) {
            List<MyGroup> groups = new ArrayList<>();
            for (int id : ids) {
                MyGroup g = new MyGroup();
                g.setGroupId(id);
                g.setName("g" + id);
                groups.add(g);
            }
            DeviceUtil.saveGroupInfosGson(RuntimeEnvironment.getApplication(), groups);
        }
        DeviceUtil.initDeviceInfo(RuntimeEnvironment.getApplication());
        act = Robolectric.buildActivity(GroupActivity.class).setup().get();
        list = (RecyclerView) act.findViewById(R.id.recyclerView);
    }

    private void idle() {
        // Runs main-looper work due within the next second, which covers dialog display and the
        // long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String name(int g) {
        // Maps 1 to 4 to the default group names; any other value throws
        // ArrayIndexOutOfBoundsException.
        return act.getString(new int[]{R.string.group_name_1, R.string.group_name_2,
                R.string.group_name_3, R.string.group_name_4}[g - 1]);
    }

    private List<String> shown() {
        // Idles first so rows are bound before their names are read.
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.textview_group_name)).getText().toString());
        }
        return names;
    }

    private View row(int i) {
        // findViewHolderForAdapterPosition returns null for rows not laid out. The h1000dp
        // qualifier gives the list enough height for every row used here.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The saved groups as "id:name", entry 0 included. */
    private List<String> saved() {
        List<String> out = new ArrayList<>();
        for (MyGroup g : new Gson().fromJson(DeviceUtil.getGroupInfosGson(act), MyGroup[].class)) {
            out.add(g.getGroupId() + ":" + g.getName());
        }
        return out;
    }

    /** Clicks the view; returns the dialog it opened, or null. */
    private AlertDialog click(View v) {
        // Clearing first means a null result proves this click opened no dialog, instead of
        // returning one left by an earlier click.
        ShadowAlertDialog.reset();
        v.performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void confirm(AlertDialog dialog, String text) {
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void addRenameAndDeleteGroupThroughDialogs() {
        open();
        assertEquals(Arrays.asList(name(1), name(2), name(3), name(4)), shown());

        confirm(click(act.findViewById(R.id.linearLayout_add)), "Kitchen");
        assertEquals(Arrays.asList(name(1), name(2), name(3), name(4), "Kitchen"), shown());
        // The new group takes id 5, the first free id after the defaults, and is saved at index 5,
        // after entry 0 and the four defaults.
        assertEquals("5:Kitchen", saved().get(5));

        AlertDialog rename = click(row(4).findViewById(R.id.imageview_rename));
        assertEquals("Kitchen", ((EditText) rename.findViewById(R.id.editText)).getText().toString());
        confirm(rename, "Hall");
        assertEquals("Hall", shown().get(4));
        assertEquals("5:Hall", saved().get(5));

        // Deleting the first shown group removes it from screen and storage. The other groups keep
        // their ids, leaving five stored entries.
        confirm(click(row(0).findViewById(R.id.imageview_delete)), null);
        assertEquals(Arrays.asList(name(2), name(3), name(4), "Hall"), shown());
        assertEquals(Arrays.asList("2:" + name(2), "3:" + name(3), "4:" + name(4), "5:Hall"),
                saved().subList(1, 5));
        assertEquals(5, saved().size());
    }

    @Test
    public void newGroupTakesFirstFreeIdAndCountsAreBounded() {
        open(0, 1, 2, 4, 6);
        // With four groups shown, delete opens no dialog, only the refusal toast; the first test
        // deleted from five.
        assertNull(click(row(0).findViewById(R.id.imageview_delete)));
        assertEquals(act.getString(R.string.main_menu_4), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("g1", "g2", "g4", "g6"), shown());
        assertEquals(5, LampData.groupInfoList.size());

        View add = act.findViewById(R.id.linearLayout_add);
        confirm(click(add), "a");
        confirm(click(add), "b");
        // Ids 0, 1, 2, 4 and 6 are taken, so the new groups get 3, then 5, the lowest free ids,
        // though both are appended at the end.
        assertEquals(Arrays.asList("3:a", "5:b"), saved().subList(5, 7));
        assertEquals(Arrays.asList("g1", "g2", "g4", "g6", "a", "b"), shown());

        // With six groups shown (seven stored entries), add gives the upper-limit toast and no
        // dialog.
        assertNull(click(add));
        assertEquals(act.getString(R.string.alert_reach_upper_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(7, LampData.groupInfoList.size());
    }

    @Test
    public void dragReordersGroupsAndRowsKeepTheirGroup() {
        open();
        View top = row(0);
        float x = top.getWidth() / 2f;
        float y = top.getTop() + top.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A press at the middle of row 0, held through a second of idling, starts the drag as a
        // long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(); // long press
        // Six moves of a quarter row carry the finger 1.5 rows down, past the middle of row 1, so
        // the first two groups swap.
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y + top.getHeight() * 0.25f * i, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x, y + top.getHeight() * 1.5f, 0));
        // Index 0 of groupInfoList is the hidden entry, so indices 1 and 2 are the first two shown
        // groups.
        assertEquals(name(2), LampData.groupInfoList.get(1).getName());
        assertEquals(name(1), LampData.groupInfoList.get(2).getName());
        assertEquals(Arrays.asList(name(2), name(1), name(3), name(4)), shown());

        // Renaming the top row renames the group it shows.
        AlertDialog rename = click(row(0).findViewById(R.id.imageview_rename));
        // The dialog is filled from the group the row now shows, and the rename lands on id 2 at
        // saved index 1. This proves rows follow the moved groups, not their old positions.
        assertEquals(name(2), ((EditText) rename.findViewById(R.id.editText)).getText().toString());
        confirm(rename, "X");
        assertEquals(Arrays.asList("X", name(1), name(3), name(4)), shown());
        assertEquals("2:X", saved().get(1));
    }
}
