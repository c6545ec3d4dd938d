/*
 * Connects the reset-password screen's views to its fields. bind looks up each required view by id
 * in source and casts it into the matching field of target. It also gives the confirm button a
 * debounced click listener that calls target.onClick(). unbind sets the same six fields back to
 * null.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, so any layout bound this way must
    // hold all six ids.
    view = finder.findRequiredView(source, R.id.et_old_psw, "field 'etOldPsw'");
    target.etOldPsw = finder.castView(view, R.id.et_old_psw, "field 'etOldPsw'");
    view = finder.findRequiredView(source, R.id.et_new_psw, "field 'etNewPsw'");
    target.etNewPsw = finder.castView(view, R.id.et_new_psw, "field 'etNewPsw'");
    view = finder.findRequiredView(source, R.id.et_repeat_psw, "field 'etRepeatPsw'");
    target.etRepeatPsw = finder.castView(view, R.id.et_repeat_psw, "field 'etRepeatPsw'");
    view = finder.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onClick'");
    target.buttonOk = finder.castView(view, R.id.button_ok, "field 'buttonOk'");
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // does not start two password changes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_resetpw_sms, "field 'tv_resetpw_sms'");
    target.tv_resetpw_sms = finder.castView(view, R.id.tv_resetpw_sms, "field 'tv_resetpw_sms'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.title_bar, "field 'title_bar'");
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the button view.
   */
  @Override public void unbind(T target) {
    target.etOldPsw = null;
    target.etNewPsw = null;
    target.etRepeatPsw = null;
    target.buttonOk = null;
    target.tv_resetpw_sms = null;
    target.title_bar = null;
  }
}
