/*
 * Wires PayForVipActivity to its layout. It looks up three TextViews and three RelativeLayouts by
 * id, stores them in the activity's fields, and hooks each RelativeLayout's click to the method
 * that selects that payment option. bind must run after the layout is set, since every lookup is
 * required. unbind only clears the fields and leaves the listeners on the views.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class PayForVipActivity$$ViewBinder<T extends PayForVipActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // a renamed id shows up as an error at bind time rather than as a null field.
    view = finder.findRequiredView(source, R.id.rb_alipay, "field 'rb_alipay'");
    target.rb_alipay = finder.castView(view, R.id.rb_alipay, "field 'rb_alipay'");
    view = finder.findRequiredView(source, R.id.rb_wallet, "field 'rb_wallet'");
    target.rb_wallet = finder.castView(view, R.id.rb_wallet, "field 'rb_wallet'");
    view = finder.findRequiredView(source, R.id.rb_wechat, "field 'rb_wechat'");
    target.rb_wechat = finder.castView(view, R.id.rb_wechat, "field 'rb_wechat'");
    view = finder.findRequiredView(source, R.id.rl_wallet, "field 'rl_wallet' and method 'setRb_wallet'");
    target.rl_wallet = finder.castView(view, R.id.rl_wallet, "field 'rl_wallet'");
    // The click goes to the row layout, not to the TextView inside it. The ButterKnife debouncing
    // listener forwards it to setRb_wallet.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setRb_wallet();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_alipay, "field 'rl_alipay' and method 'setRb_alipay'");
    target.rl_alipay = finder.castView(view, R.id.rl_alipay, "field 'rl_alipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setRb_alipay();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wechat, "field 'rl_wechat' and method 'rl_wechat'");
    target.rl_wechat = finder.castView(view, R.id.rl_wechat, "field 'rl_wechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.rl_wechat();
      }
    });
  }

  @Override public void unbind(T target) {
    target.rb_alipay = null;
    target.rb_wallet = null;
    target.rb_wechat = null;
    target.rl_wallet = null;
    target.rl_alipay = null;
    target.rl_wechat = null;
  }
}
