/*
 * Shows fan controls for the current group and turns each tap or drag into a command sent through
 * MainActivity.mMessageControl, tagged with the group id and a fresh counter from
 * mGroupInfo.getCount(). onCreateView binds the views, initAnim builds the rotation the handlers
 * start, initView copies saved state into widgets and fields, and initEvent attaches the
 * listeners. Level buttons, gear buttons, the seek bar and the wind-direction toggle write their
 * result back into MainActivity.mGroupInfo, so a rebuilt view restores it. The timer and mode
 * cycles live only in fragment fields that initView resets.
 */
package com.zenvabex.lamp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.MainActivity;
import com.zenvabex.lamp.util.DeviceUtil;
import com.xw.repo.BubbleSeekBar;

public class FanFragment extends Fragment{
    private static final String TAG = "FanFragment";

    public static FanFragment newInstance() {

        return new FanFragment();
    }

    Context mContext;

    @Bind(R.id.textview_close)
    TextView mTextviewClose;
    @Bind(R.id.imageview_fan)
    ImageView mImageviewFan;
    @Bind(R.id.button1)
    Button mButton1;
    @Bind(R.id.button2)
    Button mButton2;
    @Bind(R.id.button3)
    Button mButton3;
    @Bind(R.id.button4)
    Button mButton4;
    @Bind(R.id.imageview_fengxiang)
    ImageView mImageviewFengxiang;
    @Bind(R.id.imageview_timer)
    ImageView mImageviewTimer;
    @Bind(R.id.textview_timer)
    TextView mTextviewTimer;
    @Bind(R.id.imageview_model)
    ImageView mImageviewModel;
    @Bind(R.id.textview_model)
    TextView mTextviewModel;

    @Bind(R.id.seek_bar)
    BubbleSeekBar seekBar;
    @Bind(R.id.img_gear_minus)
    ImageView gearMinus;
    @Bind(R.id.img_gear_add)
    ImageView gearAdd;

    /**
     * One shared instance built in initAnim; every level or gear change restarts it on
     * mImageviewFan.
     */
    RotateAnimation mRotateAnimation;

    int mTimerIndex = 0;//用于定时时间的
    /**
     * Only set in initView from the group's saved level; the level buttons update mGroupInfo, not
     * this field.
     */
    int mFanLevel = 0;//0关闭、1为一级、2为二级、3为三级、
    /**
     * Seeded from the group in initView; each wind-direction tap flips it and saves it back to the
     * group.
     */
    int mWindDirection = 0;//风向状态，在0和1之间切换
    /**
     * Index of the mode the next mode tap will send, which is one step ahead of the mode shown
     * after a tap.
     */
    int mFanModel = 0;//0普通风 1睡眠风 2自然风

