/*
 * Hosts the main screen: a two-page pager of lamp and fan fragments under a tab bar, a group
 * picker, and an overflow menu for scanning, codes, groups, language and about. onCreate inflates
 * the layout, binds the views, registers for EventBus, and then builds permissions, popup, dialog,
 * tabs and listeners in that order. Shared state centres on the static mGroupInfo, a working copy
 * of LampData.groupInfoList at slot mIndex; it is written back before the slot changes and on
 * pause, and both fragments reload through initView after it changes. Scan results are decoded
 * into a User that replaces the stored device UUID and group list.
 */
package com.zenvabex.lamp.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.about.AboutActivity;
import com.zenvabex.lamp.activity.about.GroupActivity;
import com.zenvabex.lamp.activity.about.QrCodeActivity;
import com.zenvabex.lamp.activity.about.ScanActivity;
import com.zenvabex.lamp.activity.base.BaseActivity;
import com.zenvabex.lamp.adapter.MoreListAdapter;
import com.zenvabex.lamp.config.LampConfig;
import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.download.DownloadController;
import com.zenvabex.lamp.entity.MyGroup;
import com.zenvabex.lamp.entity.User;
import com.zenvabex.lamp.entity.event.MessageEvent;
import com.zenvabex.lamp.fragment.FanFragment;
import com.zenvabex.lamp.fragment.LampFragment;
import com.zenvabex.lamp.message.MessageControl;
import com.zenvabex.lamp.util.Des3;
import com.zenvabex.lamp.util.DeviceUtil;
import com.zenvabex.lamp.util.DialogUtil;
import com.zenvabex.lamp.view.MyViewPager;
import com.zenvabex.lamp.view.SelectGroupPopuWindow;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.weyye.library.colortrackview.ColorTrackTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @Bind(R.id.tab)
    ColorTrackTabLayout mTab;
    @Bind(R.id.viewPager)
    MyViewPager mViewPager;
    @Bind(R.id.linearLayout_more)
    LinearLayout mLinearLayoutMore;
    @Bind(R.id.linearlayout_group)
    LinearLayout mLinearlayoutGroup;
    @Bind(R.id.linearlayout)
    LinearLayout mLinearlayout;
    @Bind(R.id.textView)
    TextView mTextView;
    LampFragment mLampFragment;
    FanFragment mFanFragment;
    SelectGroupPopuWindow mPickerPopuWindow;
    PopupWindow popupWindow;
    FragmentStatePagerAdapter mFragmentPagerAdapter;
    /**
     * Holds one title per page. getCount returns its length, so it must stay in step with the two
     * fragments that initFragments adds.
     */
    int[] titles = {R.string.lamp, R.string.fan};
    List<Fragment> fragments = new ArrayList<>();
    /**
     * This field is static, so the instance built in initView can be reached without a reference
     * to this activity. The clear-code menu item, the Bluetooth result and onDestroy all go
     * through this field.
     */
    public static MessageControl mMessageControl;
    /**
     * Working copy of the selected group. It is copied back into LampData.groupInfoList at mIndex
     * before initData changes mIndex, and again on every onPause.
     */
    public static MyGroup mGroupInfo;
    /**
     * Set just before recreate() in the language dialog and cleared in initView on API 21 and
     * above. Because it is static, it carries over into the recreated instance.
     */
    static boolean recreated;// Activity重建标志位
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 检测版本更新
        DownloadController.newInstance().applyUpdate(mContext);

        // Binding needs the layout that setContentView inflated. It must come before initView,
        // whose steps read bound fields such as mTextView and mViewPager.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        initView();
    }

    @Override
    public void initView() {
        initPermissions();
        initPopupWindow();
        initProgressDialog();
        initTab();

        // Each build of the activity replaces the shared static instance.
        mMessageControl = new MessageControl(mContext);

        initEvent();

        // refreshTab builds a fresh picker after the stored group data is replaced.
        mPickerPopuWindow = new SelectGroupPopuWindow(mContext);

        if (Build.VERSION.SDK_INT >= 21) {
            if (recreated) {
                recreated = false;
            }
        }
    }

    public void initTab() {
        // Must run first: getItem below serves entries of fragments, and the adapter is set on the
        // pager straight after.
        initFragments();
        /*************Tabs**************/
        mFragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }

            /**
             * 返回POSITION_NONE，刷新时重建fragment
             */
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTab.setupWithViewPager(mViewPager);
        // Page 0, the lamp page, is shown first.
        mTab.setCurrentItem(0);
    }

    /**
     * Called after the group list has been replaced or reset, by a scan, a code reset or a return
     * from the group screen. It returns to page 0 and group slot 1, then reloads both fragments
     * and the group label.
     */
    private void refreshTab() {
        mTab.setCurrentItem(0);
        mIndex = 1;
        mPickerPopuWindow = new SelectGroupPopuWindow(mContext);
        mGroupInfo = LampData.groupInfoList.get(mIndex);
        mLampFragment.initView();
        mFanFragment.initView();
        mTextView.setText(mGroupInfo.getName());
    }

    public void initFragments() {
        // Reads slot mIndex, which starts at 1, so LampData.groupInfoList needs at least two
        // entries before the tabs are built.
        mGroupInfo = LampData.groupInfoList.get(mIndex);
        // Cleared first so that a rebuild holds exactly the lamp and fan fragments, in that order,
        // matching titles.
        fragments.clear();
        mLampFragment = LampFragment.newInstance();
        fragments.add(mLampFragment);
        mFanFragment = FanFragment.newInstance();
        fragments.add(mFanFragment);
        mTextView.setText(LampData.groupInfoList.get(mIndex).getName());
    }

    // API 28及以下申请读取手机状态权限
    private void initPermissions() {
        // The branch for API levels above 28 is empty. On 28 and below, READ_PHONE_STATE is
        // requested only when not yet granted, with request code 0.
        if (Build.VERSION.SDK_INT > 28) {
        } else {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
    }

    @Override
    public void initEvent() {
        //监听ViewPager滑动状态
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Matches the background to the page: position 0 gets the lamp drawable and 1 the
                // fan drawable; any other position leaves it unchanged.
                if (position == 0) {
                    mLinearlayout.setBackgroundResource(R.drawable.bg);
                } else if (position == 1) {
                    mLinearlayout.setBackgroundResource(R.drawable.bg_fan);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mLinearLayoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(mLinearLayoutMore);
            }
        });

        mLinearlayoutGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickerPopuWindow.showAtLocation();
            }

        });
    }

    /**
     * Runs on the main thread for each MessageEvent. The event's index is offset by one, so index
     * 0 selects group slot 1, the same slot that refreshTab and the initial mIndex use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent event) {
        initData(event.index + 1);
    }

    /**
     * The slot of groupInfoList that mGroupInfo mirrors. It is initialised before onCreate runs,
     * so initFragments reads slot 1 first.
     */
    int mIndex = 1;

    /**
     * Saves the edited mGroupInfo into its old slot before switching, so changes to the previous
     * group are kept, then loads the new slot and reloads both fragments. For example, with mIndex
     * 1 and index 3, slot 1 receives the current group and slot 3 becomes mGroupInfo.
     */
    public synchronized void initData(int index) {
        LampData.groupInfoList.set(mIndex, mGroupInfo);
        mIndex = index;
        mGroupInfo = LampData.groupInfoList.get(mIndex);
        mTextView.setText(LampData.groupInfoList.get(mIndex).getName());
        mLampFragment.initView();
        mFanFragment.initView();
    }

    //更多菜单
    public void initPopupWindow() {
        // Inflated without a parent because the view becomes the PopupWindow's content rather than
        // part of the activity layout.
        View vPopupWindow = LayoutInflater.from(mContext).inflate(R.layout.window_list, null);
        ListView listView = vPopupWindow.findViewById(R.id.listview);

        MoreListAdapter adapter = new MoreListAdapter(mContext);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each position is one menu row; case 3 sends the clear-code command and leaves
                // the menu open.
                switch (position) {
                    case 0:
                        // 扫码
                        new IntentIntegrator((Activity) mContext)
                                .setOrientationLocked(false)
                                .setCaptureActivity(ScanActivity.class) // 设置自定义的activity是ScanActivity
                                .initiateScan(); // 初始化扫描

                        popupWindow.dismiss();
                        break;
                    case 1:
                        // 我的二维码
                        startActivity(QrCodeActivity.class);
                        popupWindow.dismiss();
                        break;
                    case 2:
                        // 恢复初始控制码
                        resetLocalCode();
                        popupWindow.dismiss();
                        break;
                    case 3:
                        // 发送清码指令
                        mMessageControl.sendClearCodeMessage();
                        break;
                    case 4:
                        // 我的群组
                        Intent groupIntent = new Intent(mContext, GroupActivity.class);
                        // Request code 1 returns to onActivityResult, which refreshes the tabs
                        // from the group list.
                        startActivityForResult(groupIntent, 1);
                        popupWindow.dismiss();
                        break;
                    case 5:
                        // Language
                        final List<String> valueList = Arrays.asList(getResources().getStringArray(R.array.language_id_array));
                        String languageCode = DeviceUtil.getLanguage(mContext);
                        // indexOf gives -1 when the current code is not in language_id_array, and
                        // the dialog then opens with no item checked.
                        int indexLanguage = valueList.indexOf(languageCode);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                .setCancelable(true)
                                .setTitle(R.string.control_language)
                                .setSingleChoiceItems(R.array.language_array, indexLanguage, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 设置语言
                                        String value = valueList.get(which);
                                        // which indexes valueList, so language_array and
                                        // language_id_array must list the languages in the same
                                        // order.
                                        DeviceUtil.setLanguage(mContext, value);
                                        // 这是为activity刷新数据，language配置发生变化
                                        dialog.dismiss();
                                        popupWindow.dismiss();
                                        recreated = true;
                                        // recreate() rebuilds the activity so the new language
                                        // takes effect; recreated marks that the next initView
                                        // follows this restart.
                                        recreate();
                                    }
                                });
                        builder.show();
                        break;
                    case 6:
                        // 关于我们
                        Intent aboutIntent = new Intent(mContext, AboutActivity.class);
                        startActivity(aboutIntent);
                        popupWindow.dismiss();
                        break;
                }
            }
        });

        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(vPopupWindow);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        // 设置允许在外点击消失
        popupWindow.setFocusable(true);
    }

    public void initProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showPopupWindow(View view) {
        popupWindow.showAsDropDown(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the group screen, and the tabs are refreshed whatever the
        // result code is.
        if (requestCode == 1) {
            //返回数据
            refreshTab();
        } else if (requestCode == LampConfig.OPEN_BLUETOOTH) {
            // The old MessageControl's thread is stopped before the new instance is built once
            // Bluetooth has been opened.
            mMessageControl.stopThread();
            mMessageControl = new MessageControl(mContext);
        } else {
            //扫描二维码解析
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result == null) {
                Toast.makeText(this, getString(R.string.alert_text_isEmpty), Toast.LENGTH_LONG).show();
            } else {
                String obString;
                try {
                    if (result.getContents() != null) {
                        obString = result.getContents();
                    } else {
                        obString = identifyQrCodeImg(data);
                    }

                    //解密
                    if (!TextUtils.isEmpty(obString)) {
                        // The text is passed through Des3.decode and then parsed by Gson as a
                        // User. A failure in either step lands in the catch, which only prints the
                        // trace, so the stored data stays unchanged.
                        obString = Des3.decode(obString);
                        Gson gson = new Gson();
                        User user = gson.fromJson(obString, User.class);
                        if (user != null) {
                            studyQrCodeInfo(user);
                            refreshTab();
                        } else {
                            // When parsing yields no User, the raw scanned contents are shown
                            // instead.
                            Toast.makeText(MainActivity.this, result.getContents(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String identifyQrCodeImg(Intent data) {
        // If the intent has no extras, this throws, and the catch in onActivityResult absorbs it.
        Bundle bundle = data.getExtras();
        return bundle.getString(LampConfig.INTENT_EXTRA_KEY_QR_SCAN);
    }

    /**
     * Adopts the scanned User's parent UUID as this device's UUID, both in memory and in storage,
     * and derives the master control address from it. A missing or empty group list falls back to
     * DeviceUtil.initGroupInfo; otherwise each group is rebuilt with only its name and id. The
     * list is then saved, and the caller runs refreshTab so the fragments re-read slot 1.
     */
    public void studyQrCodeInfo(User user) {
        //解析UUID
        LampData.mDeviceUUId = user.getParentUuid();
        DeviceUtil.saveDeviceUUID(mContext, user.getParentUuid());
        //主控地址
        LampData.mMasterControlAddr = DeviceUtil.getMasterControlAddr2(LampData.mDeviceUUId);
        //解析群组信息
        if (user.getGroupInfos() == null || user.getGroupInfos().size() == 0) {
            LampData.groupInfoList.clear();
            LampData.groupInfoList = DeviceUtil.initGroupInfo(mContext);
        } else {
            LampData.groupInfoList.clear();
            for (int i = 0; i < user.getGroupInfos().size(); i++) {
                MyGroup group = new MyGroup();
                group.setName(user.getGroupInfos().get(i).getName());
                group.setGroupId(user.getGroupInfos().get(i).getGroupId());
                LampData.groupInfoList.add(group);
            }
        }
        DeviceUtil.saveGroupInfosGson(mContext, LampData.groupInfoList);
        showToash(getString(R.string.study_success));
    }

    //恢复初始控制码
    public void resetLocalCode() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.alert_reset_code));

        // 设置确定按钮
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //恢复初始默认码
                DeviceUtil.ResetDeviceInfo(mContext);
                //刷新数据
                refreshTab();
                popupWindow.dismiss();
            }
        });
        // 设置取消按钮，null表示什么也不做，并关闭对话框
        builder.setNegativeButton(getString(R.string.cancel), null);
        android.app.AlertDialog dialog = builder.show();
        DialogUtil.cancelTextUp(dialog, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the activity closes only when the exit dialog is
        // confirmed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showExitDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.exit));
        builder.setMessage(getString(R.string.alert_exit));

        // 设置确定按钮
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // 设置取消按钮，null表示什么也不做，并关闭对话框
        builder.setNegativeButton(getString(R.string.cancel), null);

        android.app.AlertDialog dialog = builder.show();
        DialogUtil.cancelTextUp(dialog, this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startAnimation() {
        // 获取中心点
        int cx = mLinearlayout.getWidth() / 2;
        int cy = mLinearlayout.getHeight() / 2;
        float radius = (float) Math.hypot(cx, cy);

        Animator anim = ViewAnimationUtils.createCircularReveal(mLinearlayout, cx, cy, 0, radius);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        // 执行动画
        mLinearlayout.setVisibility(View.VISIBLE);
        anim.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 保存数据
        LampData.groupInfoList.set(mIndex, mGroupInfo);
        DeviceUtil.saveGroupInfosGson(mContext, LampData.groupInfoList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the message thread and undoes the EventBus registration made in onCreate.
        mMessageControl.stopThread();
        EventBus.getDefault().unregister(this);
    }
}
