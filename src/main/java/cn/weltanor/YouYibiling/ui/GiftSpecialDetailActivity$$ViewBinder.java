/*
 * Links the activity's title_bar field to its required view when bound, finding it by id and
 * casting it, and sets the field back to null on unbind.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class GiftSpecialDetailActivity$$ViewBinder<T extends GiftSpecialDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.title_bar = finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'"), R.id.title_bar, "field 'title_bar'");
  }

  @Override public void unbind(T target) {
    target.title_bar = null;
  }
}
