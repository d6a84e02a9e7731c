/*
 * Declares the two setup hooks, view creation and listener wiring, that subclasses must implement.
 */
package com.zenvabex.lamp.activity.base;

import android.support.v7.app.AppCompatActivity;

public abstract class AbstractBaseActivity extends AppCompatActivity {
    /**
     * 初始化控件
     */
    abstract void initView();

    /**
     * 初始化数据，对控件添加监听
     */
    abstract void initEvent();
}
