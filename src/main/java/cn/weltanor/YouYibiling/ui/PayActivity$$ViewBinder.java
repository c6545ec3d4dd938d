/*
 * Generated ButterKnife binder that looks up the two required payment option views, stores them in
 * tv_alipay and tv_tenpay, and sends a click on each to the target method of the same name. unbind
 * clears both fields.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class PayActivity$$ViewBinder<T extends PayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_alipay, "field 'tv_alipay' and method 'tv_alipay'");
    target.tv_alipay = finder.castView(view, R.id.tv_alipay, "field 'tv_alipay'");
    // DebouncingOnClickListener ignores clicks that arrive right after one it has handled, so a
    // quick double tap runs tv_alipay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.tv_alipay();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tenpay, "field 'tv_tenpay' and method 'tv_tenpay'");
    target.tv_tenpay = finder.castView(view, R.id.tv_tenpay, "field 'tv_tenpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.tv_tenpay();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_alipay = null;
    target.tv_tenpay = null;
  }
}
