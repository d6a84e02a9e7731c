/*
 * Binds DialogActivity's two buttons and its title to their layout ids, and nulls them again on
 * unbind. A missing id makes findRequiredView fail rather than leave a field null.
 */
package com.zenvabex.lamp.activity.about;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvabex.lamp.R;

public class DialogActivity$$ViewBinder<T extends DialogActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.dialog_jump, "field 'dialogJump'");
        target.dialogJump = finder.castView(view, R.id.dialog_jump, "field 'dialogJump'");
        view = finder.findRequiredView(source, R.id.dialog_exit, "field 'dialogExit'");
        target.dialogExit = finder.castView(view, R.id.dialog_exit, "field 'dialogExit'");
        view = finder.findRequiredView(source, R.id.dialog_title, "field 'dialogTitle'");
        target.dialogTitle = finder.castView(view, R.id.dialog_title, "field 'dialogTitle'");
    }

    @Override
    public void unbind(T target) {
        target.dialogJump = null;
        target.dialogExit = null;
        target.dialogTitle = null;
    }
}
