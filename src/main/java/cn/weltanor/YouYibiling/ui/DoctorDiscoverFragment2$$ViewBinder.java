/*
 * Fills the four view fields of DoctorDiscoverFragment2 from the inflated layout when bound, and
 * clears them on unbind. findRequiredView fails if an id is missing from the layout, and castView
 * casts each view to the field's declared type.
 */
package cn.weltanor.YouYibiling.ui;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class DoctorDiscoverFragment2$$ViewBinder<T extends DoctorDiscoverFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.et_search = finder.castView(finder.findRequiredView(source, R.id.et_search, "field 'et_search'"), R.id.et_search, "field 'et_search'");
    target.titleBar = finder.castView(finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
    target.listView = finder.castView(finder.findRequiredView(source, R.id.lv_patient, "field 'listView'"), R.id.lv_patient, "field 'listView'");
    target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeRefreshLayout'"), R.id.swipe_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Once unbind has run, all four fields are null, so any code that touches them must run only
   * while the fragment is bound.
   */
  @Override public void unbind(T target) {
    target.et_search = null;
    target.titleBar = null;
    target.listView = null;
    target.swipeRefreshLayout = null;
  }
}
