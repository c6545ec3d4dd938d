/*
 * Wires BindingPhoneActivity's six view fields to the views in its layout. bind looks up each id
 * through the Finder as a required view, casts it to the field's widget type and stores it on the
 * target. unbind sets the same six fields back to null. bind has to run before the activity reads
 * any of these fields.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class BindingPhoneActivity$$ViewBinder<T extends BindingPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_imgcode, "field 'et_imgcode'");
    target.et_imgcode = (EditText) finder.castView(view, R.id.et_imgcode, "field 'et_imgcode'");
    view = finder.findRequiredView(source, R.id.iv_imgcode, "field 'iv_imgcode'");
    target.iv_imgcode = (ImageView) finder.castView(view, R.id.iv_imgcode, "field 'iv_imgcode'");
    view = finder.findRequiredView(source, R.id.et_tel, "field 'etTel'");
    target.etTel = (EditText) finder.castView(view, R.id.et_tel, "field 'etTel'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = (Button) finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view = finder.findRequiredView(source, R.id.et_yzm, "field 'et_yzm'");
    target.et_yzm = (EditText) finder.castView(view, R.id.et_yzm, "field 'et_yzm'");
    // The id here is btn_getyzm but the field is btn_yzm, so renaming either one means changing
    // both this pair of lines and the field declaration.
    view = finder.findRequiredView(source, R.id.btn_getyzm, "field 'btn_yzm'");
    target.btn_yzm = (Button) finder.castView(view, R.id.btn_getyzm, "field 'btn_yzm'");
  }

  /**
   * Clears exactly the fields set in bind, so the target no longer holds the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.et_imgcode = null;
    target.iv_imgcode = null;
    target.etTel = null;
    target.btn_ok = null;
    target.et_yzm = null;
    target.btn_yzm = null;
  }
}
