/*
 * Binds YybDetailActivity's four annotated view fields for ButterKnife. bind looks up each view by
 * id as a required view in the source and casts it into the matching field, the quoted name being
 * used in failure messages. unbind sets the same four fields back to null.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

public class YybDetailActivity$$ViewBinder<T extends YybDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each required lookup fails at bind time if the layout lacks that id, so the ids here must
    // match the activity's layout.
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = (EaseTitleBar) finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.recycle_view, "field 'recycleView'");
    target.recycleView = (RecyclerView) finder.castView(view, R.id.recycle_view, "field 'recycleView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.tv_word, "field 'tv_word'");
    target.tv_word = (TextView) finder.castView(view, R.id.tv_word, "field 'tv_word'");
  }

  /**
   * Clears exactly the fields bind set, so the activity no longer holds its views afterwards.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.recycleView = null;
    target.swipeLayout = null;
    target.tv_word = null;
  }
}
