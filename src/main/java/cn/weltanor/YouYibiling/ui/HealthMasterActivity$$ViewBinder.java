/*
 * Wires the btn_ok view found in source to the target's setbtnok through a debounced click
 * listener. No fields are bound, so unbind has nothing to clear.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class HealthMasterActivity$$ViewBinder<T extends HealthMasterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'setbtnok'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.setbtnok();
        }
      });
  }

  @Override public void unbind(T target) {
  }
}
