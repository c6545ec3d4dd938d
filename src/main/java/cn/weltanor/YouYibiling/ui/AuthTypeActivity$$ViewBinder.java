/*
 * Binds AuthTypeActivity's bottom text view and gives each of three buttons a click handler that
 * calls one method on the activity. The handlers use DebouncingOnClickListener, which drops rapid
 * repeat clicks.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class AuthTypeActivity$$ViewBinder<T extends AuthTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_bottm_text, "field 'tv_bottm_text'");
    target.tv_bottm_text = finder.castView(view, R.id.tv_bottm_text, "field 'tv_bottm_text'");
    view = finder.findRequiredView(source, R.id.btn_doc, "method 'setbtnDoc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.setbtnDoc();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_assistant, "method 'setbtnAssistant'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.setbtnAssistant();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_health_master, "method 'setbtn_heath'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.setbtn_heath();
      }
    });
  }

  /**
   * Only the text field is cleared; the click listeners stay attached to the button views.
   */
  @Override public void unbind(T target) {
    target.tv_bottm_text = null;
  }
}
