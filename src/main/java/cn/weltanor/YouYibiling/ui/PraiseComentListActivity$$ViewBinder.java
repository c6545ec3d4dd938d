/*
 * Binds the title bar, the RecyclerView with id news_cycleview and the empty-state TextView into
 * PraiseComentListActivity. Each view is required, so a missing id fails at bind time. unbind only
 * nulls the three fields.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

public class PraiseComentListActivity$$ViewBinder<T extends PraiseComentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.news_cycleview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.news_cycleview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_news, "field 'tv_news'");
    target.tv_news = finder.castView(view, R.id.tv_news, "field 'tv_news'");
  }

  /**
   * Reached through ButterKnife.unbind in the activity's onDestroy; the fields must not be used
   * after that.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mRecyclerView = null;
    target.tv_news = null;
  }
}
