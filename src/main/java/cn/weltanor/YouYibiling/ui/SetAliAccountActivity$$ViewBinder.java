/*
 * Binds SetAliAccountActivity's account input field by id and routes clicks on the save button to
 * setBt_save through a debouncing listener that drops rapid repeat taps; unbind clears the field.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class SetAliAccountActivity$$ViewBinder<T extends cn.weltanor.YouYibiling.ui.SetAliAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.et_account = finder.castView((View) finder.findRequiredView(source, R.id.et_account, "field 'et_account'"), R.id.et_account, "field 'et_account'");

    View view;
    // findRequiredView fails with an error naming the method if the save button is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.bt_save, "method 'setBt_save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBt_save();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.et_account = null;
  }
}
