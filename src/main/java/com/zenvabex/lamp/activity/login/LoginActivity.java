/*
 * Login screen that takes a card number, typed in or filled from a QR scan, checks only that it is
 * non-empty and at least 11 characters long, then saves it and opens the main screen. onCreate
 * binds the views and calls initEvent, which attaches one shared click listener to the scan icon
 * and both buttons. The scan icon starts the zxing scanner, and its result comes back through
 * onActivityResult, which writes the scanned text into the card field. No server is contacted:
 * checkForLogin stores the card number in shared preferences, starts MainActivity and finishes
 * this activity.
 */
package com.zenvabex.lamp.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.MainActivity;
import com.zenvabex.lamp.activity.about.ScanActivity;
import com.zenvabex.lamp.activity.base.BaseActivity;
import com.zenvabex.lamp.entity.UserInfo;
import com.zenvabex.lamp.util.SharedPreferencesUtils;
import com.zenvabex.lamp.view.ClearEditText;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {

    @Bind(R.id.ic_enter_scan)
    ImageView icEnterScan;
    @Bind(R.id.button_register)
    Button buttonRegister;
    @Bind(R.id.edittext_cardnum)
    ClearEditText edittextCardnum;
    @Bind(R.id.button_login)
    Button buttonLogin;

    /**
     * 0xc0de is the request code IntentIntegrator.initiateScan uses by default, so scan results
     * are recognised by this value in onActivityResult.
     */
    int REQUEST_CODE_TEST = 0xc0de;
    /**
     * Refreshed from the card field on every click, so checkForLogin saves the text present at the
     * moment of the login tap.
     */
    String mCardNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initEvent();

        Log.d(TAG, "onCreate: -->here");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TEST && resultCode == RESULT_OK) {
            // zxing 发来的信息
            IntentResult result_zxing = IntentIntegrator.parseActivityResult(
                    requestCode,
                    resultCode, data);
            // A result passed back in the "qr_scan_result" extra takes priority over the zxing
            // camera contents when both are present.
            String result_bit_map = identifyQrCodeImg(data);
            String result_zxing_result = identifyQrCodeCamera(result_zxing);

            if (result_bit_map != null) {
                edittextCardnum.setText(result_bit_map);
                // Moves the cursor to the end of the inserted text, so an 11-character result
                // leaves the cursor at index 11.
                edittextCardnum.setSelection(result_bit_map.length());
            } else if (result_zxing_result != null) {
                edittextCardnum.setText(result_zxing_result);
                edittextCardnum.setSelection(result_zxing_result.length());
            } else {
                Toast.makeText(LoginActivity.this, getString(R.string.alert_text_isEmpty), Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other request code, and a scan that did not return RESULT_OK, is only logged.
            Log.d(TAG, "onActivityResult: requestCode:" + requestCode + " resultCode：" + resultCode);
        }
    }


    private String identifyQrCodeImg(Intent data) {
        return data.getExtras().getString("qr_scan_result");
    }

    /**
     * Returns the scanned text, or null both when zxing produced no parse result (after showing a
     * toast) and when the result has no contents.
     */
    private String identifyQrCodeCamera(IntentResult intentResult) {

        if (intentResult == null) {
            Toast.makeText(LoginActivity.this, getString(R.string.alert_scan_text_isEmpty), Toast.LENGTH_LONG).show();
            return null;
        } else {
            if (intentResult.getContents() != null) {
                return intentResult.getContents();

            } else {
                Log.d(TAG, "identifyQrCodeAlbum: ntentResult.getContents-->" + intentResult.getContents());
                return null;
            }

        }
    }

    @Override
    public void initEvent() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCardNum = edittextCardnum.getText().toString();

                switch (view.getId()) {
                    case R.id.ic_enter_scan:
                        // Starts zxing's scanner with ScanActivity as the capture screen and
                        // rotation allowed; the decoded text comes back through onActivityResult.
                        new IntentIntegrator((Activity) mContext)
                                .setOrientationLocked(false)
                                .setCaptureActivity(ScanActivity.class)
                                .initiateScan();
                        break;
                    case R.id.button_login:
                        if (TextUtils.isEmpty(edittextCardnum.getText())) {
                            showToash(getString(R.string.toashtext_login_isempty));
                            break;

                        }
                        // Counts characters only, so a 10-digit entry is rejected while 11 or more
                        // passes; there is no upper bound and no digit check.
                        if (edittextCardnum.length() < 11) {
                            showToash(getString(R.string.toashtext_login_data_len));
                            break;
                        }
                        checkForLogin();
                        break;
                    case R.id.button_register:
                        // Registration is only a placeholder toast here; RegisterActivity is not
                        // opened.
                        showToash("敬请期待～");
                        break;
                    default:
                }
            }
        };
        buttonLogin.setOnClickListener(onClickListener);
        icEnterScan.setOnClickListener(onClickListener);
        buttonRegister.setOnClickListener(onClickListener);
    }

    /**
     * Login succeeds for any card number that passed the checks in the click listener; nothing is
     * verified before saving.
     */
    private void checkForLogin() {
        saveUserInfo(mCardNum);
        Log.d(TAG, "enterMainPage: ---->success");
        showToash(getString(R.string.toashtext_loginsuccess));
        startActivity(MainActivity.class);
        // Finishing removes the login screen, so pressing back from MainActivity does not return
        // here.
        finish();
    }

    /**
     * Wraps the card number in a new UserInfo that has only cardNum set, and stores that object
     * through SharedPreferencesUtils.
     */
    private void saveUserInfo(String userInfo) {
        UserInfo userInfo1 = new UserInfo();
        userInfo1.setCardNum(userInfo);
        SharedPreferencesUtils.getInstance(mContext).saveObjectToSharedPreferences(userInfo1);
    }

}
