/*
 * Looks up each of the login screen's four views by resource ID in the given source, casts it to
 * its widget type and stores it in the matching field of the target activity; unbind clears the
 * same four fields back to null.
 */
package com.zenvabex.lamp.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.view.ClearEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws when the ID is absent instead of returning null, and
    // the quoted field name is used in that error message.
    view = finder.findRequiredView(source, R.id.ic_enter_scan, "field 'icEnterScan'");
    target.icEnterScan = (ImageView) finder.castView(view, R.id.ic_enter_scan, "field 'icEnterScan'");
    view = finder.findRequiredView(source, R.id.button_register, "field 'buttonRegister'");
    target.buttonRegister = (Button) finder.castView(view, R.id.button_register, "field 'buttonRegister'");
    view = finder.findRequiredView(source, R.id.edittext_cardnum, "field 'edittextCardnum'");
    target.edittextCardnum = (ClearEditText) finder.castView(view, R.id.edittext_cardnum, "field 'edittextCardnum'");
    view = finder.findRequiredView(source, R.id.button_login, "field 'buttonLogin'");
    target.buttonLogin = (Button) finder.castView(view, R.id.button_login, "field 'buttonLogin'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references means the target no longer holds onto the bound views after
    // unbinding.
    target.icEnterScan = null;
    target.buttonRegister = null;
    target.edittextCardnum = null;
    target.buttonLogin = null;
  }
}
