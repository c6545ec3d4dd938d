/*
 * Binds the titlebar view to ShowWebViewActivitiy.titlebar, failing with a message that names the
 * field if the layout lacks that view, and sets the reference back to null on unbind.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

public class ShowWebViewActivitiy$$ViewBinder<T extends ShowWebViewActivitiy> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
  }

  @Override public void unbind(T target) {
    target.titlebar = null;
  }
}
