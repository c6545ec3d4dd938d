/*
 * Binds NewGroupActivity's two EaseSwitchButton fields and its state TextView to their layout
 * views, and routes clicks on the two switches to the activity's methods of the same names.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseSwitchButton;

public class NewGroupActivity$$ViewBinder<T extends NewGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing. The description string only labels that error.
    view = finder.findRequiredView(source, R.id.sb_public, "field 'sb_public' and method 'sb_public'");
    target.sb_public = finder.castView(view, R.id.sb_public, "field 'sb_public'");
    // DebouncingOnClickListener passes each click on to the activity method through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sb_public();
      }
    });
    view = finder.findRequiredView(source, R.id.sb_allow_everyone, "field 'sb_allow_everyone' and method 'sb_allow_everyone'");
    target.sb_allow_everyone = finder.castView(view, R.id.sb_allow_everyone, "field 'sb_allow_everyone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sb_allow_everyone();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_second_state, "field 'tv_second_state'");
    target.tv_second_state = finder.castView(view, R.id.tv_second_state, "field 'tv_second_state'");
  }

  /**
   * Clears only the field references; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.sb_public = null;
    target.sb_allow_everyone = null;
    target.tv_second_state = null;
  }
}
