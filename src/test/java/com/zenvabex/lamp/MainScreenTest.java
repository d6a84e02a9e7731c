/*
 * Drives MainActivity's group picker, tabs, more menu and back key. It also covers the path by
 * which one phone shares its UUID and groups through a QR picture that another phone's scan screen
 * reads from the album. Tests start the screen with startMain after loading device info and open
 * popup rows through clickRow. Results are checked in the views, in the shared LampData and
 * MainActivity fields, and in the group JSON that DeviceUtil stores. More-menu rows are reached by
 * position: 0 scan, 1 QR code, 2 reset, 3 a radio command, 4 groups, 5 language, 6 about.
 */
package com.zenvabex.lamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.zenvabex.lamp.activity.MainActivity;
import com.zenvabex.lamp.activity.about.AboutActivity;
import com.zenvabex.lamp.activity.about.GroupActivity;
import com.zenvabex.lamp.activity.about.QrCodeActivity;
import com.zenvabex.lamp.activity.about.ScanActivity;
import com.zenvabex.lamp.config.LampConfig;
import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.entity.MyGroup;
import com.zenvabex.lamp.util.DeviceUtil;
import com.zenvabex.lamp.util.EncryptUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups on the main screen, the more menu, and sharing groups by QR code. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The Robolectric application, used as context for storage and for finding popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.readyPhone();
        // A fresh default EventBus: main screens left by earlier tests would also take the group event.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, the next EventBus.getDefault() builds a new bus.
        bus.set(null, null);
    }

    private ActivityController<MainActivity> startMain() {
        // Storage is loaded first so the screen sees whatever the test stored before starting it.
        DeviceUtil.initDeviceInfo(app);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a row of the popup that the view opens. */
    private PopupWindow clickRow(Activity activity, int viewId, int row) {
        activity.findViewById(viewId).performClick();
        // The popup is the latest one recorded by the application's shadow, so the clicked view
        // must have opened it.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
        // Clicks the row through its adapter view with the row index as position and id, then
        // idles so the click's work runs.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
        return popup;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> names(List<MyGroup> groups) {
        List<String> names = new ArrayList<>();
        for (MyGroup group : groups) {
            names.add(group.getName());
        }
        return names;
    }

    private List<MyGroup> saved() {
        // Parses the stored group JSON into a list, entry 0 included.
        return new Gson().fromJson(DeviceUtil.getGroupInfosGson(app),
                new TypeToken<ArrayList<MyGroup>>() { }.getType());
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void pickGroupSwitchTabsAndSaveOnPause() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // Row 2 of the four shown picks the third default group, id 3.
        PopupWindow popup = clickRow(main, R.id.linearlayout_group, 2);
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
        assertEquals(4, list.getCount());
        assertFalse(popup.isShowing());
        assertEquals(main.getString(R.string.group_name_3), text(main, R.id.textView));
        assertEquals(3, MainActivity.mGroupInfo.getGroupId());
        assertEquals(main.getString(R.string.group_name_3), MainActivity.mGroupInfo.getName());
        // The shared groupInfoList must still hold the default groups.
        assertEquals(names(DeviceUtil.initGroupInfo(app)), names(LampData.groupInfoList));

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab);
        View layout = main.findViewById(R.id.linearlayout);
        tabs.getTabAt(1).select();
        idle();
        // The fan tab switches the main layout's background to bg_fan; the lamp tab restores bg.
        assertEquals(R.drawable.bg_fan, shadowOf(layout.getBackground()).getCreatedFromResId());
        tabs.getTabAt(0).select();
        idle();
        assertEquals(R.drawable.bg, shadowOf(layout.getBackground()).getCreatedFromResId());

        MainActivity.mGroupInfo.setFanLevel(2);
        // Pausing writes groupInfoList to storage with the fan level of current group 3 at saved
        // index 3, while group 2 at index 2 keeps 0.
        controller.pause();
        List<MyGroup> saved = saved();
        assertEquals(names(LampData.groupInfoList), names(saved));
        assertEquals(2, saved.get(3).getFanLevel());
        assertEquals(0, saved.get(2).getFanLevel());
    }

    @Test
    public void resetAfterAdoptedCodeAndClearCodeCommand() throws Exception {
        // The phone's own UUID, kept to check that the reset restores it.
        String own = DeviceUtil.getDeviceUUID(app);
        DeviceUtil.saveDeviceUUID(app, "aaaa-bbbb-cccc");
        // Stores entry 0 and the first two groups, with the first shown group renamed Kitchen,
        // under a foreign UUID.
        List<MyGroup> shared = DeviceUtil.initGroupInfo(app).subList(0, 3);
        shared.get(1).setName("Kitchen");
        DeviceUtil.saveGroupInfosGson(app, shared);
        MainActivity main = startMain().get();
        assertEquals("Kitchen", text(main, R.id.textView));

        // Row 2 asks to reset. Confirming restores the own UUID and the master address derived
        // from it. It also restores the default groups in memory, in storage and on screen.
        clickRow(main, R.id.linearLayout_more, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.alert_reset_code), shadowOf(dialog).getMessage().toString());
        confirm(dialog);
        assertEquals(own, DeviceUtil.getDeviceUUID(app));
        assertEquals(own, LampData.mDeviceUUId);
        assertArrayEquals(DeviceUtil.getMasterControlAddr2(own), LampData.mMasterControlAddr);
        List<String> defaults = names(DeviceUtil.initGroupInfo(app));
        assertEquals(defaults, names(LampData.groupInfoList));
        assertEquals(defaults, names(saved()));
        assertEquals(main.getString(R.string.group_name_1), text(main, R.id.textView));

        BluetoothLeAdvertiser advertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
        // The radio thread must be waiting before row 3 is clicked, or its command would be lost.
        LampTest.parked();
        clickRow(main, R.id.linearLayout_more, 3);
        AdvertiseData[] data = new AdvertiseData[1];
        // Unlike air, this takes the first advertisement seen instead of waiting for a count. The
        // one-slot array lets the lambda hand the data out.
        TestSupport.waitFor(() -> (data[0] = shadowOf(advertiser).getLastAdvertisingData()) != null);
        int id = data[0].getManufacturerSpecificData().keyAt(0);
        byte[] rest = data[0].getManufacturerSpecificData().valueAt(0);
        // The packet is rebuilt and decoded as in air: manufacturer id low byte first, then the
        // data, de-whitened, then bit-reversed.
        byte[] packet = new byte[2 + rest.length];
        packet[0] = (byte) id;
        packet[1] = (byte) (id >> 8);
        System.arraycopy(rest, 0, packet, 2, rest.length);
        EncryptUtil.bleWhiteningForRfPacket(packet, 37);
        EncryptUtil.bitReverseInByte(packet, 0, packet.length);
        assertArrayEquals(LampConfig.PREAMBLE, java.util.Arrays.copyOf(packet, 3));
        assertEquals(25, packet.length);
        assertEquals(0x45, packet[11]);
    }

    private void chooseLanguage(ActivityController<MainActivity> c, int row, int checked) {
        // Row 5 opens a single-choice dialog whose checked row is the current language. Picking a
        // row stores that row of language_id_array.
        clickRow(c.get(), R.id.linearLayout_more, 5);
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(checked, items.getCheckedItemPosition());
        items.performItemClick(items.getAdapter().getView(row, null, items), row, row);
        idle();
        assertEquals(app.getResources().getStringArray(R.array.language_id_array)[row],
                DeviceUtil.getLanguage(app));
    }

    private String lampIn(String language) {
        // Copies the app configuration with another locale and reads the lamp string through it.
        // This gives the expected tab text per language without changing the app.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return app.createConfigurationContext(config).getString(R.string.lamp);
    }

    private String lampTab(ActivityController<MainActivity> c) {
        return ((TabLayout) c.get().findViewById(R.id.tab)).getTabAt(0).getText().toString();
    }

    @Test
    public void languageAboutGroupsAndExit() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity first = controller.get();
        chooseLanguage(controller, 0, 1);
        // Choosing a language recreates the screen, so the controller now holds a new activity.
        // Row 0 gives Chinese tab text, row 1 English.
        assertTrue(first != controller.get());
        assertEquals(lampIn("zh"), lampTab(controller));
        chooseLanguage(controller, 1, 0);
        assertEquals(lampIn("en"), lampTab(controller));
        // If both languages had the same text, the two tab checks would prove nothing.
        assertFalse(lampIn("en").equals(lampIn("zh")));

        MainActivity main = controller.get();
        ShadowActivity shadow = shadowOf(main);
        clickRow(main, R.id.linearLayout_more, 4);
        ShadowActivity.IntentForResult groups = shadow.getNextStartedActivityForResult();
        assertEquals(GroupActivity.class.getName(), groups.intent.getComponent().getClassName());
        // Row 4 starts GroupActivity for a result with request code 1; row 6 starts AboutActivity.
        assertEquals(1, groups.requestCode);
        clickRow(main, R.id.linearLayout_more, 6);
        assertEquals(AboutActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        // Back shows the exit dialog and finishes the screen only once the dialog is confirmed.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.alert_exit), shadowOf(dialog).getMessage().toString());
        assertFalse(main.isFinishing());
        confirm(dialog);
        assertTrue(main.isFinishing());
    }

    /** Saves what the QR screen's image view shows (the bitmap over its white background). */
    private File screenshot(ImageView view, String name) throws Exception {
        // Fully transparent pixels (top 8 bits zero) take the view's background colour. The saved
        // PNG then shows the code on that colour, not on transparency.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The casts need a bitmap drawable and a plain colour background; anything else throws
        // ClassCastException.
        int background = ((ColorDrawable) view.getBackground()).getColor();
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] >>> 24 == 0) {
                pixels[i] = background;
            }
        }
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        shot.setPixels(pixels, 0, w, 0, 0, w, h);
        return save(shot, name);
    }

    private File save(Bitmap bitmap, String name) throws Exception {
        // Writes a lossless PNG into the cache directory so a file Uri can point the scan screen
        // at it. try-with-resources closes the stream.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks the file in the album from a scan screen that MainActivity's row 0 started. */
    private ActivityController<ScanActivity> pick(Intent scanIntent, File file) {
        // Builds the scan screen from the intent MainActivity started and presses the album
        // button. It checks that the request asks for any image, then answers with the file's Uri.
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup();
        scan.get().findViewById(R.id.button_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(scan.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        shadowOf(scan.get()).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        idle();
        return scan;
    }

    @Test
    public void qrCodeSharesUuidAndGroupsThroughScanPicture() throws Exception {
        String sharer = "0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0";
        DeviceUtil.saveDeviceUUID(app, sharer);
        List<MyGroup> groups = DeviceUtil.initGroupInfo(app);
        groups.get(1).setName("Kitchen");
        // Renaming one group and giving another id 9 makes the shared list differ from the
        // defaults, so adopting it can be seen.
        groups.get(4).setGroupId(9);
        DeviceUtil.saveGroupInfosGson(app, groups);
        ActivityController<MainActivity> sharerMain = startMain();
        clickRow(sharerMain.get(), R.id.linearLayout_more, 1);
        Intent qrIntent = shadowOf(sharerMain.get()).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), qrIntent.getComponent().getClassName());
        ActivityController<QrCodeActivity> qr = Robolectric.buildActivity(QrCodeActivity.class, qrIntent).setup();
        // The id line shows the UUID's last dash-separated segment.
        assertEquals("id:a5b4c3d2e1f0", text(qr.get(), R.id.textview_id));
        // Brightness is forced full while the code shows and released once the screen pauses and
        // stops.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL,
                qr.get().getWindow().getAttributes().screenBrightness, 0f);
        File code = screenshot((ImageView) qr.get().findViewById(R.id.imageview), "qr.png");
        qr.pause().stop();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                qr.get().getWindow().getAttributes().screenBrightness, 0f);
        sharerMain.pause().stop().destroy();

        // Another phone: its own uuid and the default groups.
        app.getSharedPreferences("lamp_config", Context.MODE_PRIVATE).edit().clear().commit();
        TestSupport.readyPhone();
        MainActivity main = startMain().get();
        String own = LampData.mDeviceUUId;
        assertFalse(sharer.equals(own));
        clickRow(main, R.id.linearLayout_more, 0);
        ShadowActivity.IntentForResult scanStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scanStart.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scanStart.requestCode);

        // A picture without a QR code: the scan screen says so and stays.
        Bitmap blank = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A plain white 40 by 40 picture holds no QR code.
        blank.eraseColor(0xffffffff);
        ActivityController<ScanActivity> scan = pick(scanStart.intent, save(blank, "plain.png"));
        assertFalse(scan.get().isFinishing());
        assertEquals(main.getString(R.string.alert_text_isEmpty), ShadowToast.getTextOfLatestToast());

        // Text that is not an encrypted share changes nothing.
        shadowOf(main).receiveResult(scanStart.intent, Activity.RESULT_OK,
                new Intent().putExtra(LampConfig.INTENT_EXTRA_KEY_QR_SCAN, "not a share"));
        idle();
        assertEquals(own, DeviceUtil.getDeviceUUID(app));

        scan = pick(scanStart.intent, code);
        // The real code finishes the scan screen with RESULT_OK and the scanned text under
        // INTENT_EXTRA_KEY_QR_SCAN. That result is then passed to MainActivity.
        assertTrue(scan.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
        Intent result = shadowOf(scan.get()).getResultIntent();
        assertTrue(result.hasExtra(LampConfig.INTENT_EXTRA_KEY_QR_SCAN));
        shadowOf(main).receiveResult(scanStart.intent, Activity.RESULT_OK, result);
        idle();
        // Adopting the share replaces the UUID and groups (id 9 kept) in memory and storage. It
        // also shows Kitchen as the current group and toasts success.
        assertEquals(sharer, DeviceUtil.getDeviceUUID(app));
        assertEquals(sharer, LampData.mDeviceUUId);
        assertEquals(names(groups), names(LampData.groupInfoList));
        assertEquals(9, LampData.groupInfoList.get(4).getGroupId());
        assertEquals(names(groups), names(saved()));
        assertEquals("Kitchen", text(main, R.id.textView));
        assertEquals(main.getString(R.string.study_success), ShadowToast.getTextOfLatestToast());
    }
}
