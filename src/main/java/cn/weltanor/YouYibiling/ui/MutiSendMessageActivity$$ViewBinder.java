/*
 * Binds the send screen's two name TextViews, its rl_root layout and its voice recorder view into
 * fields. It attaches a debouncing click listener that calls setMessage_list to the rl_root,
 * rl_content and message_list views. unbind nulls the four fields but leaves those listeners on
 * the views.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class MutiSendMessageActivity$$ViewBinder<T extends cn.weltanor.YouYibiling.ui.MutiSendMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_names_title, "field 'tv_names_title'");
    target.tv_names_title = finder.castView(view, R.id.tv_names_title, "field 'tv_names_title'");
    view = finder.findRequiredView(source, R.id.tv_names, "field 'tv_names'");
    target.tv_names = finder.castView(view, R.id.tv_names, "field 'tv_names'");
    // The field named message_list receives the view with id rl_root, not the view with id
    // message_list, and this same view also gets a click handler.
    view = finder.findRequiredView(source, R.id.rl_root, "field 'message_list' and method 'setMessage_list'");
    target.message_list = finder.castView(view, R.id.rl_root, "field 'message_list'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setMessage_list();
      }
    });
    view = finder.findRequiredView(source, R.id.voice_recorder, "field 'voiceRecorderView'");
    target.voiceRecorderView = finder.castView(view, R.id.voice_recorder, "field 'voiceRecorderView'");
    view = finder.findRequiredView(source, R.id.rl_content, "method 'setMessage_list'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setMessage_list();
      }
    });
    // The view whose id is message_list is looked up only to attach a click handler; no field
    // holds it.
    view = finder.findRequiredView(source, R.id.message_list, "method 'setMessage_list'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setMessage_list();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_names_title = null;
    target.tv_names = null;
    target.message_list = null;
    target.voiceRecorderView = null;
  }
}
