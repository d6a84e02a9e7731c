/*
 * Binds MainActivity's six view fields to views in its layout by id, and clears them again. bind
 * looks up each id as a required view and casts it to the field's declared type, so a missing or
 * mistyped view fails during binding rather than on first use.
 */
package com.zenvabex.lamp.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.view.MyViewPager;

import me.weyye.library.colortrackview.ColorTrackTabLayout;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds the view for one id under source and assigns it to the target field;
   * the quoted field name is the label the finder uses if the view is missing or has the wrong
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
    target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.linearLayout_more, "field 'mLinearLayoutMore'");
    target.mLinearLayoutMore = finder.castView(view, R.id.linearLayout_more, "field 'mLinearLayoutMore'");
    view = finder.findRequiredView(source, R.id.linearlayout_group, "field 'mLinearlayoutGroup'");
    target.mLinearlayoutGroup = finder.castView(view, R.id.linearlayout_group, "field 'mLinearlayoutGroup'");
    view = finder.findRequiredView(source, R.id.linearlayout, "field 'mLinearlayout'");
    target.mLinearlayout = finder.castView(view, R.id.linearlayout, "field 'mLinearlayout'");
    view = finder.findRequiredView(source, R.id.textView, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.textView, "field 'mTextView'");
  }

  /**
   * Nulls every field that bind set, so the activity stops holding those views.
   */
  @Override public void unbind(T target) {
    target.mTab = null;
    target.mViewPager = null;
    target.mLinearLayoutMore = null;
    target.mLinearlayoutGroup = null;
    target.mLinearlayout = null;
    target.mTextView = null;
  }
}
