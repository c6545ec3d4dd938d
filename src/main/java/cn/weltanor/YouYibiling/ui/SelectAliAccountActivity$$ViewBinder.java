/*
 * Binds SelectAliAccountActivity's title bar and account list fields to their views by id, and
 * routes clicks on the new-account row to toSetNewAccount. findRequiredView fails with an error
 * naming the field or method if an id is missing. unbind clears only the two fields and leaves the
 * click listener on the view.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.widget.ListViewInScrollView;

import com.easemob.easeui.widget.EaseTitleBar;

public class SelectAliAccountActivity$$ViewBinder<T extends cn.weltanor.YouYibiling.ui.SelectAliAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.easeTitlebar = finder.castView((View) finder.findRequiredView(source, R.id.easeTitlebar, "field 'easeTitlebar'"), R.id.easeTitlebar, "field 'easeTitlebar'");

    target.listView = finder.castView((View) finder.findRequiredView(source, R.id.lv_ali_username, "field 'listView'"), R.id.lv_ali_username, "field 'listView'");

    View view;
    view = finder.findRequiredView(source, R.id.rl_set_new_account, "method 'toSetNewAccount'");
    // The debouncing listener drops rapid repeat taps on the row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetNewAccount();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.easeTitlebar = null;
    target.listView = null;
  }
}
