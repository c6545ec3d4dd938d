/*
 * Looks up the message input and the title bar that ApplyGroupMessageActivity needs and casts each
 * one to its field type. bind fails if either id is missing from the source, and unbind sets both
 * fields back to null.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

public class ApplyGroupMessageActivity$$ViewBinder<T extends ApplyGroupMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_message, "field 'et_message'");
    target.et_message = finder.castView(view, R.id.et_message, "field 'et_message'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
  }

  @Override public void unbind(T target) {
    target.et_message = null;
    target.titlebar = null;
  }
}
