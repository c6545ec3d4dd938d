/*
 * Binds the SMS login screen's phone input: bind finds the required et_phone view in source and
 * casts it into target.et_phone, and unbind sets that field back to null.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class SMSLoginActivity$$ViewBinder<T extends SMSLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
  }

  @Override public void unbind(T target) {
    target.et_phone = null;
  }
}
