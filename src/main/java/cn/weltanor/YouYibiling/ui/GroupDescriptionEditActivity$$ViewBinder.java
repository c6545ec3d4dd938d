/*
 * Binds the description EditText of GroupDescriptionEditActivity: bind looks it up by id and
 * assigns the field, and unbind clears it.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class GroupDescriptionEditActivity$$ViewBinder<T extends GroupDescriptionEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with an error naming the field if the layout has no such view.
    view = finder.findRequiredView(source, R.id.et_group_description, "field 'et_group_description'");
    target.et_group_description = finder.castView(view, R.id.et_group_description, "field 'et_group_description'");
  }

  @Override public void unbind(T target) {
    target.et_group_description = null;
  }
}
