/*
 * Binds AtFriendListActivity's RecyclerView field by id from the source and fails if it is absent.
 * unbind clears the field again.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class AtFriendListActivity$$ViewBinder<T extends AtFriendListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_friends, "field 'rv_friends'");
    target.rv_friends = finder.castView(view, R.id.rv_friends, "field 'rv_friends'");
  }

  @Override public void unbind(T target) {
    target.rv_friends = null;
  }
}
