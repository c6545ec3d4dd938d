/*
 * Looks up three required row views in the source and stores each in the target activity's field
 * of the same name. It also attaches a debouncing click listener to each row that calls the
 * target's handler method of that name. unbind only sets the three fields back to null and leaves
 * the listeners on the views.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class ZhengshuActivity$$ViewBinder<T extends ZhengshuActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing from the source, findRequiredView fails with this description, so the
    // layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.rl_yishizhiye, "field 'rl_yishizhiye' and method 'rl_yishizhiye'");
    target.rl_yishizhiye = finder.castView(view, R.id.rl_yishizhiye, "field 'rl_yishizhiye'");
    // The listener captures the final target, so a click calls back into the activity; rapid
    // repeated clicks are dropped instead of opening several screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rl_yishizhiye();
      }
    });
    // The same view local is reused for each row; each field is set before its listener is
    // attached.
    view = finder.findRequiredView(source, R.id.rl_yishizige_gongzuo, "field 'rl_yishizige_gongzuo' and method 'rl_yishizige_gongzuo'");
    target.rl_yishizige_gongzuo = finder.castView(view, R.id.rl_yishizige_gongzuo, "field 'rl_yishizige_gongzuo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rl_yishizige_gongzuo();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_others, "field 'rl_others' and method 'rl_others'");
    target.rl_others = finder.castView(view, R.id.rl_others, "field 'rl_others'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rl_others();
      }
    });
  }

  @Override public void unbind(T target) {
    target.rl_yishizhiye = null;
    target.rl_yishizige_gongzuo = null;
    target.rl_others = null;
  }
}
