/*
 * Wires a GetCashActivityMVP's views. bind stores the balance hint, amount input, withdraw-all
 * text and account text views on the target. It also attaches debounced click listeners that
 * forward to tv_all_get, btn_ok, toSetNewAccount and toStandard. unbind nulls the four stored
 * views.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class GetCashActivityMVP$$ViewBinder<T extends GetCashActivityMVP> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_yu_e, "field 'tv_yu_e'");
    target.tv_yu_e = finder.castView(view, R.id.tv_yu_e, "field 'tv_yu_e'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'et_input'");
    target.et_input = finder.castView(view, R.id.et_input, "field 'et_input'");
    // One lookup serves both the tv_all_get field and its click listener, so the description names
    // both uses for the missing-view error.
    view = finder.findRequiredView(source, R.id.tv_all_get, "field 'tv_all_get' and method 'tv_all_get'");
    target.tv_all_get = finder.castView(view, R.id.tv_all_get, "field 'tv_all_get'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // Further clicks are ignored until the main thread runs the listener's posted reset, so a
        // rapid double tap fills the input only once.
        @Override public void doClick(
          View p0
        ) {
          target.tv_all_get();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_card_account, "field 'tv_card_account'");
    target.tv_card_account = finder.castView(view, R.id.tv_card_account, "field 'tv_card_account'");
    // btn_ok, rl_set_new_account and tv_standard are looked up only to attach listeners and are
    // never stored, which is why unbind leaves them alone.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'btn_ok'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btn_ok();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_set_new_account, "method 'toSetNewAccount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toSetNewAccount();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_standard, "method 'toStandard'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toStandard();
        }
      });
  }

  /**
   * Only stored view fields are nulled; the listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.tv_yu_e = null;
    target.et_input = null;
    target.tv_all_get = null;
    target.tv_card_account = null;
  }
}
