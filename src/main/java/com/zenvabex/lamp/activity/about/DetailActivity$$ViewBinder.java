/*
 * Connects DetailActivity's four view fields to views in its layout. bind looks up each id in
 * source through the finder and casts the view to the field's type, and unbind clears the same
 * fields. The fields stay null until bind has run.
 */
package com.zenvabex.lamp.activity.about;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvabex.lamp.R;

public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent, so binding stops
        // with an error. The quoted text names the field in that error.
        view = finder.findRequiredView(source, R.id.imageview_about_back, "field 'imageviewAboutBack'");
        target.imageviewAboutBack = finder.castView(view, R.id.imageview_about_back, "field 'imageviewAboutBack'");
        view = finder.findRequiredView(source, R.id.img_lamp_page, "field 'lampPageImg'");
        target.lampPageImg = finder.castView(view, R.id.img_lamp_page, "field 'lampPageImg'");
        view = finder.findRequiredView(source, R.id.img_fan_page, "field 'fanPageImg'");
        target.fanPageImg = finder.castView(view, R.id.img_fan_page, "field 'fanPageImg'");
        view = finder.findRequiredView(source, R.id.img_menu_page, "field 'menuPageImg'");
        target.menuPageImg = finder.castView(view, R.id.img_menu_page, "field 'menuPageImg'");
    }

    @Override
    public void unbind(T target) {
        target.imageviewAboutBack = null;
        target.lampPageImg = null;
        target.fanPageImg = null;
        target.menuPageImg = null;
    }
}
