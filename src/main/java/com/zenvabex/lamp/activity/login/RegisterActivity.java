/*
 * Registration screen that only shows the activity_register layout; it binds no views and attaches
 * no handlers.
 */
package com.zenvabex.lamp.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.base.BaseActivity;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

}
