/*
 * Binds RenzhengZhichengActivity's listView field and sends clicks on the save view to setTv_save;
 * unbind clears only listView.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class RenzhengZhichengActivity$$ViewBinder<T extends RenzhengZhichengActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_zhicheng, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_zhicheng, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tv_save, "method 'setTv_save'");
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a quick
    // double tap calls setTv_save once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setTv_save();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
