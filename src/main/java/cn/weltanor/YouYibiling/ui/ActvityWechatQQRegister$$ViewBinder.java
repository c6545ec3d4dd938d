/*
 * Binds the et_phone EditText of an ActvityWechatQQRegister to that activity's field, failing if
 * the view is missing from the layout. unbind clears the field again so the activity no longer
 * holds the view.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class ActvityWechatQQRegister$$ViewBinder<T extends ActvityWechatQQRegister> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
  }

  @Override
  public void unbind(T target) {
    target.et_phone = null;
  }
}
