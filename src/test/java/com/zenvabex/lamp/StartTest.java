/*
 * Runs the launch screen and the About update check against a separate server process started from
 * stubs/server/StubServer.java, which serves the files under stubs/server/files. The process is
 * started once for the class on the port taken from ApiClient.HTTP_BASE_URL, so the app's own URLs
 * reach it, and it is stopped after the last test. Each test readies the phone through
 * TestSupport, drives the screens with Robolectric and prints what they show as well as asserting
 * it.
 */
package com.zenvabex.lamp;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvabex.lamp.activity.MainActivity;
import com.zenvabex.lamp.activity.WelcomeActivity;
import com.zenvabex.lamp.activity.about.AboutActivity;
import com.zenvabex.lamp.activity.about.DialogActivity;
import com.zenvabex.lamp.request.ApiClient;
import com.zenvabex.lamp.util.DeviceUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The start and the update check as README's start command runs them: the app against the
 * stand-in servers of stubs/server, started on the port of the lamp.server setting. It prints what
 * the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The tests read profile-cn and the package file from this folder to know what the screens
     * must show.
     */
    private static final File FILES = new File("stubs/server/files");
    private static Process standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Launches the JDK's java binary on a single source file, with the port as its one
        // argument; stderr is merged so one reader sees all output.
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/StubServer.java",
                String.valueOf(HttpUrl.get(ApiClient.HTTP_BASE_URL).port())).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        // Reading the first line blocks, so the tests wait for the server's first output.
        System.out.println(out.readLine());
        // The rest is drained on its own thread so the child process never stalls on a full output
        // pipe.
        new Thread(() -> out.lines().forEach(line -> System.out.println("  stand-in: " + line))).start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.destroy();
        standIn.waitFor(); // the next test class may open a server on the same port
    }

    @Before
    public void setUp() {
        TestSupport.readyPhone();
    }

    private static String show(String screen, TextView view) {
        System.out.println(screen + " shows: " + view.getText());
        return view.getText().toString();
    }

    @Test
    public void welcomeGivesWayToMainAndTheLicenceServerRefuses() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // setup() takes the activity through create, start and resume before the version label is
        // read.
        assertEquals("3.4", show("WelcomeActivity", (TextView) welcome.findViewById(R.id.textView_version)));

        Map<String, Intent> started = new HashMap<>();
        // WelcomeActivity starts two screens in no fixed order, so they are keyed by class name; a
        // class started twice would not grow the map, and nextStarted would time out.
        while (started.size() < 2) {
            Intent intent = TestSupport.nextStarted(welcome);
            started.put(intent.getComponent().getClassName(), intent);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                started.get(MainActivity.class.getName())).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        System.out.println("MainActivity shows tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
        assertEquals(main.getString(R.string.lamp), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.fan), tabs.getTabAt(1).getText().toString());
        assertEquals(main.getString(R.string.group_name_1), show("MainActivity", (TextView) main.findViewById(R.id.textView)));

        // The stand-in knows no card: 1002, which WelcomeActivity shows as DialogActivity 1004.
        Intent refusal = started.get(DialogActivity.class.getName());
        // The default 0 makes a missing extra fail the check.
        assertEquals(1004, refusal.getIntExtra("loginResult", 0));
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, refusal).setup().get();
        show("DialogActivity", (TextView) dialog.findViewById(R.id.dialog_title));
    }

    @Test
    public void aboutCheckShowsTheServedVersionAndInstallsItsPackage() throws Exception {
        // With the language set to zh, the dialog's lines are expected to match files/profile-cn.
        DeviceUtil.setLanguage(RuntimeEnvironment.getApplication(), "zh");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.linearlayout_update).performClick();
        // The check finishes off the main thread; waitFor idles the main looper until a dialog
        // holding the update text list exists.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_update_text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();

        List<String> profile = Files.readAllLines(new File(FILES, "profile-cn").toPath(), StandardCharsets.UTF_8);
        // Line two of the profile, without its content= prefix, split on dashes: a-b-c gives a, b
        // and c, shown as 1.a, 2.b and 3.c, one TextView each.
        String[] content = profile.get(1).substring("content=".length()).split("-");
        LinearLayout lines = (LinearLayout) dialog.findViewById(R.id.ll_update_text);
        assertEquals(content.length, lines.getChildCount());
        for (int i = 0; i < content.length; i++) {
            assertEquals((i + 1) + "." + content[i], show("Update dialog", (TextView) lines.getChildAt(i)));
        }

        // The tap downloads the package and then starts the installer, whose intent nextStarted
        // waits for.
        dialog.findViewById(R.id.tv_update).performClick();
        Intent install = TestSupport.nextStarted(about);
        show("Update dialog", (TextView) dialog.findViewById(R.id.tv_progress));
        System.out.println("Installer gets: " + install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's content uri must yield the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(FILES, "smartElectricFan.apk").toPath()),
                TestSupport.read(install));
    }
}
