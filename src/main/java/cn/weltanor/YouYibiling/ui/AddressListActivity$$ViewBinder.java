/*
 * Binds AddressListActivity's four view fields from its layout and clears them again in unbind.
 * bind looks up each id in the given source with findRequiredView, then casts it to the field's
 * declared type with castView. The quoted field names are used only in the error raised when a
 * view is missing or has the wrong type.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

public class AddressListActivity$$ViewBinder<T extends AddressListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_cycleview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.news_cycleview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_news, "field 'tv_news'");
    target.tv_news = finder.castView(view, R.id.tv_news, "field 'tv_news'");
    view = finder.findRequiredView(source, R.id.pb_load_local, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pb_load_local, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.title_bar, "field 'title_bar'");
  }

  /**
   * Only the field references are set to null; listeners and adapters already attached to those
   * views are left as they are.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.tv_news = null;
    target.progressBar = null;
    target.title_bar = null;
  }
}
