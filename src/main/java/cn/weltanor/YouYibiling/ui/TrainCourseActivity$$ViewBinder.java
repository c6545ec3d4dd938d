/*
 * Connects the four course rows of the training screen to the matching handler methods on the
 * activity, using debouncing listeners so taps in quick succession trigger a single call.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class TrainCourseActivity$$ViewBinder<T extends TrainCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id; the string names the bound method in
    // that failure message.
    view = finder.findRequiredView(source, R.id.rl_health, "method 'rl_health'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.rl_health();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_recovery, "method 'rl_recovery'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.rl_recovery();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_mental, "method 'rl_mental'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.rl_mental();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_other, "method 'rl_other'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.rl_other();
      }
    });
  }

  /**
   * Nothing to release, since the binder keeps no view references on the target.
   */
  @Override public void unbind(T target) {
  }
}
