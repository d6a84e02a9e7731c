/*
 * Startup screen that shows the app version and decides whether to enter MainActivity. On API 21
 * and newer it loads the saved login request and login state from shared preferences, checks three
 * permissions, asks for Bluetooth to be turned on if it is off, and then checks connectivity. With
 * a network, mTimer runs checkForLogin after one second. That method logs in again if no login
 * time is stored or the last one is 24 or more hours old, then opens MainActivity unless the
 * stored failure count has reached 10. Without a network, a non-cancelable alert offers a
 * reconnect, which shows a spinner for three seconds and then repeats the network check. Server
 * replies update the saved failure count, login time and card number.
 */
package com.zenvabex.lamp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.about.DialogActivity;
import com.zenvabex.lamp.activity.base.BaseActivity;
import com.zenvabex.lamp.entity.request.LoginRequest;
import com.zenvabex.lamp.entity.request.LoginStateInfo;
import com.zenvabex.lamp.entity.result.LoginResult;
import com.zenvabex.lamp.request.MyCallback;
import com.zenvabex.lamp.request.RequestCenter;
import com.zenvabex.lamp.util.AppUtils;
import com.zenvabex.lamp.util.DeviceUtil;
import com.zenvabex.lamp.util.SharedPreferencesUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎界面（检查网络后在此处登录，
 * 距上次登录超过24小时重新登录，
 * 并显示当前版本）
 */
public class WelcomeActivity extends BaseActivity {

