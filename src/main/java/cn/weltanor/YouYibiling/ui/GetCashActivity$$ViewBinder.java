/*
 * Wires a GetCashActivity's views. bind finds the account text view and stores it on the target.
 * It also attaches debounced click listeners that forward taps on the confirm button and on the
 * set-new-account row to btn_ok and toSetNewAccount. unbind clears only the stored text view.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class GetCashActivity$$ViewBinder<T extends GetCashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing from the layout, the lookup fails and reports this description in its
    // error.
    view = finder.findRequiredView(source, R.id.tv_card_account, "field 'tv_card_account'");
    target.tv_card_account = finder.castView(view, R.id.tv_card_account, "field 'tv_card_account'");
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'btn_ok'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores further clicks until the main thread has run its
        // posted reset, so a quick double tap reaches btn_ok once.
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
  }

  @Override public void unbind(T target) {
    target.tv_card_account = null;
  }
}
