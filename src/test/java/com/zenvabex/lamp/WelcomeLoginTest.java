/*
 * Checks when WelcomeActivity logs in to the licence server and what each outcome opens. Login
 * timing and the failure count live in the login_state_info preference, written and read here as
 * LoginStateInfo JSON. A MockWebServer on the port of ApiClient.HTTP_BASE_URL answers with a
 * returnCode, and when it is left unstarted the login fails. Started screens are gathered by class
 * name because WelcomeActivity can start MainActivity and DialogActivity in either order.
 */
package com.zenvabex.lamp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.zenvabex.lamp.activity.MainActivity;
import com.zenvabex.lamp.activity.WelcomeActivity;
import com.zenvabex.lamp.activity.about.DialogActivity;
import com.zenvabex.lamp.activity.about.UpdateAppActivity;
import com.zenvabex.lamp.entity.request.LoginStateInfo;
import com.zenvabex.lamp.request.ApiClient;
import com.zenvabex.lamp.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login WelcomeActivity sends to the licence server and what each answer opens. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginTest {

    /**
     * One hour in milliseconds, used to move the stored last-login time back.
     */
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only tests that want answers start it; the failure test first runs with nothing listening.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        TestSupport.readyPhone();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void startServer() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(ApiClient.HTTP_BASE_URL).port());
    }

    private void answer(int returnCode) {
        // answer(1009) queues {"returnCode":1009,"result":null}, and each login uses up the next
        // queued answer.
        server.enqueue(new MockResponse().setBody("{\"returnCode\":" + returnCode + ",\"result\":null}"));
    }

    private void storeState(long prevTime, int failCount) {
        // Writes the state as JSON, for example a prevTime an hour back with a failCount of 10.
        SharedPreferencesUtils.getInstance(app).saveSharedPreferences("login_state_info",
                "{\"prevTime\":" + prevTime + ",\"failCount\":" + failCount + "}");
    }

    private int storedFailCount() {
        return SharedPreferencesUtils.getInstance(app)
                .readObjectToSharedPreferences("login_state_info", LoginStateInfo.class).getFailCount();
    }

    /** Starts the launcher screen and returns the next n screens it starts, in any order. */
    private static Map<String, Intent> welcomeStarts(int n) throws Exception {
        return started(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), n);
    }

    private static Map<String, Intent> started(Activity activity, int n) throws Exception {
        Map<String, Intent> started = new HashMap<>();
        // Loops until n distinct classes are seen; nextStarted fails after ten seconds of waiting.
        while (started.size() < n) {
            Intent intent = TestSupport.nextStarted(activity);
            started.put(intent.getComponent().getClassName(), intent);
        }
        return started;
    }

    /** Checks that MainActivity was opened, and the DialogActivity with the code if one is given. */
    private static Intent dialog(Map<String, Intent> started, int code) {
        assertTrue(started.keySet().toString(), started.containsKey(MainActivity.class.getName()));
        Intent intent = started.get(DialogActivity.class.getName());
        // A code of 0 means no DialogActivity is expected; one that is present must carry the
        // given loginResult.
        assertEquals(code, intent == null ? 0 : intent.getIntExtra("loginResult", 0));
        return intent;
    }

    @Test
    public void loginIsSentOnlyWhenTheLastIsADayOld() throws Exception {
        startServer();
        answer(1009);
        // With the last login 23 hours back, no request is sent and only MainActivity opens.
        storeState(System.currentTimeMillis() - 23 * HOUR, 0);
        dialog(welcomeStarts(1), 0);
        // At 25 hours the login goes out, and answer 1009 opens no dialog.
        storeState(System.currentTimeMillis() - 25 * HOUR, 0);
        dialog(welcomeStarts(1), 0);
        // The login runs in the background, so the request is awaited for up to ten seconds.
        assertEquals("/login", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        // A count of one proves the 23-hour start sent nothing.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failuresAreCountedAndTenBlockEntryUntilRetried() throws Exception {
        // No server: the login fails and the ninth failure becomes the tenth.
        storeState(System.currentTimeMillis() - 25 * HOUR, 9);
        dialog(welcomeStarts(1), 0);
        // The failed login is stored asynchronously, so the count is polled.
        TestSupport.waitFor(() -> storedFailCount() == 10);

        // Ten failures and a recent login: no MainActivity, the blocking dialog for a result.
        storeState(System.currentTimeMillis() - HOUR, 10);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent intent = started(welcome, 1).get(DialogActivity.class.getName());
        // The dialog carries loginResult 1000 and was started for result with request code 1.
        assertEquals(1000, intent.getIntExtra("loginResult", 0));
        assertEquals(1, shadowOf(welcome).getNextStartedActivityForResult().requestCode);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        // The dialog's jump button finishes it with result code 8.
        dialog.findViewById(R.id.dialog_jump).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(8, shadowOf(dialog).getResultCode());

        // The result makes WelcomeActivity log in again; any answer clears the count.
        startServer();
        answer(1009);
        // Result code 8 and the dialog's result intent are handed back; the stored login is only
        // an hour old, yet a request goes out.
        shadowOf(welcome).receiveResult(intent, 8, shadowOf(dialog).getResultIntent());
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        TestSupport.waitFor(() -> storedFailCount() == 0);

        // Back in the dialog shown again closes every screen, WelcomeActivity too.
        Intent again = started(welcome, 1).get(DialogActivity.class.getName());
        DialogActivity second = Robolectric.buildActivity(DialogActivity.class, again).setup().get();
        // WelcomeActivity is still open before Back, so its finish below follows from the dialog's
        // key handling.
        assertFalse(welcome.isFinishing());
        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(second.isFinishing());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void answerCodesOpenTheirDialogOrToast() throws Exception {
        startServer();
        // Each start takes the next queued answer: 1001, then 1008, then 1005.
        answer(1001);
        answer(1008);
        answer(1005);
        dialog(welcomeStarts(2), 1001);

        Intent intent = dialog(welcomeStarts(2), 1008);
        DialogActivity update = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        // For 1008, the jump button opens UpdateAppActivity and closes the dialog.
        update.findViewById(R.id.dialog_jump).performClick();
        assertEquals(UpdateAppActivity.class.getName(),
                TestSupport.nextStarted(update).getComponent().getClassName());
        assertTrue(update.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Answer 1005 opens MainActivity alone.
        dialog(started(welcome, 1), 0);
        // Shown at once and again 3.5 s later, and no dialog.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        // The toast shown twice is the login-expired text.
        assertTrue(ShadowToast.showedToast(welcome.getString(R.string.login_expire_result_toast)));
        // MainActivity has already been taken from the queue, so null means nothing else was
        // started.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void refusalsCloseTheStartAndNoNetworkAsksToReconnect() throws Exception {
        // A permission refused: its toast, and the start closes.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(300, ask.requestCode);
        // The result marks the first requested permission denied and the second granted; that one
        // refusal brings the storage toast and closes the start.
        welcome.onRequestPermissionsResult(300, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("SD卡读写权限获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());

        // Bluetooth off: the start asks to turn it on, and a refusal closes it.
        TestSupport.readyPhone();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With Bluetooth off, the start asks for result to turn it on, and cancelling closes the
        // start.
        ShadowActivity.IntentForResult turnOn = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, turnOn.intent.getAction());
        shadowOf(welcome).receiveResult(turnOn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(welcome.isFinishing());

        // No network: the reconnect alert instead of a login.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // clearAllNetworks leaves the ConnectivityManager with no network to report.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(welcome.getString(R.string.alert_check_network),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
