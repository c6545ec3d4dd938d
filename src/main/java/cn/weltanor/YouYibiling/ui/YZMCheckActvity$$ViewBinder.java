/*
 * Looks up the image-code EditText and ImageView in the source view by id, casts them, and assigns
 * them to the matching fields of the target activity. unbind sets both fields back to null.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class YZMCheckActvity$$ViewBinder<T extends YZMCheckActvity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is passed with each lookup so that a missing view can be reported by
    // its field name.
    view = finder.findRequiredView(source, R.id.et_imgcode, "field 'et_imgcode'");
    target.et_imgcode = finder.castView(view, R.id.et_imgcode, "field 'et_imgcode'");
    view = finder.findRequiredView(source, R.id.iv_imgcode, "field 'iv_imgcode'");
    target.iv_imgcode = finder.castView(view, R.id.iv_imgcode, "field 'iv_imgcode'");
  }

  @Override
  public void unbind(T target) {
    target.et_imgcode = null;
    target.iv_imgcode = null;
  }
}
