/*
 * Checks for an app update by downloading a profile text file with OkGo, choosing the US or CN
 * address from the locale, then parsing its version, content and apkUrl lines. A newer version
 * opens a dialog that lists the content items. English users are sent to the Play Store, while
 * others get an in-dialog APK download with progress, retry and install. One shared instance keeps
 * mContext, textArray and apkUrl in fields: applyUpdate sets the context, haveNewVersion fills the
 * other two, and the dialog and downloadApp read them later, so a check must run before a
 * download.
 */
package com.zenvabex.lamp.download;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.request.FanUrl;
import com.zenvabex.lamp.util.AppUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class DownloadController {

    /**
     * Overwritten by each applyUpdate call and used by every later callback, so the shared
     * instance holds on to the most recent context.
     */
    private Context mContext;

    private static final String TAG = "DownloadController";

    /**
     * The holder class is initialised only when newInstance first touches it, and JVM class
     * initialisation creates exactly one instance.
     */
    private static class Holder{
        public static DownloadController instance = new DownloadController();
    }

    private DownloadController(){

    }

    /**
     * Despite the name, every call returns the same shared instance.
     */
    public static DownloadController newInstance(){
        return Holder.instance;
    }

    /**
     * With showHint false there is no progress dialog, no "no new version" toast and no error
     * toast, so a failed check stays silent.
     */
    public void applyUpdate(Context context){
        applyUpdate(context,false);
    }

   public void applyUpdate(Context context,boolean showHint){
        mContext = context;
        String hintUrl = FanUrl.PROFILE_CN;
        // Only the exact language code "en" picks the US profile; for example "fr" or "zh" gets
        // the CN one.
        if (Locale.getDefault().getLanguage().equals("en")) {
            hintUrl = FanUrl.PROFILE_US;
        }
        GetRequest<File> request = OkGo.<File>get(hintUrl).tag(this);
        request.execute(new FileCallback() {
            // Stays null when showHint is false, which is why onError and onSuccess check it for
            // null before use.
            android.app.AlertDialog progressDialog;
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                if(showHint){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    ProgressBar progressBar = new ProgressBar(context);
                    LinearLayout linearLayout = new LinearLayout(mContext);
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.setMinimumHeight(400);
                    linearLayout.setMinimumWidth(400);
                    linearLayout.addView(progressBar);
                    builder.setView(linearLayout);
                    progressDialog = builder.show();
                    WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
                    // These 400 values are raw pixels, not dp, and they are applied to the dialog
                    // window after show().
                    layoutParams.width = 400;
                    layoutParams.height = 400;
                    progressDialog.getWindow().setAttributes(layoutParams);
                    // Cancelling the spinner, for example with Back, cancels every OkGo request in
                    // the app, not only this check.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.i(TAG, "onCancel: 点击了取消");
                            OkGo.getInstance().cancelAll();
                        }
                    });
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // The toast appears only when the spinner dialog is visible, which ties error
                // feedback to showHint.
                if (progressDialog != null && progressDialog.isShowing()) {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                File body = response.body();
                // haveNewVersion also fills textArray and apkUrl as a side effect, and the dialog
                // below and downloadApp depend on them.
                if(null != body && haveNewVersion(body)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update,null);
                    builder.setView(view);
                    LinearLayout textGroup = view.findViewById(R.id.ll_update_text);
                    TextView tvCancel = view.findViewById(R.id.tv_cancel);
                    TextView tvUpdate = view.findViewById(R.id.tv_update);

                    //填充textGroup
                    if(null != textArray){
                        // Items are numbered from 1, so content "a-b" becomes the lines "1.a" and
                        // "2.b".
                        for(int i=0;i<textArray.length;i++){
                            TextView textView = new TextView(textGroup.getContext());
                            textView.setPadding(0,0,0,12);
                            textView.setText((i+1) + "." + textArray[i]);
                            textView.setTextColor(mContext.getResources().getColor(R.color.black));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            textGroup.addView(textView);
                        }
                    }
                    // The dialog is shown before the listeners are set because both buttons need
                    // the returned dialog to close it.
                    AlertDialog alertDialog = builder.show();
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                        }
                    });

                    tvUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // English users are sent to the store; everyone else downloads the APK
                            // inside this same dialog view.
                            if(Locale.getDefault().getLanguage().equals("en")){
                                alertDialog.cancel();
                                jumpToPlayStore();
                            }else{
                                startUpdate(view,textGroup,alertDialog);
                            }
                        }
                    });
                }else if(showHint){
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.no_new_version),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * setPackage limits the intent to the store app, so a device without it throws
     * ActivityNotFoundException and gets a toast instead.
     */
    private void jumpToPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+mContext.getPackageName());
        intent.setData(uri);
        intent.setPackage("com.android.vending");
        try{
            mContext.startActivity(intent);
        }catch(ActivityNotFoundException e){
            Toast.makeText(mContext,mContext.getString(R.string.have_not_google_play),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both fields are written only by haveNewVersion; downloadApp reads apkUrl and the update
     * dialog reads textArray.
     */
    private String[] textArray = null;
    private String apkUrl = null;

    /**
     * Reads key=value lines. If the file says version=12 and the installed code is 10, the result
     * is true; if the installed code is 12 or more, parsing stops at once, so content or apkUrl
     * lines after it are never read. Any exception, such as a non-numeric version or a line with
     * no '=', ends parsing and leaves the result as set so far.
     */
    private boolean haveNewVersion(File file){
        boolean result = false;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line;
            while( null != (line = bufferedReader.readLine())){
                if(line.startsWith("version")){
                    Log.i(TAG,"version: " + line);
                    // Without a limit, split keeps only the text between the first and second '='.
                    String version = line.split("=")[1].trim();
                    //当前版本不低于服务器版本时停止解析
                    if(AppUtils.packageCode(mContext) >= Integer.parseInt(version)){
                        break;
                    }
                    result = true;
                }else if(line.startsWith("content")){
                    Log.i(TAG,"content: " + line);
                    // Items are split on '-', so "content=fix-speed" gives ["fix", "speed"]; a
                    // hyphen inside an item also splits it.
                    textArray = line.split("=")[1].trim().split("-");
                }else if(line.startsWith("apkUrl")){
                    // The limit of 2 keeps any later '=' in the URL, so "apkUrl=path?k=v" gives
                    // "path?k=v".
                    apkUrl = line.split("=", 2)[1].trim();
                }else{
                    Log.e(TAG,"获取版本信息出现了问题：" + line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closing the underlying stream is enough here, because the reader wraps it and is not
            // used again after the loop.
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Switches the same dialog from the choice buttons to progress mode and makes it
     * non-cancelable, so only the cancel-update button can close it during the download.
     */
    private void startUpdate(View view,LinearLayout textGroup, AlertDialog alertDialog){
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        TextView tvPro = view.findViewById(R.id.tv_progress);
        TextView tvReDownload = view.findViewById(R.id.tv_re_download);
        TextView tvCancelUpdate = view.findViewById(R.id.tv_cancel_update);
        View llButton = view.findViewById(R.id.ll_select_button);
        View llProgress = view.findViewById(R.id.ll_progress);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);

        textGroup.setMinimumHeight(0);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        llButton.setVisibility(View.GONE);
        llProgress.setVisibility(View.VISIBLE);
        tvTitle.setText(mContext.getResources().getText(R.string.updating));
        // The download starts before the listeners are attached; this works because the listeners
        // only react to later clicks.
        downloadApp(alertDialog,tvTitle,tvPro,tvReDownload,progressBar);
        tvCancelUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and cancels every OkGo request, which also stops this
                // download.
                alertDialog.cancel();
                OkGo.getInstance().cancelAll();
            }
        });

        // A retry resets the bar to 0/100 and turns the red error title back to black, then starts
        // a fresh request with the same apkUrl.
        tvReDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvReDownload.setVisibility(View.GONE);
                tvTitle.setText(mContext.getResources().getText(R.string.updating));
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                progressBar.setProgress(0);
                tvPro.setText("0/100");
                downloadApp(alertDialog,tvTitle,tvPro,tvReDownload,progressBar);
            }
        });
    }

    /**
     * Downloads from apkUrl, updates the bar, and on success closes the dialog and passes the file
     * to AppUtils.installApp.
     */
    private void downloadApp(AlertDialog alertDialog,TextView tvTitle,TextView tvPro,TextView tvReDownload,ProgressBar progressBar){
        GetRequest<File> request = OkGo.<File>get(apkUrl).tag(this);
        request.execute(new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                alertDialog.cancel();
                File body = response.body();
                Log.i(TAG, "onSuccess: 下载完成");
                AppUtils.installApp(body,mContext);
            }

            @Override
            public void downloadProgress(Progress progress) {
                Log.i(TAG, "downloadProgress: " + progress.fraction);
                // Fractions are truncated, so 0.437 becomes 43.
                int pro = (int)(progress.fraction * 100);
                progressBar.setProgress(pro);
                tvPro.setText(pro + "/" + "100");
            }

            @Override
            public void onError(Response<File> response) {
                response.getException().printStackTrace();
                // After a user cancel the dialog is already closed, so the error UI and the retry
                // button are not shown.
                if(alertDialog.isShowing()){
                    Log.i(TAG, "onError: 下载异常");
                    tvTitle.setText(mContext.getResources().getText(R.string.error));
                    tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_red_note));
                    tvReDownload.setVisibility(View.VISIBLE);

                }
            }
        });
    }
}
