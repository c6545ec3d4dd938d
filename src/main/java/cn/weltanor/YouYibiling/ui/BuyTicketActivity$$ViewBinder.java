/*
 * Binds BuyTicketActivity's ticket list field and routes btn_ok taps to target.btn_ok() through a
 * DebouncingOnClickListener, which drops clicks that follow too quickly. unbind clears only
 * listView and leaves the click listener on the button.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.widget.ListViewInScrollView;

public class BuyTicketActivity$$ViewBinder<T extends BuyTicketActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_ticket, "field 'listView'");
    target.listView = (ListViewInScrollView) finder.castView(view, R.id.lv_ticket, "field 'listView'");
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'btn_ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btn_ok();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
