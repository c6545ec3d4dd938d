/*
 * Binds the ten view fields of a CollectDetailActivity target to views in its inflated layout, and
 * later clears them. bind looks up each id through the finder as a required view and casts it to
 * the field's declared type before assigning it. unbind nulls the same fields so that the target
 * no longer holds the views.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.widget.MySeekBar;

import com.easemob.easeui.widget.EaseTitleBar;

public class CollectDetailActivity$$ViewBinder<T extends cn.weltanor.YouYibiling.ui.CollectDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks any of these ids fails here rather
   * than leaving a field null. The description string names the field in that failure. A wrong
   * view type fails in castView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = (EaseTitleBar) finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = (View) finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
    target.iv_head = (ImageView) finder.castView(view, R.id.iv_head, "field 'iv_head'");
    view = (View) finder.findRequiredView(source, R.id.iv_content, "field 'iv_content'");
    target.iv_content = (ImageView) finder.castView(view, R.id.iv_content, "field 'iv_content'");
    view = (View) finder.findRequiredView(source, R.id.iv_play, "field 'iv_play'");
    target.iv_play = (ImageView) finder.castView(view, R.id.iv_play, "field 'iv_play'");
    view = (View) finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = (VideoView) finder.castView(view, R.id.videoView, "field 'videoView'");
    // The popupwindow field is declared as a plain View, so no cast is needed. In the activity it
    // is only an anchor for the edit popup.
    view = (View) finder.findRequiredView(source, R.id.popupwindow, "field 'popupwindow'");
    target.popupwindow = view;
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = (View) finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = (TextView) finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = (TextView) finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = (View) finder.findRequiredView(source, R.id.seekbar, "field 'seekbar'");
    target.seekbar = (MySeekBar) finder.castView(view, R.id.seekbar, "field 'seekbar'");
  }

  /**
   * Clears every field that bind set. After this the activity's views read as null, which the
   * videoView null check in the video download callback depends on.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.iv_head = null;
    target.iv_content = null;
    target.iv_play = null;
    target.videoView = null;
    target.popupwindow = null;
    target.tv_title = null;
    target.tv_content = null;
    target.tv_time = null;
    target.seekbar = null;
  }
}
