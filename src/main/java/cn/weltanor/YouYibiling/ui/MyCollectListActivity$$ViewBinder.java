/*
 * Generated binder that fills the five view fields of MyCollectListActivity from its layout. bind
 * looks each id up in source with findRequiredView, which fails if the view is missing, and casts
 * it to the field's type through castView, except popupwindow, which stays a plain View. unbind
 * clears the same five fields.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

public class MyCollectListActivity$$ViewBinder<T extends MyCollectListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.popupwindow, "field 'popupwindow'");
    target.popupwindow = view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.news_cycleview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.news_cycleview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.tv_news, "field 'tv_news'");
    target.tv_news = finder.castView(view, R.id.tv_news, "field 'tv_news'");
  }

  /**
   * Called by ButterKnife.unbind in the activity's onDestroy, so the activity drops its references
   * to the views.
   */
  @Override public void unbind(T target) {
    target.popupwindow = null;
    target.titleBar = null;
    target.mRecyclerView = null;
    target.swipeLayout = null;
    target.tv_news = null;
  }
}
