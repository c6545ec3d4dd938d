/*
 * Fills the activity's et_imgcode and iv_imgcode fields with the views found in the source, cast
 * to their declared types. ButterKnife's required lookup fails if either id is absent from the
 * layout. unbind sets both fields back to null.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class FirstLoginOrRegisterActivity$$ViewBinder<T extends FirstLoginOrRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.et_imgcode = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_imgcode, "field 'et_imgcode'"), R.id.et_imgcode, "field 'et_imgcode'");
    target.iv_imgcode = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_imgcode, "field 'iv_imgcode'"), R.id.iv_imgcode, "field 'iv_imgcode'");
  }

  @Override public void unbind(T target) {
    target.et_imgcode = null;
    target.iv_imgcode = null;
  }
}
