/*
 * Connects the real-name verification screen's views to the activity's fields. Taps on the confirm
 * button go to the activity's Ok method and taps on the get-code row go to its ll_geCode method;
 * unbind drops the field references again.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class GetCodeSaveAuthInfoActivity$$ViewBinder<T extends GetCodeSaveAuthInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the layout, and castView throws if the view is
    // not of the field's type. Either exception carries the given description, so the layout must
    // contain all eight ids with matching view types.
    view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
    view = finder.findRequiredView(source, R.id.tv_real_name, "field 'tv_real_name'");
    target.tv_real_name = finder.castView(view, R.id.tv_real_name, "field 'tv_real_name'");
    view = finder.findRequiredView(source, R.id.tv_idcard, "field 'tv_idcard'");
    target.tv_idcard = finder.castView(view, R.id.tv_idcard, "field 'tv_idcard'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_geCode, "field 'tv_geCode'");
    target.tv_geCode = finder.castView(view, R.id.tv_geCode, "field 'tv_geCode'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.bt_ok, "field 'bt_ok' and method 'Ok'");
    target.bt_ok = finder.castView(view, R.id.bt_ok, "field 'bt_ok'");
    // The debouncing listener ignores taps that come in quick succession, so a fast double tap on
    // the confirm button calls Ok once instead of submitting the identity details twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Ok();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_geCode, "field 'll_geCode' and method 'll_geCode'");
    target.ll_geCode = finder.castView(view, R.id.ll_geCode, "field 'll_geCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_geCode();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the views be released once the activity is done with them; the
    // click listeners set in bind stay on the views.
    target.et_code = null;
    target.tv_real_name = null;
    target.tv_idcard = null;
    target.tv_time = null;
    target.tv_geCode = null;
    target.tv_phone = null;
    target.bt_ok = null;
    target.ll_geCode = null;
  }
}
