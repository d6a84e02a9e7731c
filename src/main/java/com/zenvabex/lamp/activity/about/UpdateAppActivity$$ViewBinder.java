/*
 * Looks up each view that UpdateAppActivity uses in the given source, casts it to the type of its
 * field, and stores it there; unbind later sets the same nine fields back to null. bind has to run
 * before the activity touches any of these fields. After unbind, the activity no longer holds
 * references to its views.
 */
package com.zenvabex.lamp.activity.about;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvabex.lamp.R;

public class UpdateAppActivity$$ViewBinder<T extends UpdateAppActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is not in the source, and the quoted field name is
        // what identifies the field in that failure's message.
        view = finder.findRequiredView(source, R.id.textView_alert, "field 'mTextViewAlert'");
        // castView converts the found view to the declared type of the receiving field, so a
        // layout whose view type differs from the field's type fails here, at bind time.
        target.mTextViewAlert = finder.castView(view, R.id.textView_alert, "field 'mTextViewAlert'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.textView1, "field 'mTextView1'");
        target.mTextView1 = finder.castView(view, R.id.textView1, "field 'mTextView1'");
        view = finder.findRequiredView(source, R.id.textView2, "field 'mTextView2'");
        target.mTextView2 = finder.castView(view, R.id.textView2, "field 'mTextView2'");
        view = finder.findRequiredView(source, R.id.linearLayout_progress, "field 'mLinearLayoutProgress'");
        target.mLinearLayoutProgress = finder.castView(view, R.id.linearLayout_progress, "field 'mLinearLayoutProgress'");
        view = finder.findRequiredView(source, R.id.imageview_alert, "field 'mImageviewAlert'");
        target.mImageviewAlert = finder.castView(view, R.id.imageview_alert, "field 'mImageviewAlert'");
        view = finder.findRequiredView(source, R.id.button_download, "field 'mButtonDownload'");
        target.mButtonDownload = finder.castView(view, R.id.button_download, "field 'mButtonDownload'");
        view = finder.findRequiredView(source, R.id.button_exit, "field 'mButtonExit'");
        target.mButtonExit = finder.castView(view, R.id.button_exit, "field 'mButtonExit'");
        view = finder.findRequiredView(source, R.id.linearlayout_buttom, "field 'mLinearlayoutButtom'");
        target.mLinearlayoutButtom = finder.castView(view, R.id.linearlayout_buttom, "field 'mLinearlayoutButtom'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind set, in the same order, so the views and their hierarchy
        // can be released.
        target.mTextViewAlert = null;
        target.mProgressBar = null;
        target.mTextView1 = null;
        target.mTextView2 = null;
        target.mLinearLayoutProgress = null;
        target.mImageviewAlert = null;
        target.mButtonDownload = null;
        target.mButtonExit = null;
        target.mLinearlayoutButtom = null;
    }
}
