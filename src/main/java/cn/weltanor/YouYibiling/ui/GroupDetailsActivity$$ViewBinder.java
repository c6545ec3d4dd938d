/*
 * Fills the group details screen's three bound fields by looking up each view by id in the source
 * and casting it to the field's type. Every lookup is required, so a layout missing one of these
 * ids makes binding fail.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

// Generated code from Butter Knife. Do not modify!
public class GroupDetailsActivity$$ViewBinder<T extends cn.weltanor.YouYibiling.ui.GroupDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'tv_group_name'");
    target.tv_group_name = finder.castView(view, R.id.tv_group_name, "field 'tv_group_name'");
    view = finder.findRequiredView(source, R.id.tv_group_detail, "field 'tv_group_detail'");
    target.tv_group_detail = finder.castView(view, R.id.tv_group_detail, "field 'tv_group_detail'");
    view = finder.findRequiredView(source, R.id.rl_group_setting, "field 'rl_group_setting'");
    target.rl_group_setting = finder.castView(view, R.id.rl_group_setting, "field 'rl_group_setting'");
  }

  /**
   * Clears the same three fields so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tv_group_name = null;
    target.tv_group_detail = null;
    target.rl_group_setting = null;
  }
}
