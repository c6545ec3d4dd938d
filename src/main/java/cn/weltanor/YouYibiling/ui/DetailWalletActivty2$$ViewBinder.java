/*
 * Binds the three views of DetailWalletActivty2 by id: bind looks up each required view in the
 * source and casts it into the matching target field, and unbind sets those same fields back to
 * null.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

// Generated code from Butter Knife. Do not modify!
public class DetailWalletActivty2$$ViewBinder<T extends DetailWalletActivty2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_wallet, "field 'rv_wallet'");
    target.rv_wallet = finder.castView(view, R.id.rv_wallet, "field 'rv_wallet'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipelayout'");
    target.swipelayout = finder.castView(view, R.id.swipe_layout, "field 'swipelayout'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  /**
   * Nulling these fields is what lets the activity's callbacks test swipelayout for null once the
   * activity has been destroyed.
   */
  @Override public void unbind(T target) {
    target.rv_wallet = null;
    target.swipelayout = null;
    target.titleBar = null;
  }
}
