/*
 * Shows the app's about screen: a version label, and one click listener that routes the back, help
 * and update taps by view id. Both init methods run after setContentView because they look up
 * views in that layout.
 */
package com.zenvabex.lamp.activity.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.base.BaseActivity;
import com.zenvabex.lamp.download.DownloadController;
import com.zenvabex.lamp.util.DeviceUtil;

/**
 * 关于：版本、帮助、检查更新
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initEvent();
    }

    @Override
    public void initView() {
        TextView versionTv = findViewById(R.id.textview_version);
        // versionName gives an empty string when the package lookup fails, so the label then ends
        // in a bare space.
        versionTv.setText(getString(R.string.version) + " " + DeviceUtil.versionName(this));
    }

    @Override
    public void initEvent() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all three views; any other id does nothing.
                switch (v.getId()) {
                    case R.id.imageview_about_back:
                        finish();
                        break;
                    case R.id.linearlayout_help:
                        startActivity(DetailActivity.class);
                        break;
                    case R.id.linearlayout_update:
                        // Starts the update flow through a new DownloadController, passing the
                        // base class's context field and true.
                        DownloadController.newInstance().applyUpdate(mContext, true);
                        break;
                }
            }
        };
        findViewById(R.id.imageview_about_back).setOnClickListener(listener);
        findViewById(R.id.linearlayout_help).setOnClickListener(listener);
        findViewById(R.id.linearlayout_update).setOnClickListener(listener);
    }
}
