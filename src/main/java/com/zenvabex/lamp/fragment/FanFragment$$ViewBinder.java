/*
 * Binds FanFragment's fourteen view fields to the views with matching ids under a source object,
 * and clears them again on unbind. ButterKnife.bind and ButterKnife.unbind in the fragment reach
 * this class through its name. Each field is first looked up with findRequiredView, which fails
 * with an error naming the given field if the id is absent. It is then cast with castView to the
 * field's declared type.
 */
package com.zenvabex.lamp.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvabex.lamp.R;

public class FanFragment$$ViewBinder<T extends com.zenvabex.lamp.fragment.FanFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The target's fields are package-private, so this binder can assign them only because it sits
   * in the same package as FanFragment. One view local is reused for every lookup, and each lookup
   * is followed at once by its cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_close, "field 'mTextviewClose'");
    target.mTextviewClose = finder.castView(view, R.id.textview_close, "field 'mTextviewClose'");
    view = finder.findRequiredView(source, R.id.imageview_fan, "field 'mImageviewFan'");
    target.mImageviewFan = finder.castView(view, R.id.imageview_fan, "field 'mImageviewFan'");
    view = finder.findRequiredView(source, R.id.button1, "field 'mButton1'");
    target.mButton1 = finder.castView(view, R.id.button1, "field 'mButton1'");
    view = finder.findRequiredView(source, R.id.button2, "field 'mButton2'");
    target.mButton2 = finder.castView(view, R.id.button2, "field 'mButton2'");
    view = finder.findRequiredView(source, R.id.button3, "field 'mButton3'");
    target.mButton3 = finder.castView(view, R.id.button3, "field 'mButton3'");
    view = finder.findRequiredView(source, R.id.button4, "field 'mButton4'");
    target.mButton4 = finder.castView(view, R.id.button4, "field 'mButton4'");
    view = finder.findRequiredView(source, R.id.imageview_fengxiang, "field 'mImageviewFengxiang'");
    target.mImageviewFengxiang = finder.castView(view, R.id.imageview_fengxiang, "field 'mImageviewFengxiang'");
    view = finder.findRequiredView(source, R.id.imageview_timer, "field 'mImageviewTimer'");
    target.mImageviewTimer = finder.castView(view, R.id.imageview_timer, "field 'mImageviewTimer'");
    view = finder.findRequiredView(source, R.id.textview_timer, "field 'mTextviewTimer'");
    target.mTextviewTimer = finder.castView(view, R.id.textview_timer, "field 'mTextviewTimer'");
    view = finder.findRequiredView(source, R.id.imageview_model, "field 'mImageviewModel'");
    target.mImageviewModel = finder.castView(view, R.id.imageview_model, "field 'mImageviewModel'");
    view = finder.findRequiredView(source, R.id.textview_model, "field 'mTextviewModel'");
    target.mTextviewModel = finder.castView(view, R.id.textview_model, "field 'mTextviewModel'");
    // seekBar is declared as a BubbleSeekBar, so the view with id seek_bar must be that widget or
    // castView fails during bind.
    view = finder.findRequiredView(source, R.id.seek_bar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seek_bar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.img_gear_minus, "field 'gearMinus'");
    target.gearMinus = finder.castView(view, R.id.img_gear_minus, "field 'gearMinus'");
    view = finder.findRequiredView(source, R.id.img_gear_add, "field 'gearAdd'");
    target.gearAdd = finder.castView(view, R.id.img_gear_add, "field 'gearAdd'");
  }

  /**
   * Nulls every field that bind set so the fragment holds no view references after onDestroyView.
   * A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mTextviewClose = null;
    target.mImageviewFan = null;
    target.mButton1 = null;
    target.mButton2 = null;
    target.mButton3 = null;
    target.mButton4 = null;
    target.mImageviewFengxiang = null;
    target.mImageviewTimer = null;
    target.mTextviewTimer = null;
    target.mImageviewModel = null;
    target.mTextviewModel = null;
    target.seekBar = null;
    target.gearMinus = null;
    target.gearAdd = null;
  }
}
