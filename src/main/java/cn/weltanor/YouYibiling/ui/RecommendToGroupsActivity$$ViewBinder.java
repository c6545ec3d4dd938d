/*
 * Binds the group list and the title bar from the layout into the activity's fields, and sets both
 * back to null on unbind. Neither field can be used before bind runs.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class RecommendToGroupsActivity$$ViewBinder<T extends RecommendToGroupsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_friends, "field 'rv_friends'");
    target.rv_friends = finder.castView(view, R.id.rv_friends, "field 'rv_friends'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.title_bar, "field 'title_bar'");
  }

  @Override public void unbind(T target) {
    target.rv_friends = null;
    target.title_bar = null;
  }
}
