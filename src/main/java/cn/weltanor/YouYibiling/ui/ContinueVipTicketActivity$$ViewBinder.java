/*
 * Generated ButterKnife binder that wires the ticket list field and the OK button of
 * ContinueVipTicketActivity; findRequiredView fails if either id is absent from the layout.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.widget.ListViewInScrollView;

public class ContinueVipTicketActivity$$ViewBinder<T extends ContinueVipTicketActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_ticket, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_ticket, "field 'listView'");
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'btn_ok'");
    // The debouncing listener ignores further clicks until a re-enable message posted to the main
    // thread has run, so a fast double tap calls btn_ok once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btn_ok();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared; the click listener stays attached to the button.
    target.listView = null;
  }
}