    /**
     * Kept across view rebuilds: onCreateView inflates only while this is null, and onDestroyView
     * detaches it so it can be returned again.
     */
    View mView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //更换语言
        DeviceUtil.updateAppLanguage(getContext());
        if (mView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mView = inflater.inflate(R.layout.fragment_fan, container, false);
        }
        // Binding runs on every call, including for a reused mView, because onDestroyView unbinds
        // and nulls the fields.
        ButterKnife.bind(this, mView);
        mContext = getContext();
        initAnim();
        initView();
        initEvent();
        return mView;
    }

    private void initEvent() {
        // One listener serves all nine clickable views, dispatched by id. Each branch that sends a
        // command takes a new counter from getCount(), so every tap consumes one.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button1:
                        // Stop also resets the timer cycle, so the next timer tap starts again at
                        // its first step. The timer label is reset without sending any timer
                        // message.
                        mTimerIndex = 0;
                        mTextviewTimer.setText(getString(R.string.timing));//定时状态清零
                        MainActivity.mMessageControl.sendFanStopMessage(MainActivity.mGroupInfo.getGroupId(),
                                MainActivity.mGroupInfo.getCount());
                        mTextviewClose.setVisibility(View.VISIBLE);
                        mImageviewFan.clearAnimation();
                        mImageviewFan.setVisibility(View.GONE);
                        MainActivity.mGroupInfo.setFanLevel(0);
                        break;
                    // Buttons 2 to 4 send levels 1 to 3 and show the small, middle and big fan
                    // drawables; the level sent and the level saved must stay the same number.
                    case R.id.button2:
                        MainActivity.mMessageControl.sendFanLevelMessage(MainActivity.mGroupInfo.getGroupId(),
                                1, MainActivity.mGroupInfo.getCount());
                        mTextviewClose.setVisibility(View.GONE);
                        mImageviewFan.setVisibility(View.VISIBLE);
                        mImageviewFan.setBackgroundResource(R.drawable.fan_small);
                        mImageviewFan.startAnimation(mRotateAnimation);
                        MainActivity.mGroupInfo.setFanLevel(1);
                        break;
                    case R.id.button3:
                        MainActivity.mMessageControl.sendFanLevelMessage(MainActivity.mGroupInfo.getGroupId(),
                                2, MainActivity.mGroupInfo.getCount());
                        mTextviewClose.setVisibility(View.GONE);
                        mImageviewFan.setVisibility(View.VISIBLE);
                        mImageviewFan.setBackgroundResource(R.drawable.fan_middle);
                        mImageviewFan.startAnimation(mRotateAnimation);
                        MainActivity.mGroupInfo.setFanLevel(2);
                        break;
                    case R.id.button4:
                        MainActivity.mMessageControl.sendFanLevelMessage(MainActivity.mGroupInfo.getGroupId(),
                                3, MainActivity.mGroupInfo.getCount());
                        mTextviewClose.setVisibility(View.GONE);
                        mImageviewFan.setVisibility(View.VISIBLE);
                        mImageviewFan.setBackgroundResource(R.drawable.fan_big);
                        mImageviewFan.startAnimation(mRotateAnimation);
                        MainActivity.mGroupInfo.setFanLevel(3);
                        break;
                    case R.id.imageview_fengxiang://风向
                        // The message depends on the previous state: going from 0 to 1 sends
                        // sendWindDirectionMessage1, and going back from 1 to 0 sends
                        // sendWindDirectionMessage2.
                        if (mWindDirection == 0) {
                            mWindDirection = 1;
                            MainActivity.mMessageControl.sendWindDirectionMessage1(
                                    MainActivity.mGroupInfo.getGroupId(),
                                    MainActivity.mGroupInfo.getCount());
                        } else {
                            mWindDirection = 0;
                            MainActivity.mMessageControl.sendWindDirectionMessage2(
                                    MainActivity.mGroupInfo.getGroupId(),
                                    MainActivity.mGroupInfo.getCount());
                        }
                        MainActivity.mGroupInfo.setWindDirection(mWindDirection);
                        break;
                    case R.id.imageview_timer://定时
                        setTimer();
                        break;
                    case R.id.imageview_model://风力模式
                        setModel();
                        break;
                    case R.id.img_gear_minus:
                        int gearMinusValue = MainActivity.mGroupInfo.getGear();
                        // The floor is gear 1. From gear 1 nothing is stored, but the animation
                        // and a gear message for 1 are still sent, so repeated taps resend the
                        // same gear.
                        if (gearMinusValue > 1) {
                            gearMinusValue--;
                            MainActivity.mGroupInfo.setGear(gearMinusValue);
                            seekBar.setProgress(gearMinusValue);
                        }
                        gearChangeAnimation(gearMinusValue);
                        MainActivity.mMessageControl.sendFanGearMessage(MainActivity.mGroupInfo.getGroupId(),
                                gearMinusValue,
                                MainActivity.mGroupInfo.getCount());
                        break;
                    case R.id.img_gear_add:
                        int gearAddValue = MainActivity.mGroupInfo.getGear();
                        // The ceiling is gear 6. For example, from 5 a tap stores and sends 6, and
                        // from 6 a tap resends 6 without changing anything.
                        if (gearAddValue < 6) {
                            gearAddValue++;
                            MainActivity.mGroupInfo.setGear(gearAddValue);
                            seekBar.setProgress(gearAddValue);
                        }
                        gearChangeAnimation(gearAddValue);
                        MainActivity.mMessageControl.sendFanGearMessage(MainActivity.mGroupInfo.getGroupId(),
                                gearAddValue,
                                MainActivity.mGroupInfo.getCount());
                        break;
                }
            }
        };
        mButton1.setOnClickListener(clickListener);
        mButton2.setOnClickListener(clickListener);
        mButton3.setOnClickListener(clickListener);
        mButton4.setOnClickListener(clickListener);
        mImageviewFengxiang.setOnClickListener(clickListener);
        mImageviewTimer.setOnClickListener(clickListener);
        mImageviewModel.setOnClickListener(clickListener);
        gearMinus.setOnClickListener(clickListener);
        gearAdd.setOnClickListener(clickListener);

        //注册拖动事件
        seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Only user drags act here; progress changes reported with fromUser false send
                // nothing, so setProgress calls from initView and the gear buttons do not send a
                // second message.
                if (fromUser) {
                    Log.i(TAG, "onProgressChanged: " + progress + "," + progressFloat + "," + fromUser);
                    //修改动画
                    gearChangeAnimation(progress);
                    MainActivity.mMessageControl.sendFanGearMessage(MainActivity.mGroupInfo.getGroupId(),
                            progress,
                            MainActivity.mGroupInfo.getCount());
                    MainActivity.mGroupInfo.setGear(progress);
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
    }

    //风力修改动画
    private void gearChangeAnimation(int gearValue) {
        // The running-fan view is shown first for any value, even one that matches no case below.
        mTextviewClose.setVisibility(View.GONE);
        mImageviewFan.setVisibility(View.VISIBLE);
        // Gears map in pairs to three drawables: 1 and 2 give small, 3 and 4 give middle, and 5
        // and 6 give big, so gear 4 shows fan_middle.
        switch (gearValue) {
            case 1:
            case 2:
                mImageviewFan.setBackgroundResource(R.drawable.fan_small);
                mImageviewFan.startAnimation(mRotateAnimation);
                break;
            case 3:
            case 4:
                mImageviewFan.setBackgroundResource(R.drawable.fan_middle);
                mImageviewFan.startAnimation(mRotateAnimation);
                break;
            case 5:
            case 6:
                mImageviewFan.setBackgroundResource(R.drawable.fan_big);
                mImageviewFan.startAnimation(mRotateAnimation);
                break;
        }
    }

    private void setTimer() {
        String strTiming = getString(R.string.timing);
        // Each branch sends the value next to its hour label: 60 for one hour, 120 for two and 240
        // for four.
        if (mTimerIndex == 0) {//1小时
            MainActivity.mMessageControl.sendTimerMessage(MainActivity.mGroupInfo.getGroupId(),
                    60, MainActivity.mGroupInfo.getCount());
            strTiming = getString(R.string.timing_one_hour);

        } else if (mTimerIndex == 1) {//2小时
            MainActivity.mMessageControl.sendTimerMessage(MainActivity.mGroupInfo.getGroupId(),
                    120, MainActivity.mGroupInfo.getCount());
            strTiming = getString(R.string.timing_two_hours);

        } else if (mTimerIndex == 2) {//4小时
            MainActivity.mMessageControl.sendTimerMessage(MainActivity.mGroupInfo.getGroupId(),
                    240, MainActivity.mGroupInfo.getCount());
            strTiming = getString(R.string.timing_four_hours);
        }
        // The index advances after sending, so taps cycle 60, 120, 240, then 60 again. For
        // example, index 2 sends 240, becomes 3 and wraps to 0. No step in the cycle turns the
        // timer off.
        mTimerIndex++;
        mTextviewTimer.setText(strTiming);
        if (mTimerIndex > 2) {
            mTimerIndex = 0;
        }
    }

    public void setModel() {
        String strModel = "";
        // Sends the mode at mFanModel and then advances, cycling 0 normal, 1 sleep, 2 natural; the
        // first tap after initView sends 0.
        if (mFanModel == 0) {
            strModel = getString(R.string.normal_wind);
            MainActivity.mMessageControl.sendFanModelMessage(MainActivity.mGroupInfo.getGroupId()
                    , 0, MainActivity.mGroupInfo.getCount());
        } else if (mFanModel == 1) {
            strModel = getString(R.string.sleep_wind);
            MainActivity.mMessageControl.sendFanModelMessage(MainActivity.mGroupInfo.getGroupId()
                    , 1, MainActivity.mGroupInfo.getCount());
        } else if (mFanModel == 2) {
            strModel = getString(R.string.natural_wind);
            MainActivity.mMessageControl.sendFanModelMessage(MainActivity.mGroupInfo.getGroupId()
                    , 2, MainActivity.mGroupInfo.getCount());
        }
        mTextviewModel.setText(strModel);
        mFanModel++;
        if (mFanModel == 3) {
            mFanModel = 0;
        }
    }

    public void initAnim() {
        // One full turn about the view's own centre, given as 0.5 of its width and height.
        mRotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1000);//设置动画持续时间
        // A repeat count of 1 means the turn plays twice, about two seconds after the 10 ms
        // offset, and then the fan stops. fillAfter keeps the final angle, which looks the same as
        // the start.
        mRotateAnimation.setRepeatCount(1);//设置重复次数
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setStartOffset(10);//执行前的等待时间
    }

    public void initView() {
        // Timer and mode always restart at their first step with the generic labels, since neither
        // is stored in the group.
        mTimerIndex = 0;
        mTextviewTimer.setText(getString(R.string.timing));
        mFanModel = 0;
        mTextviewModel.setText(getString(R.string.model));
        mWindDirection = 0;
        mFanLevel = MainActivity.mGroupInfo.getFanLevel();
        // The restored fan image is shown still; it only spins again after a level or gear change.
        mImageviewFan.clearAnimation();
        // Level 0 shows the close text. Levels 1 to 3 pick a drawable, and any other nonzero level
        // shows the fan with its current drawable.
        if (mFanLevel == 0) {
            mTextviewClose.setVisibility(View.VISIBLE);
            mImageviewFan.setVisibility(View.GONE);
        } else {
            if (mFanLevel == 1) {
                mImageviewFan.setBackgroundResource(R.drawable.fan_small);
            } else if (mFanLevel == 2) {
                mImageviewFan.setBackgroundResource(R.drawable.fan_middle);
            } else if (mFanLevel == 3) {
                mImageviewFan.setBackgroundResource(R.drawable.fan_big);
            }
            mTextviewClose.setVisibility(View.GONE);
            mImageviewFan.setVisibility(View.VISIBLE);
        }

        // This replaces the 0 set above with the group's saved direction, so the next toggle flips
        // from the saved state.
        mWindDirection = MainActivity.mGroupInfo.getWindDirection();
        // The slider follows the saved gear, which is stored separately from the saved level used
        // for the fan image above.
        seekBar.setProgress(MainActivity.mGroupInfo.getGear());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every view field, which is why onCreateView binds again on each call.
        ButterKnife.unbind(this);
        // Android will not add a view that already has a parent, so mView is detached here to let
        // the next onCreateView return it into a new container.
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
