/*
 * Binds the picker activity's required title_bar view into its titleBar field, throwing if the
 * layout lacks it, and clears that field again on unbind.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class MutiMessagePickContactsActivity$$ViewBinder<T extends cn.weltanor.YouYibiling.ui.MutiMessagePickContactsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only labels the error raised when no view with this id is found.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
  }
}
