/*
 * Shows the lamp control screen for the current group and turns taps and arc drags into lamp
 * commands. onCreateView inflates or reuses the layout, binds the views, restores brightness,
 * channel ratios and the colour-temperature value from MainActivity.mGroupInfo, and wires one
 * click listener plus an arc listener. Colour presets, colour-temperature taps and brightness
 * drags all go through sendLampStatus. It has changeLampColorStatus compute the two channel bytes
 * and save the state back to mGroupInfo before MainActivity.mMessageControl sends them. The on,
 * off, night, setup and assist buttons send their messages directly with the group id and count.
 */
package com.zenvabex.lamp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.MainActivity;
import com.zenvabex.lamp.util.DeviceUtil;
import com.zenvabex.lamp.view.SeekArc;

import java.util.Locale;

public class LampFragment extends Fragment {


    /**
     * Arc maximum equals MAX_SEEK_BAR minus MIN_SEEK_BAR. Arc progress p maps to brightness
     * fraction (p + 26) / 255, so 229 gives 1.0 and 0 gives about 0.10.
     */
    public static final float SEEKARC_MAX = 229f;
    @Bind(R.id.imageView_setup)
    ImageView mImageViewSetup;
    @Bind(R.id.imageView_assist)
    ImageView mImageViewAssist;
    @Bind(R.id.seekArc)
    SeekArc mSeekArc;
    @Bind(R.id.imageView_off)
    ImageView mImageViewOff;
    @Bind(R.id.imageView_on)
    ImageView mImageViewOn;
    @Bind(R.id.imageview_night)
    ImageView mImageviewNight;
    @Bind(R.id.imageview_color_temp)
    ImageView mImageviewColorTemp;
    @Bind(R.id.button1)
    Button mButton1;
    @Bind(R.id.button2)
    Button mButton2;
    @Bind(R.id.button3)
    Button mButton3;
    @Bind(R.id.button4)
    Button mButton4;
    @Bind(R.id.button5)
    Button mButton5;
    @Bind(R.id.textview_color_temp)
    TextView mTextviewColorTemp;
    @Bind(R.id.seekBar_color_temp)
    SeekBar mSeekBarColorTemp;
    View mView;
    Context mContext;
    /**
     * Channel ratios for x and y and the brightness fraction, each from 0 to 1. Each channel byte
     * is its ratio times the brightness fraction times 255.
     */
    float mXPercent = 1;
    float mYPercent = 1;
    float mLPercent = 1;
    /**
     * True means the next assist tap sends the open message.
     */
    boolean mAssistFlag = true;
    /**
     * Index of the next mode in changeColorTemp: 0 yellow, 1 middle, 2 white.
     */
    int mColorTempFlag = 0;
    /**
     * Colour-temperature seek bar value, restored from mGroupInfo in initView and written back
     * unchanged in changeLampColorStatus.
     */
    int value = 0;
    int brightnessLevel = 255;
    //x,y
    byte[] currentBrightness = new byte[2];

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //更新语言
        DeviceUtil.updateAppLanguage(getContext());
        // The inflated view is kept when the view is recreated. onDestroyView detaches it from its
        // parent so that it can be returned again here.
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding must come before initView and initEvent, because both use the bound fields.
        ButterKnife.bind(this, mView);
        mContext = getContext();
        initView();
        initEvent();
        return mView;
    }

    private void initEvent() {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves every button and chooses the action by view id.
                int id = v.getId();
                switch (id) {
                    case R.id.imageView_setup://设置
                        setupLamp();
                        break;
                    case R.id.imageView_assist://辅灯
                        controlAssist();
                        break;
                    case R.id.imageView_off://关灯
                        MainActivity.mMessageControl.sendLampOFFMessage(MainActivity.mGroupInfo.getGroupId(), MainActivity.mGroupInfo.getCount());
                        break;
                    case R.id.imageView_on://开灯
                        MainActivity.mMessageControl.sendLampOnMessage(MainActivity.mGroupInfo.getGroupId(), MainActivity.mGroupInfo.getCount());
                        break;
                    case R.id.button1:
                        sendLampStatus(MODEL_YELLOW);
                        break;

                    case R.id.imageview_color_temp://色温
                        changeColorTemp();
                        break;
                    case R.id.imageview_night://夜灯
                        // Night mode moves the arc to progress 1 and resets both ratios to 1 in
                        // this fragment only. The night message itself carries just the count and
                        // group id.
                        mSeekArc.setProgress(1);
                        mXPercent = 1;
                        mYPercent = 1;
                        MainActivity.mMessageControl.sendLampNight(MainActivity.mGroupInfo.getCount(), MainActivity.mGroupInfo.getGroupId());
                        break;
                    case R.id.button2:
                        sendLampStatus(MODEL_SUNSET);
                        break;

                    case R.id.button3:
                        sendLampStatus(MODEL_MIDDLE);
                        break;

                    case R.id.button4:
                        sendLampStatus(MODEL_SUNRISE);
                        break;

                    case R.id.button5:
                        sendLampStatus(MODEL_WHITE);
                        break;
                }
            }
        };
        mImageViewSetup.setOnClickListener(clickListener);
        mImageViewAssist.setOnClickListener(clickListener);
        mImageViewOff.setOnClickListener(clickListener);
        mImageViewOn.setOnClickListener(clickListener);
        mImageviewNight.setOnClickListener(clickListener);
        mImageviewColorTemp.setOnClickListener(clickListener);
        mButton1.setOnClickListener(clickListener);
        mButton2.setOnClickListener(clickListener);
        mButton3.setOnClickListener(clickListener);
        mButton4.setOnClickListener(clickListener);
        mButton5.setOnClickListener(clickListener);
        mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // Only changes reported as coming from the user send a message. For example,
                // progress 100 gives (100 + 26) / 255 ≈ 0.494 brightness, and MODEL_BRACE keeps
                // the current x/y ratios while rescaling them.
                if (fromUser) {
                    mLPercent = (progress + MIN_SEEK_BAR) / MAX_SEEK_BAR;
                    sendLampStatus(MODEL_BRACE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
            }
        });
    }

    public void initView() {
        mSeekArc.setMax((int) SEEKARC_MAX);
        mSeekBarColorTemp.setMax(100);
        mLPercent = MainActivity.mGroupInfo.getLPercent();
        // Inverse of the arc mapping. A saved fraction of 0.5 gives round(127.5 - 26) = 102.
        mSeekArc.setProgress(Math.round(mLPercent * MAX_SEEK_BAR - MIN_SEEK_BAR));
        mXPercent = MainActivity.mGroupInfo.getXPercent();
        mYPercent = MainActivity.mGroupInfo.getYPercent();
        value = MainActivity.mGroupInfo.getValue();
        mSeekBarColorTemp.setProgress(value);
        String language = Locale.getDefault().getLanguage();
        // When the language is English, the five preset buttons get a smaller 12dp text size.
        if (Locale.ENGLISH.getLanguage().equals(language)) {
            mButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            mButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            mButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            mButton4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            mButton5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        }
    }

    public void setupLamp() {
        MainActivity.mMessageControl.sendSetupMessage(MainActivity.mGroupInfo.getGroupId(), MainActivity.mGroupInfo.getCount());
    }

    public void controlAssist() {
        // The flag starts true, so the first tap opens the assist LED. The status stored in
        // mGroupInfo is the one just sent, and the flag then flips for the next tap.
        if (mAssistFlag)
            MainActivity.mMessageControl.sendAssistLedOpen(MainActivity.mGroupInfo.getCount(), MainActivity.mGroupInfo.getGroupId());
        else
            MainActivity.mMessageControl.sendAssistLedClose(MainActivity.mGroupInfo.getCount(), MainActivity.mGroupInfo.getGroupId());
        MainActivity.mGroupInfo.setAdiaStatus(mAssistFlag);
        mAssistFlag = !mAssistFlag;
    }

    public void changeColorTemp() {
        // Full brightness is set on both the arc and mLPercent before sending, so every
        // colour-temperature step goes out at brightness 1.
        mSeekArc.setProgress((int) SEEKARC_MAX);//进度条为最亮
        mLPercent = 1;
        String tempString = "";
        if (mColorTempFlag == 0) {//黄色模式
            tempString = getString(R.string.control_yellow);
            sendLampStatus(MODEL_YELLOW);
        } else if (mColorTempFlag == 1) {//中间模式
            tempString = getString(R.string.control_middle);
            sendLampStatus(MODEL_MIDDLE);
        } else if (mColorTempFlag == 2) {//白色模式
            tempString = getString(R.string.control_white);
            sendLampStatus(MODEL_WHITE);
        }
        // The index wraps back to 0 after 2, so repeated taps cycle through yellow, middle and
        // white. The label shows the mode just sent, not the next one.
        mColorTempFlag++;
        if (mColorTempFlag > 2)
            mColorTempFlag = 0;
        mTextviewColorTemp.setText(tempString);
    }

    public void sendLampStatus(int ledType) {
        // The channel bytes must be computed before the send reads currentBrightness.
        changeLampColorStatus(ledType);
        MainActivity.mMessageControl.LampColor(MainActivity.mGroupInfo.getCount(), MainActivity.mGroupInfo.getGroupId(), currentBrightness[0], currentBrightness[1]);
    }

    /**
     * Preset codes passed to sendLampStatus by the buttons and by changeColorTemp.
     */
    public static final int MODEL_WHITE = 1;
    public static final int MODEL_YELLOW = 2;
    public static final int MODEL_MIDDLE = 3;
    public static final int MODEL_SUNRISE = 4;
    public static final int MODEL_SUNSET = 5;
    public static final int MODEL_BRACE = 0;

    // Sets the x/y channel ratios for the model, then scales both by the brightness
    public void changeLampColorStatus(int ledModel) {
        // A model not listed below, including MODEL_BRACE, leaves mXPercent and mYPercent
        // unchanged, so only the brightness scaling changes.
        if (ledModel == MODEL_WHITE) {
            mXPercent = 1;
            mYPercent = 0;

        } else if (ledModel == MODEL_YELLOW) {
            mXPercent = 0;
            mYPercent = 1;

        } else if (ledModel == MODEL_MIDDLE) {
            mXPercent = 1;
            mYPercent = 1;

        } else if (ledModel == MODEL_SUNSET) {
            mXPercent = 0.5f;
            mYPercent = 1;

        } else if (ledModel == MODEL_SUNRISE) {
            mXPercent = 1;
            mYPercent = 0.5f;

        }


        // Values over 127 wrap to negative bytes that keep the same 8-bit pattern. MODEL_SUNSET at
        // brightness 1 gives x = (byte) 127.5 = 127 and y = (byte) 255 = -1, which is 0xFF.
        currentBrightness[0] = (byte) (mXPercent * MAX_SEEK_BAR * mLPercent);
        currentBrightness[1] = (byte) (mYPercent * MAX_SEEK_BAR * mLPercent);
        brightnessLevel = (int) (mLPercent * MAX_SEEK_BAR);
        // Saving to mGroupInfo lets initView restore these values the next time the view is
        // created.
        MainActivity.mGroupInfo.setLPercent(mLPercent);
        MainActivity.mGroupInfo.setXPercent(mXPercent);
        MainActivity.mGroupInfo.setYPercent(mYPercent);
        MainActivity.mGroupInfo.setValue(value);
    }

    public static LampFragment newInstance() {
        return new LampFragment();
    }

    /**
     * Brightness scale: 255 is the largest unsigned byte value, and 26 is the offset added to arc
     * progress, so the lowest arc position still sends about 10% brightness.
     */
    public static final float MIN_SEEK_BAR = 26;
    public static final float MAX_SEEK_BAR = 255;

    /**
     * Unbinding nulls the view fields. The root view is removed from its parent so that the reused
     * mView can be attached again in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        if (mView != null)
            ((ViewGroup) mView.getParent()).removeView(mView);
    }
}
