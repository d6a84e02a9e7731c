/*
 * Binds GroupActivity's swipe list and its back and add containers to their layout ids, casting
 * each found view to the field's type, and nulls the three fields on unbind. findRequiredView
 * fails when an id is missing, so binding stops with an error rather than leaving a field null.
 */
package com.zenvabex.lamp.activity.about;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvabex.lamp.R;

public class GroupActivity$$ViewBinder<T extends GroupActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.linearLayout_qrcode_back, "field 'mLinearLayoutQrcodeBack'");
        target.mLinearLayoutQrcodeBack = finder.castView(view, R.id.linearLayout_qrcode_back, "field 'mLinearLayoutQrcodeBack'");
        view = finder.findRequiredView(source, R.id.linearLayout_add, "field 'mLinearLayoutAdd'");
        target.mLinearLayoutAdd = finder.castView(view, R.id.linearLayout_add, "field 'mLinearLayoutAdd'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mLinearLayoutQrcodeBack = null;
        target.mLinearLayoutAdd = null;
    }
}
