/*
 * Fills HistoryOfMassActivity's three view fields from its layout in bind, casting each one to its
 * declared type and failing if an id is missing. unbind sets them back to null, and no click
 * handlers are attached here.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

public class HistoryOfMassActivity$$ViewBinder<T extends HistoryOfMassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Rcycleview, "field 'Rcycleview'");
    target.Rcycleview = finder.castView(view, R.id.Rcycleview, "field 'Rcycleview'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
  }

  /**
   * Nulling the three fields releases the activity's hold on its views when unbinding happens.
   */
  @Override public void unbind(T target) {
    target.Rcycleview = null;
    target.swipeLayout = null;
    target.titlebar = null;
  }
}
