/*
 * Binds the version text view of a WelcomeActivity: bind finds the required view by id, casts it
 * and stores it in the field, and unbind sets that field back to null.
 */
package com.zenvabex.lamp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvabex.lamp.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.versionNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_version,
                "field 'versionNameTv'"), R.id.textView_version, "field 'versionNameTv'");
    }

    @Override
    public void unbind(T target) {
        target.versionNameTv = null;
    }
}
