/*
 * Wires MyPhotosActivity's eight annotated view fields to the views found by id in the given
 * source, and attaches debounced click handlers to the background image and the publish row. bind
 * must run before the activity touches those fields, and unbind sets every one of them back to
 * null. Each lookup is required, so a layout without one of these ids fails the bind with the
 * quoted field name in its message.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

public class MyPhotosActivity$$ViewBinder<T extends cn.weltanor.YouYibiling.ui.MyPhotosActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.news_cycleview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.news_cycleview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_news, "field 'tv_news'");
    target.tv_news = finder.castView(view, R.id.tv_news, "field 'tv_news'");
    view = finder.findRequiredView(source, R.id.iv_avator, "field 'iv_avator'");
    target.iv_avator = finder.castView(view, R.id.iv_avator, "field 'iv_avator'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    // The lookup message names both the field and the click method because this one view serves
    // both.
    view = finder.findRequiredView(source, R.id.rl_fabu, "field 'rl_fabu' and method 'setRl_fabu'");
    target.rl_fabu = finder.castView(view, R.id.rl_fabu, "field 'rl_fabu'");
    // DebouncingOnClickListener ignores further taps until the current click has been handled, so
    // a quick double tap calls setRl_fabu only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setRl_fabu();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_today, "field 'tv_today'");
    target.tv_today = finder.castView(view, R.id.tv_today, "field 'tv_today'");
    view = finder.findRequiredView(source, R.id.iv_background, "field 'iv_background' and method 'setIv_background'");
    target.iv_background = finder.castView(view, R.id.iv_background, "field 'iv_background'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIv_background();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing each reference lets the activity let go of its views; the click listeners set in
    // bind stay attached to the views themselves.
    target.titleBar = null;
    target.mRecyclerView = null;
    target.tv_news = null;
    target.iv_avator = null;
    target.tv_name = null;
    target.rl_fabu = null;
    target.tv_today = null;
    target.iv_background = null;
  }
}
