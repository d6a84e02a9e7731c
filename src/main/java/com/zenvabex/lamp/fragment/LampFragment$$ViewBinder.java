/*
 * Connects the fourteen views of a LampFragment to its fields and disconnects them again. bind
 * looks up each view id in the given source through the ButterKnife finder, checks that it exists
 * and casts it to the field's type. unbind sets the same fields back to null. The fragment calls
 * ButterKnife.bind after inflating its layout and ButterKnife.unbind when its view is destroyed,
 * so the fields hold views only between those two calls.
 */
package com.zenvabex.lamp.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvabex.lamp.R;

public class LampFragment$$ViewBinder<T extends LampFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each view is fetched with findRequiredView, which fails with the quoted field description when
   * the id is not found in source. castView then converts the view to the declared type of the
   * target field, so a layout element of the wrong type also fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.imageView_setup, 
        "field 'mImageViewSetup'");
    target.mImageViewSetup = finder.castView(view, R.id.imageView_setup, "field 'mImageViewSetup'");
    view = (View) finder.findRequiredView(source, R.id.imageView_assist, 
        "field 'mImageViewAssist'");
    target.mImageViewAssist = finder.castView(view, R.id.imageView_assist, "field 'mImageViewAssist'");
    view = (View) finder.findRequiredView(source, R.id.seekArc, 
        "field 'mSeekArc'");
    target.mSeekArc = finder.castView(view, R.id.seekArc, "field 'mSeekArc'");
    view = (View) finder.findRequiredView(source, R.id.imageView_off, 
        "field 'mImageViewOff'");
    target.mImageViewOff = finder.castView(view, R.id.imageView_off, "field 'mImageViewOff'");
    view = (View) finder.findRequiredView(source, R.id.imageView_on, 
        "field 'mImageViewOn'");
    target.mImageViewOn = finder.castView(view, R.id.imageView_on, "field 'mImageViewOn'");
    view = (View) finder.findRequiredView(source, R.id.imageview_night, 
        "field 'mImageviewNight'");
    target.mImageviewNight = finder.castView(view, R.id.imageview_night, "field 'mImageviewNight'");
    view = (View) finder.findRequiredView(source, R.id.imageview_color_temp, 
        "field 'mImageviewColorTemp'");
    target.mImageviewColorTemp = finder.castView(view, R.id.imageview_color_temp, "field 'mImageviewColorTemp'");
    view = (View) finder.findRequiredView(source, R.id.button1, 
        "field 'mButton1'");
    target.mButton1 = finder.castView(view, R.id.button1, "field 'mButton1'");
    view = (View) finder.findRequiredView(source, R.id.button2, 
        "field 'mButton2'");
    target.mButton2 = finder.castView(view, R.id.button2, "field 'mButton2'");
    view = (View) finder.findRequiredView(source, R.id.button3, 
        "field 'mButton3'");
    target.mButton3 = finder.castView(view, R.id.button3, "field 'mButton3'");
    view = (View) finder.findRequiredView(source, R.id.button4, 
        "field 'mButton4'");
    target.mButton4 = finder.castView(view, R.id.button4, "field 'mButton4'");
    view = (View) finder.findRequiredView(source, R.id.button5, 
        "field 'mButton5'");
    target.mButton5 = finder.castView(view, R.id.button5, "field 'mButton5'");
    view = (View) finder.findRequiredView(source, R.id.textview_color_temp, 
        "field 'mTextviewColorTemp'");
    target.mTextviewColorTemp = finder.castView(view, R.id.textview_color_temp, "field 'mTextviewColorTemp'");
    view = (View) finder.findRequiredView(source, R.id.seekBar_color_temp, 
        "field 'mSeekBarColorTemp'");
    target.mSeekBarColorTemp = finder.castView(view, R.id.seekBar_color_temp, "field 'mSeekBarColorTemp'");
  }

  /**
   * Clears every field that bind set, so the fragment keeps no references to views of a destroyed
   * layout. Any field read after this call returns null until the next bind.
   */
  @Override public void unbind(T target) {
    target.mImageViewSetup = null;
    target.mImageViewAssist = null;
    target.mSeekArc = null;
    target.mImageViewOff = null;
    target.mImageViewOn = null;
    target.mImageviewNight = null;
    target.mImageviewColorTemp = null;
    target.mButton1 = null;
    target.mButton2 = null;
    target.mButton3 = null;
    target.mButton4 = null;
    target.mButton5 = null;
    target.mTextviewColorTemp = null;
    target.mSeekBarColorTemp = null;
  }
}
