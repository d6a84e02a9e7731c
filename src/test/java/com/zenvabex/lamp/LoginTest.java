/*
 * Checks LoginActivity's card-number rules and its scan and register buttons, and the
 * RegisterActivity page. setUp gives each test a fresh login screen and its card field. loginWith
 * types a number, presses login and returns the newest toast. Outcomes are read from that toast
 * and from what the screen starts, finishes or stores.
 */
package com.zenvabex.lamp;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.zenvabex.lamp.activity.MainActivity;
import com.zenvabex.lamp.activity.about.ScanActivity;
import com.zenvabex.lamp.activity.login.LoginActivity;
import com.zenvabex.lamp.activity.login.RegisterActivity;
import com.zenvabex.lamp.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card-number login screen and the register page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login;
    private EditText card;

    @Before
    public void setUp() {
        TestSupport.readyPhone();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        card = (EditText) login.findViewById(R.id.edittext_cardnum);
    }

    private String loginWith(String number) {
        card.setText(number);
        login.findViewById(R.id.button_login).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void validCardNumberLogsInAndOpensMain() throws Exception {
        // An 11-digit number succeeds. The screen starts MainActivity, finishes itself and stores
        // the number as JSON under UserInfo.
        assertEquals(login.getString(R.string.toashtext_loginsuccess), loginWith("12345678901"));
        Intent next = TestSupport.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("{\"cardNum\":\"12345678901\"}",
                SharedPreferencesUtils.getInstance(login).readSharedPreferences("UserInfo"));
    }

    @Test
    public void shortNumbersAreRefusedScanFillsFieldRegisterIsComing() {
        assertEquals(login.getString(R.string.toashtext_login_isempty), loginWith(""));
        // Ten digits give the length toast. Neither refused attempt starts a screen or finishes
        // the login screen.
        assertEquals(login.getString(R.string.toashtext_login_data_len), loginWith("1234567890"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.ic_enter_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // Dropping the recorded scan start keeps the final null check about the register button
        // alone.
        shadowOf(login).clearNextStartedActivities();
        // The number is taken from either the qr_scan_result extra or the ZXing result extra. A
        // cancelled result leaves the field as it was.
        shadowOf(login).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("qr_scan_result", "98765432101"));
        assertEquals("98765432101", card.getText().toString());
        shadowOf(login).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "55555555555"));
        assertEquals("55555555555", card.getText().toString());
        shadowOf(login).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("55555555555", card.getText().toString());

        int toasts = ShadowToast.shownToastCount();
        // Register only adds one toast and starts nothing.
        login.findViewById(R.id.button_register).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerPageSaysRegistrationIsComing() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The register layout is the content frame's first child, and its own first child is the
        // text checked.
        ViewGroup page = (ViewGroup) ((ViewGroup) register.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) page.getChildAt(0);
        assertEquals(register.getString(R.string.register_page), text.getText().toString());
    }
}
