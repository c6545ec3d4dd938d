/*
 * Connects the group settings screen's widgets to the target activity's fields and wires two click
 * handlers. bind looks up each required view by id in source and casts it to the field's type. For
 * the block and notify switches it also attaches a debounced listener that calls blockGroup or
 * notifyGroup. unbind clears the same six fields.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class GroupSettingActivity$$ViewBinder<T extends GroupSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, and the quoted text names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.switch_btn_block, "field 'switch_btn_block' and method 'blockGroup'");
    target.switch_btn_block = finder.castView(view, R.id.switch_btn_block, "field 'switch_btn_block'");
    // The listener is debounced, so rapid repeated taps within one main-thread cycle call
    // blockGroup only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.blockGroup();
        }
      });
    view = finder.findRequiredView(source, R.id.switch_btn_notify, "field 'switch_btn_notify' and method 'notifyGroup'");
    target.switch_btn_notify = finder.castView(view, R.id.switch_btn_notify, "field 'switch_btn_notify'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.notifyGroup();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_permission, "field 'tv_permission'");
    target.tv_permission = finder.castView(view, R.id.tv_permission, "field 'tv_permission'");
    view = finder.findRequiredView(source, R.id.tv_invite_permission, "field 'tv_invite_permission'");
    target.tv_invite_permission = finder.castView(view, R.id.tv_invite_permission, "field 'tv_invite_permission'");
    view = finder.findRequiredView(source, R.id.rl_switch_block_groupmsg, "field 'rl_switch_block_groupmsg'");
    target.rl_switch_block_groupmsg = finder.castView(view, R.id.rl_switch_block_groupmsg, "field 'rl_switch_block_groupmsg'");
  }

  /**
   * Only the field references are dropped; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.switch_btn_block = null;
    target.switch_btn_notify = null;
    target.tv_permission = null;
    target.tv_invite_permission = null;
    target.rl_switch_block_groupmsg = null;
  }
}