    private String TAG = "WelcomeLogin";
    /**
     * Request code for the system prompt that enables Bluetooth; onActivityResult matches it and
     * either goes on to the network check or finishes.
     */
    public static final int BLE_REQUEST_CODE = 10;
    @Bind(R.id.textView_version)
    TextView versionNameTv;
    /**
     * Saved under "login_request_info"; it may stay null until getLoginRequest builds a default
     * one.
     */
    LoginRequest mLoginRequest;
    /**
     * Saved under "login_state_info"; it holds the last successful login time and the failure
     * count, and initData makes sure it is not null.
     */
    LoginStateInfo mLoginstateInfo;
    SharedPreferencesUtils mSharedPreferencesUtils;
    ProgressDialog mProgressDialog;
    /**
     * Non-cancelable builder that is reused; each no-network pass in checkForEntrance sets its
     * message and button again before it creates a dialog.
     */
    AlertDialog.Builder mAlertBuilder;
    Toast mToast;
    /**
     * Created in initView; it schedules the delayed checkForLogin and is cancelled on back press
     * and in onDestroy.
     */
    Timer mTimer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // Below API 21 nothing is loaded and no login is tried; the activity only shows a dialog
        // whose button closes it.
        if (Build.VERSION.SDK_INT >= 21) {
            initData();
            initView();
        } else {
            //不支持的手机型号
            showCloseDialog();
        }
    }

    public void showCloseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.alert_disable_ble));
        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        mSharedPreferencesUtils = SharedPreferencesUtils.getInstance(mContext);
        //如果上次存储的bean不存在，则等于创建一个初始的对象
        mLoginRequest = mSharedPreferencesUtils.readObjectToSharedPreferences("login_request_info", LoginRequest.class);
        // Only the state object gets a default here; a missing login request stays null and is
        // filled in later by getLoginRequest.
        mLoginstateInfo = mSharedPreferencesUtils.readObjectToSharedPreferences("login_state_info", LoginStateInfo.class);
        if (mLoginstateInfo == null) {
            mLoginstateInfo = new LoginStateInfo();
        }
    }

    /**
     * 检查是否有网络
     */
    private void checkForEntrance() {
        //有网络执行登录 --- 判断有没有超过24小时
        if (isNetworkAvailable()) {
            // The task runs on the Timer's own background thread after 1000 ms, not on the UI
            // thread.
            TimerTask task = new TimerTask() {
                public void run() {
                    checkForLogin();
                }
            };
            mTimer.schedule(task, 1000);
        } else {
            Log.d(TAG, "onCreate11: 网络连接失败");
            mAlertBuilder.setMessage(getString(R.string.alert_check_network));
            // The reconnect button shows the spinner and starts progDialog, whose cancel listener
            // calls this method again, so the check repeats until a network is found or the user
            // leaves.
            mAlertBuilder.setPositiveButton(getString(R.string.reconnection), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialogShow();
                    progDialog();
                }
            });
            mAlertBuilder.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the user refusing the Bluetooth prompt, closes
        // the welcome screen.
        if (requestCode == BLE_REQUEST_CODE) {
            Log.e(TAG, "onActivityResult: ----------------->kaiqilanya" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                checkForEntrance();
            } else {
                finish();
            }
        } else if (resultCode == 8 && requestCode == 1) {
            loginMainPage();
            if (!failLoginState()) {
                startActivity(MainActivity.class);
                finish();
            } else {
                showLoginDialog(1000);
            }
        }
    }

    /**
     * 检查登录状态
     */
    private void checkForLogin() {
        // Hides the spinner that may still be showing from an earlier reconnect.
        mProgressDialog.dismiss();
        // A login is sent only when no login time is stored or the last one is at least 24 hours
        // old; otherwise entry rests on the saved state alone.
        if (hasPrevLoginTimeout()) {
            loginMainPage();
        }
        //判断登录错误次数是否过多
        if (!failLoginState()) {
            startActivity(MainActivity.class);
            finish();
        } else {
            showLoginDialog(1000);
        }
    }


    /**
     * 获取唯一识别码
     */
    private String getUuid() {
        return DeviceUtil.getDeviceUUID(mContext);
    }

    /**
     * 获取app版本号
     */
    private String getVersion() {
        // If the package info cannot be read, the value stays "0".
        String version = "0";
        try {
            String pkName = this.getPackageName();
            version = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            Log.d(TAG, "package info wrong code :" + e);
        }
        return version;
    }

    /**
     * 进度等待弹框显示
     */
    private void dialogShow() {
        mProgressDialog.show();
        //设置弹框大小
        WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
        lp.width = 400;
        lp.height = 400;
        mProgressDialog.getWindow().setAttributes(lp);
    }


    @Override
    public void initView() {
        // The timer and dialogs are created before initPermissions. With all permissions granted,
        // that call goes straight through initBleAndLogin to checkForEntrance, which uses mTimer,
        // mAlertBuilder and mProgressDialog.
        versionNameTv.setText(DeviceUtil.versionName(this));
        mTimer = new Timer();
        initDialog();
        mToast = new Toast(mContext);
        initPermissions();
    }

    private void initPermissions() {
        // If any of the three permissions is missing, the method stops here, so neither the
        // Bluetooth step nor the login step runs.
        if (AppUtils.isReadWriteExternalStorageGranted(this)
                && AppUtils.isReadPhoneStateGranted(this)
                && AppUtils.isAccessCoarseLocationGranted(this)
                ) {
            DeviceUtil.initDeviceInfo(mContext);
            initBleAndLogin();
        }
    }

    public void initBleAndLogin() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, the result of the system prompt comes back to onActivityResult under
        // BLE_REQUEST_CODE.
        if (!mBluetoothAdapter.isEnabled()) {
            //未打开蓝牙
            Intent blueToothSettings = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            //做蓝牙是否开启的回调接收
            startActivityForResult(blueToothSettings, BLE_REQUEST_CODE);
        } else {
            checkForEntrance();
        }
    }

    /**
     * requestPermission回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code leaves the tip empty.
        String tips = "";
        switch (requestCode) {
            case 300:
                tips = "SD卡读写权限获取失败";
                break;
            case 301:
                tips = "手机状态获取失败";
                break;
            case 303:
                tips = "权限获取失败";
                break;
        }
        // On success the activity is recreated, so onCreate runs the permission check again.
        // Otherwise the tip is shown and the activity closes; for example, a denied request 301
        // shows the phone-state message.
        if (AppUtils.checkPermissionGranded(permissions, grantResults)) {
            recreate();
        } else {
            showToash(tips);
            finish();
        }
    }


    /**
     * 实例化相关dialog
     */
    private void initDialog() {
        // Built once and reused by every no-network alert; with cancelable set to false, the user
        // must press its button.
        mAlertBuilder = new AlertDialog.Builder(mContext);
        mAlertBuilder.setCancelable(false);
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);//设置进度条是否可以按退回键取消
        mProgressDialog.setCanceledOnTouchOutside(false);// 点击进度条以外区域是否有响应
    }

    /**
     * 加载等待框事件及设计
     */
    private void progDialog() {
        mProgressDialog.setContentView(R.layout.textview_dialog);
        // A background thread cancels the spinner after 3000 ms. The cancel listener set below
        // reacts to that cancel by running checkForEntrance again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    mProgressDialog.cancel();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                checkForEntrance();
            }
        });
    }

    public void loginMainPage() {
        Log.d(TAG, "loginMainPage: --->enter here");
        // getLoginRequest builds a default request when none was saved and always refreshes the
        // software version.
        mLoginRequest = getLoginRequest();
        /**发送服务器进行登录**/
        RequestCenter.getInstance().login(mLoginRequest, new MyCallback<LoginResult>() {
            @Override
            public void getCallbackData(LoginResult result) {
                Log.d(TAG, "getCallbackData: resultCode:---------->" + result.getReturnCode());
                Log.d(TAG, "getCallbackData  cardnum:---->" + result.getResult());
                // Every server reply, success or error, resets the failure count to 0 and saves
                // it; only onFailure increases the count.
                mLoginstateInfo.setFailCount(0);
                mSharedPreferencesUtils.saveObjectToSharedPreferences("login_state_info", mLoginstateInfo);
                // Return code 0 means success, so the current time and the returned card number
                // are saved.
                if (result.getReturnCode() == 0) {
                    //若登录成功则更新本地保存登录时间及cardnumber
                    saveLoginInfo(result.getResult());
                } else {
                    // Codes 1002, 1003 and 1004 share dialog code 1004; codes 1005 and 1007 only
                    // show a toast; any code not listed is ignored.
                    switch (result.getReturnCode()) {
                        case 1001:
                            showLoginDialog(1001);
                            break;
                        case 1007:
                            showLoginResultToast(getString(R.string.login_update_result_toast));
                            break;
                        case 1005:
                            showLoginResultToast(getString(R.string.login_expire_result_toast));
                            break;
                        case 1002:
                        case 1003:
                        case 1004:
                            showLoginDialog(1004);
                            break;
                        case 1006:
                            showLoginDialog(1006);
                            break;
                        case 1008:
                            showLoginDialog(1008);
                            break;
                    }
                }
            }

            @Override
            public void onFailure() {
                // Each failed request adds one to the saved count; after ten of them,
                // failLoginState returns true.
                failLoginCount();
            }

        });
    }

    /***
     * 登录错误次数自增一次并保存
     */

    private void failLoginCount() {
        mLoginstateInfo.setFailCount(mLoginstateInfo.getFailCount() + 1);
        Log.d(TAG, "saveLoginInfo: ------>count:" + mLoginstateInfo.getFailCount());
        mSharedPreferencesUtils.saveObjectToSharedPreferences("login_state_info", mLoginstateInfo);
    }

    /**
     * 判定是否登录错误次数过多
     */
    private boolean failLoginState() {
        // The limit is inclusive: a count of 9 still allows entry, while a count of 10 blocks it.
        return mLoginstateInfo.getFailCount() >= 10;
    }

    /***
     * 判断之前是否有登录且距上次登录超过一天
     */
    private boolean hasPrevLoginTimeout() {
        // A stored time of 0 or less means there has been no successful login yet, so a login is
        // needed.
        if (mLoginstateInfo.getTime() > 0) {
            Date currentDate = new Date();
            long time = currentDate.getTime() - mLoginstateInfo.getTime();
            // Elapsed milliseconds are divided by 3,600,000 and cut to whole hours. For example,
            // 86,399,000 ms gives 23 and no login, while 86,400,000 ms gives 24 and a login.
            int timeLag = (int) (time / (1000 * 60 * 60));
            Log.d(TAG, "initEvent: -----------------》间隔 " + timeLag + "小时");
            return timeLag >= 24;
        }
        return true;
    }

    /**
     * 显示登录提示
     */
    //用全局的Toast
    private void showLoginResultToast(String message) {
        // The field is replaced with the new toast, so the timer tasks below show and cancel this
        // toast and no earlier one.
        mToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        final Timer toastCountTimer = new Timer();
        // The toast is shown at 0 ms and again at 3500 ms. At 5000 ms both the toast and the
        // repeat timer are cancelled, so it is shown twice, and then this timer ends too.
        toastCountTimer.schedule(new TimerTask() {
            public void run() {
                mToast.show();
            }
        }, 0, 3500);
        final Timer disappearTimer = new Timer();
        disappearTimer.schedule(new TimerTask() {
            public void run() {
                mToast.cancel();
                toastCountTimer.cancel();
                disappearTimer.cancel();
            }
        }, 5000);
    }

    /**
     * 显示登录dialog
     */
    private void showLoginDialog(int loginResult) {
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("loginResult", loginResult);
        // Only code 1000, used when the failure limit is reached, is started for a result, which
        // comes back as request code 1; other codes just open DialogActivity.
        if (loginResult == 1000) {
            startActivityForResult(intent, 1);
        } else {
            startActivity(intent);
        }
    }

    /**
     * 登录信息更新
     */
    private void saveLoginInfo(String cardNumber) {
        Date currentDate = new Date();
        mLoginstateInfo.setTime(currentDate.getTime());
        mSharedPreferencesUtils.saveObjectToSharedPreferences("login_state_info", mLoginstateInfo);
        Log.d(TAG, "saveLoginInfo: --->save cardnum:" + cardNumber);
        // A null card number leaves the saved request unchanged, though the login time above is
        // still updated.
        if (cardNumber != null) {
            mLoginRequest.setCardNumber(cardNumber);
            mSharedPreferencesUtils.saveObjectToSharedPreferences("login_request_info", mLoginRequest);
        }
    }

    private LoginRequest getLoginRequest() {
        // The default is built and saved only when nothing was stored; its card number stays
        // "0000" until a successful login replaces it.
        if (mLoginRequest == null) {
            mLoginRequest = new LoginRequest();
            mLoginRequest.setCardNumber("0000");
            mLoginRequest.setProductType(2);
            mLoginRequest.setUserType(1);
            mLoginRequest.setDeviceType(1);
            Log.d(TAG, "getLoginRequest: --->version:" + getVersion());
            mLoginRequest.setUuid(getUuid());
            Log.d(TAG, "getLoginRequest: --->mac uuid:" + getUuid());
            mSharedPreferencesUtils.saveObjectToSharedPreferences("login_request_info", mLoginRequest);
        }
        Log.d(TAG, "getLoginRequest---->本地cardnum: " + mLoginRequest.getCardNumber());
        // The version is set on every call, so a request loaded from storage always carries the
        // current app version.
        mLoginRequest.setSoftwareVersion(getVersion());
        return mLoginRequest;
    }

    /**
     * 获取网络
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Log.d(TAG, "isNetworkAvailable: networkstate unavailable");
            return false;
        } else {
            // Each network is checked in turn, and the first one in the CONNECTED state returns
            // true; an empty array falls through to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                // A null array here means no network information, so the result is false.
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            Log.d(TAG, "isNetworkAvailable: networkstateavailable");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cancelling the timer before finishing stops a pending checkForLogin from starting
        // MainActivity after the user backs out.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also stops the delayed login check when the activity is destroyed some other way
        // than the back key.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


}
