package com.zenvabex.lamp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvabex.lamp.activity.about.AboutActivity;
import com.zenvabex.lamp.activity.about.UpdateAppActivity;
import com.zenvabex.lamp.request.ApiClient;
import com.zenvabex.lamp.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check with its dialog and download, and UpdateAppActivity's download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The package body served for downloads: 4096 bytes, each set to 7 in setUp.
     */
    private static final byte[] APK = new byte[4096];
    private final MockWebServer server = new MockWebServer();
    private String base;

    @Before
    public void setUp() throws Exception {
        TestSupport.readyPhone();
        Arrays.fill(APK, (byte) 7);
        // The server must be listening before any screen sends a request.
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(ApiClient.HTTP_BASE_URL).port());
        base = ApiClient.HTTP_BASE_URL;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void serve(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    private void serveApk() {
        server.enqueue(new MockResponse().setBody(new Buffer().write(APK)));
    }

    /**
     * Each queued 500 is used up by one request, so the number of tries before the app gives up
     * can be counted.
     */
    private void fail500(int times) {
        for (int i = 0; i < times; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
    }

    /**
     * profile(8, "/lamp.apk") gives the lines version=8, content=a-b-c and apkUrl=<base>/lamp.apk.
     */
    private String profile(int version, String apkPath) {
        return "version=" + version + "\ncontent=a-b-c\napkUrl=" + base + apkPath + "\n";
    }

    /** Opens About in the language given and taps its check-for-update row. */
    private AboutActivity checkFromAbout(String language) {
        DeviceUtil.setLanguage(RuntimeEnvironment.getApplication(), language);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.linearlayout_update).performClick();
        return about;
    }

    /** Waits for the update dialog and returns it. */
    private static Dialog updateDialog() throws Exception {
        // The check runs off the main thread, and the update dialog is recognised by its
        // ll_update_text list.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_update_text) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits for the installer intent and checks it holds the served file. */
    private static void assertInstalls(AboutActivity about) throws Exception {
        Intent install = TestSupport.nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reads the intent's uri through the content resolver and expects exactly the queued APK
        // bytes.
        assertArrayEquals(APK, TestSupport.read(install));
    }

    @Test
    public void onlyANewerVersionIsOfferedAndEnglishGoesToTheStore() throws Exception {
        serve(profile(7, "/lamp.apk"));
        AboutActivity about = checkFromAbout("en");
        final String none = about.getString(R.string.no_new_version);
        // Version 7 is not newer than the app's own, so only the no-new-version toast appears.
        TestSupport.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        // English asks for /profile-en.
        assertEquals("/profile-en", server.takeRequest().getPath());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        serve(profile(8, "/lamp.apk"));
        about.findViewById(R.id.linearlayout_update).performClick();
        // Version 8 is offered, and in English the update button opens the store page instead of
        // downloading.
        updateDialog().findViewById(R.id.tv_update).performClick();
        // There is no wait here: the store intent is started during the click itself.
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.zenvabex.lamp",
                store.getData().toString());
        // Two requests, both profile fetches, show that nothing was downloaded.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void failingServerGivesRequestFailedThenRedownload() throws Exception {
        fail500(4);
        AboutActivity about = checkFromAbout("zh");
        final String failed = about.getString(R.string.request_failed);
        TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Exactly four requests come before the request_failed toast, so the check tries four
        // times and then stops.
        assertEquals(4, server.getRequestCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The download fails on every try: the error title and the re-download button.
        serve(profile(8, "/download?name=lamp.apk"));
        // The queue order is the profile answer, then four failing downloads, then the good
        // package for the re-download.
        fail500(4);
        serveApk();
        about.findViewById(R.id.linearlayout_update).performClick();
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.tv_update).performClick();
        final View again = dialog.findViewById(R.id.tv_re_download);
        // The re-download button turning visible marks the end of the failed tries.
        TestSupport.waitFor(() -> again.getVisibility() == View.VISIBLE);
        assertEquals(about.getString(R.string.error), text(dialog, R.id.dialog_title));
        assertNull(shadowOf(about).getNextStartedActivity());

        again.performClick();
        assertInstalls(about);
        // 4 failed checks + 1 profile + 4 failed downloads + 1 good download = 10.
        assertEquals(10, server.getRequestCount());
        // takeRequest returns requests in arrival order; discarding nine leaves the tenth, the
        // download that worked.
        for (int i = 1; i < 10; i++) {
            server.takeRequest();
        }
        assertEquals("/download?name=lamp.apk", server.takeRequest().getPath());
    }

    @Test
    public void updateAppActivityRejectsForeignPackageAndRetries() throws Exception {
        // The download runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One package is for the download on create and one for the retry.
        serveApk();
        serveApk();
        UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
        final View buttons = update.findViewById(R.id.linearlayout_buttom);
        TestSupport.waitFor(() -> buttons.getVisibility() == View.VISIBLE);
        // UpdateAppActivity downloads a fixed package name without asking for a profile first.
        assertEquals("/download?name=smartElectricFan.apk", server.takeRequest().getPath());
        assertEquals("100%", ((TextView) update.findViewById(R.id.textView1)).getText().toString());
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progressBar)).getProgress());
        // The alert image and the exit button show the download ended without an install; the
        // served bytes are all sevens.
        assertEquals(View.VISIBLE, update.findViewById(R.id.imageview_alert).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.button_exit).getVisibility());
        File apk = new File(update.getFilesDir(), update.getString(R.string.app_name) + ".apk");
        // No file named after the app is left in the files folder.
        assertFalse(apk.exists());

        update.findViewById(R.id.button_download).performClick();
        // The click hides the buttons and resets the percentage at once, before the second
        // download runs.
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals("0%", ((TextView) update.findViewById(R.id.textView1)).getText().toString());
        TestSupport.waitFor(() -> buttons.getVisibility() == View.VISIBLE);
        // The retry ends like the first one: a second request, still no file and no installer.
        assertEquals(2, server.getRequestCount());
        assertFalse(apk.exists());
        assertNull(shadowOf(update).getNextStartedActivity());
    }
}
