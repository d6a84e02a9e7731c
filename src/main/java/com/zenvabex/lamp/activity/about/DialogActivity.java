/*
 * Shows a full-screen, untitled message whose text depends on the integer extra loginResult.
 * initEvent maps the code to a title and button label, then sets one listener on both buttons. The
 * exit button and the Back key both call ActivityCollect.removeAllActivity.
 */
package com.zenvabex.lamp.activity.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.base.BaseActivity;
import com.zenvabex.lamp.util.ActivityCollect;

public class DialogActivity extends BaseActivity {

    @Bind(R.id.dialog_jump)
    Button dialogJump;
    @Bind(R.id.dialog_exit)
    Button dialogExit;
    @Bind(R.id.dialog_title)
    TextView dialogTitle;

    /**
     * Holds the loginResult read in initEvent; the click listener reads it later to decide what
     * the jump button does.
     */
    int resultCode = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why the title and
        // fullscreen settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dialog);
        ButterKnife.bind(this);
        initEvent();
    }

    @Override
    public void initEvent() {
        // A missing extra yields 0, which falls to the default case and leaves the layout's own
        // title and button text.
        resultCode = getIntent().getIntExtra("loginResult", 0);
        Log.d(TAG, "onCreate: --------->" + resultCode);
        switch (resultCode) {
            default:
                break;
            case 1001://类型不符
                dialogTitle.setText("类型不符，请联系经销商！");
                dialogJump.setText("联系");
                break;
            case 1004:
                dialogTitle.setText("卡号错误，请确认卡号或联系经销商！");
                dialogJump.setText("帮助");
                break;
            case 1006:
                dialogTitle.setText("卡号已过期，请续费后使用！");
                dialogJump.setText("续费");
                break;
            case 1008:
                dialogTitle.setText("软件版本过期，请更新后使用！");
                dialogJump.setText("更新");
                break;
            // For 1010 the jump button is hidden and the exit button is relabelled, so exit is the
            // only choice left.
            case 1010:
                dialogTitle.setText("功能初始化异常，请重新启动");
                dialogExit.setText("重新启动");
                dialogJump.setVisibility(View.GONE);
                break;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only codes 1008 and 1000 give the jump button an action. 1008 opens
                // UpdateAppActivity and closes this screen, while 1000 returns result code 8 to
                // the caller and closes.
                if (v.getId() == R.id.dialog_jump) {
                    if (resultCode == 1008) {
                        Intent intent = new Intent(mContext, UpdateAppActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (resultCode == 1000) {
                        Intent intent = new Intent();
                        setResult(8, intent);
                        finish();
                    }
                } else if (v.getId() == R.id.dialog_exit) {
                    ActivityCollect.removeAllActivity();
                }
            }
        };
        dialogJump.setOnClickListener(listener);
        dialogExit.setOnClickListener(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here instead of closing only this screen. Any other key returns false,
        // so it is reported as not handled and the superclass handling is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityCollect.removeAllActivity();
            return true;
        } else {
            return false;
        }
    }
}
