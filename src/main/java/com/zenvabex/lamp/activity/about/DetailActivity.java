/*
 * Shows a screen of three page images with a back button that closes it. After the layout is
 * inflated and bound, the images are swapped for English versions when the device's default
 * language is English. Every other language keeps the images set in the layout.
 */
package com.zenvabex.lamp.activity.about;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.base.BaseActivity;

import java.util.Locale;

public class DetailActivity extends BaseActivity {

    @Bind(R.id.imageview_about_back)
    ImageView imageviewAboutBack;
    @Bind(R.id.img_lamp_page)
    AppCompatImageView lampPageImg;
    @Bind(R.id.img_fan_page)
    AppCompatImageView fanPageImg;
    @Bind(R.id.img_menu_page)
    AppCompatImageView menuPageImg;

    /**
     * getDrawable(int) on a Context needs API 21, and onCreate calls initView, so both carry the
     * Lollipop requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Binding has to come before initView and initEvent, because both use the bound fields.
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initView() {
        String languageCode = Locale.getDefault().getLanguage();
        // Only the language part is compared, so en-US and en-GB both match.
        if (Locale.ENGLISH.getLanguage().equals(languageCode)) {
            lampPageImg.setBackgroundDrawable(getDrawable(R.drawable.img_lamp_page_en));
            fanPageImg.setBackgroundDrawable(getDrawable(R.drawable.img_fan_page_en));
            menuPageImg.setBackgroundDrawable(getDrawable(R.drawable.img_menu_page_en));
        }
    }

    @Override
    public void initEvent() {
        imageviewAboutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
