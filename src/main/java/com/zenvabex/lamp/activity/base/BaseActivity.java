/*
 * Parent activity that runs DeviceUtil.updateAppLanguage on each new base context and reloads the
 * cached group list from storage when it is empty. It also fixes the screen in portrait, registers
 * the activity with ActivityCollect, and reports resume and pause to Umeng analytics. After an
 * instance-state restore, it rebuilds the device identifiers in LampData for every activity not
 * named WelcomeActivity. Empty initView and initEvent give subclasses defaults they can override.
 */
package com.zenvabex.lamp.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.zenvabex.lamp.application.LampApplication;
import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.entity.MyGroup;
import com.zenvabex.lamp.util.ActivityCollect;
import com.zenvabex.lamp.util.DeviceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AbstractBaseActivity {
    public Context mContext;

    private BaseActivity mActivity;

    private LampApplication mApplication;

    public String TAG;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before super.attachBaseContext, so whatever it changes on newBase is in place when
        // that context is attached.
        DeviceUtil.updateAppLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before mContext is set, so it passes this directly where it needs a context.
        restoreGroupInfo();


        mContext = this;
        // The instance's toString contains the class name and identity hash, so each activity
        // instance gets its own log tag.
        TAG = mContext.toString();
        // 设置屏幕的显示方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (mApplication == null) {
            mApplication = (LampApplication) getApplication();
        }
        mActivity = this;
        ActivityCollect.addActivity(this);
    }

    //恢复数据
    private void restoreGroupInfo() {
        // Reloads only when the shared list is empty, and skips WelcomeActivity by matching its
        // simple class name, so renaming that class changes this behaviour. The stored JSON is
        // parsed as a list of MyGroup.
        if (LampData.groupInfoList.isEmpty() && !getClass().getSimpleName().equals("WelcomeActivity")) {
            String groupInfosGson = DeviceUtil.getGroupInfosGson(this);

            List<MyGroup> groupInfoList = new Gson().fromJson(groupInfosGson,
                    new TypeToken<ArrayList<MyGroup>>() {
                    }.getType());

            LampData.groupInfoList = groupInfoList;
        }
    }

    public void showToash(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Overload that builds an explicit Intent for the given class from mContext.
     */
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the onPause call below, so Umeng can tell when this activity is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        //判断是否是第一次开启,是的话,在其它Activity中初始化
        if (!getClass().getSimpleName().equals("WelcomeActivity")) {
            //读取UUID
            LampData.mDeviceUUId = DeviceUtil.getDeviceUUID(this);
            Log.i("UUID", "onRestoreInstanceState: " + LampData.mDeviceUUId);
            //初始化APP唯一标识
            LampData.mSrc = DeviceUtil.getDeviceSrc(LampData.mDeviceUUId);
            //初始化总控序列号
            LampData.mMasterControlAddr = DeviceUtil.getMasterControlAddr2(LampData.mDeviceUUId);
        }

    }

    /**
     * Empty defaults that widen the package-private abstract hooks to public, so subclasses
     * override only the hooks they use.
     */
    @Override
    public void initView() {
    }

    @Override
    public void initEvent() {
    }
}
