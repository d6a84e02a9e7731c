/*
 * Shows a screen that downloads an APK from a fixed server address on a background task, shows its
 * percent progress, and checks that the file is signed with the same certificates as the running
 * app before passing it to the installer. onCreate binds the views, wires the buttons and starts
 * the first DownloadTast. Each download resets the progress views first, then streams into the
 * app's private files directory. The worker thread sends STATUS_UPDATE_UI or STATUS_FAIL messages
 * to mHandler, which updates the views on the main thread. On success, onPostExecute closes all
 * tracked activities and installs the file from the same path.
 */
package com.zenvabex.lamp.activity.about;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.request.ApiClient;
import com.zenvabex.lamp.util.ActivityCollect;
import com.zenvabex.lamp.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateAppActivity extends Activity {
    @Bind(R.id.textView_alert)
    TextView mTextViewAlert;
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.textView1)
    TextView mTextView1;
    @Bind(R.id.textView2)
    TextView mTextView2;
    @Bind(R.id.linearLayout_progress)
    LinearLayout mLinearLayoutProgress;
    @Bind(R.id.imageview_alert)
    LinearLayout mImageviewAlert;
    @Bind(R.id.button_download)
    Button mButtonDownload;
    @Bind(R.id.button_exit)
    Button mButtonExit;
    @Bind(R.id.linearlayout_buttom)
    LinearLayout mLinearlayoutButtom;
    Context mContext;
    String mUrl;
    String mFileName;

    DownloadTast mTast;
    /**
     * Absolute path of the app's private files directory. It is set in onCreate, and both
     * doInBackground and onPostExecute build the APK path from it.
     */
    private String DIR;
    /**
     * Read once when the activity is constructed. doInBackground checks this snapshot, not the
     * storage state at the time of the download.
     */
    private String mState = Environment.getExternalStorageState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_app);
        ButterKnife.bind(this);
        ActivityCollect.addActivity(this);
        mContext = this;
        // Must be set before any DownloadTast starts, because the task resolves its target file
        // against it.
        DIR = getFilesDir().getAbsolutePath();

        // The local file name comes from the app name resource plus ".apk". The download is saved
        // under this name whatever name the URL asks the server for.
        mFileName = getResources().getString(R.string.app_name) + ".apk";
        mUrl = ApiClient.HTTP_BASE_URL + "/download?name=smartElectricFan.apk";

        if (!TextUtils.isEmpty(mUrl)) {
            // Listeners are attached before the first download starts, so the retry and exit
            // buttons work as soon as STATUS_FAIL reveals them.
            initEvent();
            new DownloadTast().execute(mUrl, mFileName);
        } else {
            Toast.makeText(mContext, "异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the progress views to 0% and hides the failure alert and buttons. It runs on the main
     * thread from onPreExecute before every download, including retries.
     */
    public void initView() {
        mProgressBar.setMax(100);
        mLinearlayoutButtom.setVisibility(View.GONE);
        mTextView1.setText("0%");
        mTextView2.setText("0/100");
        mImageviewAlert.setVisibility(View.GONE);
        mLinearLayoutProgress.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        mButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the download held in mTast before a new one starts writing to the same
                // file.
                if (mTast != null) {
                    mTast.cancel(true);
                }
                mTast = new DownloadTast();
                mTast.execute(mUrl, mFileName);
            }
        });

        mButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes every activity registered with ActivityCollect, including this one,
                // which registered itself in onCreate.
                ActivityCollect.removeAllActivity();
            }
        });
    }

    /**
     * Compares the archive's signing certificates with those of the installed app as sets, so
     * their order does not matter. It returns false when the archive cannot be parsed, has no
     * signatures, or the app's own package is not found.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null
                    && new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void installApk(Context context, File file) {
        AppUtils.installApp(file, context);
    }

    public static final int STATUS_FAIL = 0;
    public static final int STATUS_UPDATE_UI = 1;

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there. Views may be changed here but not from doInBackground.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STATUS_FAIL) {
                // On failure the alert and buttons are shown and the progress views are hidden, so
                // the user can retry or exit.
                mLinearlayoutButtom.setVisibility(View.VISIBLE);
                mImageviewAlert.setVisibility(View.VISIBLE);
                mLinearLayoutProgress.setVisibility(View.GONE);
            } else if (msg.what == STATUS_UPDATE_UI) {
                // arg1 is a percentage. For example, 42 sets the bar to 42 and shows "42%" and
                // "42/100".
                mProgressBar.setProgress(msg.arg1);
                mTextView1.setText(msg.arg1 + "%");
                mTextView2.setText(msg.arg1 + "/100");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so the default back handling does not run. The screen is
        // left only through the exit button or the install step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Takes the URL and the file name as parameters 0 and 1. It returns the saved file, or null
     * when the download or the signature check fails.
     */
    private class DownloadTast extends AsyncTask<String, Integer, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            initView();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected File doInBackground(String... strings) {
            File file = null;

            // 如果SD卡已经装载
            if (mState.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // 应用私有目录下的目标文件，别的应用无法在校验后替换它
                    file = new File(DIR, strings[1]);
                    // 文件输出流
                    OutputStream output = new FileOutputStream(file);
                    // 打开http连接
                    HttpURLConnection conn = (HttpURLConnection) new URL(strings[0]).openConnection();
                    // 连接输入流
                    InputStream input = conn.getInputStream();
                    // 缓冲区
                    byte[] buffer = new byte[1024];
                    // 开始获取文件实际大小
                    long fileMaxLen = conn.getContentLength();
                    // 当前已经下载的大小
                    int curLen = 0;
                    // Progress is the share of bytes read so far out of the content length. For
                    // example, 512 of 2048 bytes gives (512/2048)*100 = 25. One message is sent
                    // for each buffer read, so the same percentage can be sent several times.
                    int readLen = 0;

                    while ((readLen = input.read(buffer)) != -1) {
                        // 向文件写入数据
                        output.write(buffer, 0, readLen);
                        // 叠加已经下载的数据
                        curLen += readLen;
                        // 当前进度的百分比
                        int progress = (int) (((double) curLen / fileMaxLen) * 100);
                        // 发送消息
                        Message message = new Message();
                        message.arg1 = progress;
                        message.what = STATUS_UPDATE_UI;
                        mHandler.sendMessage(message);
                    }
                    // The output stream is closed before the signature check, so the whole archive
                    // is written out when PackageManager parses it.
                    output.close();
                    input.close();
                    // 校验安装包签名与当前应用一致
                    if (!isSignedLikeThisApp(file)) {
                        // A mismatched APK is deleted and reported as a failure. Returning null
                        // makes onPostExecute skip the install.
                        file.delete();
                        mHandler.sendEmptyMessage(STATUS_FAIL);
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any network or file error during the download or check shows the failure
                    // views and returns null.
                    mHandler.sendEmptyMessage(STATUS_FAIL);
                    return null;
                }
            } else {
                // When storage was not mounted at creation, nothing is downloaded and the
                // still-null file is returned.
                mHandler.sendEmptyMessage(STATUS_FAIL);
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);

            if (file != null) {
                // Tracked activities are closed first. The installer is then given the same
                // DIR/mFileName path the download wrote.
                ActivityCollect.removeAllActivity();
                File apkFile = new File(DIR, mFileName);
                installApk(mContext, apkFile);
            }
        }
    }
}
