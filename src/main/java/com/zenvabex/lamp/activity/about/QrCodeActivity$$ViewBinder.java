/*
 * Binds QrCodeActivity's code image, id text, back button and icon to their layout ids through the
 * finder, casting each view to the type of its field. Every lookup is required, so a layout
 * missing one of the four ids makes binding fail. unbind nulls the same four fields.
 */
package com.zenvabex.lamp.activity.about;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvabex.lamp.R;

public class QrCodeActivity$$ViewBinder<T extends QrCodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imageview, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.imageview, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.textview_id, "field 'mTextViewId'");
        target.mTextViewId = finder.castView(view, R.id.textview_id, "field 'mTextViewId'");
        view = finder.findRequiredView(source, R.id.imageview_qrcode_back, "field 'imageViewQrcodeBack'");
        target.imageViewQrcodeBack = finder.castView(view, R.id.imageview_qrcode_back, "field 'imageViewQrcodeBack'");
        view = finder.findRequiredView(source, R.id.imageview_icon, "field 'mImageviewIcon'");
        target.mImageviewIcon = finder.castView(view, R.id.imageview_icon, "field 'mImageviewIcon'");
    }

    @Override
    public void unbind(T target) {
        target.mImageView = null;
        target.mTextViewId = null;
        target.imageViewQrcodeBack = null;
        target.mImageviewIcon = null;
    }
}
