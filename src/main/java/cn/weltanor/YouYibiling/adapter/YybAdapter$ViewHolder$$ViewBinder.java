/*
 * Fills the four view fields of a YybAdapter.ViewHolder from the inflated item view: bind looks
 * each one up by its layout id through the ButterKnife Finder, and unbind sets the same fields
 * back to null.
 */
package cn.weltanor.YouYibiling.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class YybAdapter$ViewHolder$$ViewBinder<T extends cn.weltanor.YouYibiling.adapter.YybAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from source,
    // so a layout without tv_order_name stops binding here.
    view = finder.findRequiredView(source, R.id.tv_order_name, "field 'tvOrderName'");
    target.tvOrderName = (TextView) finder.castView(view, R.id.tv_order_name, "field 'tvOrderName'");
    view = finder.findRequiredView(source, R.id.tv_creattime, "field 'tvCreattime'");
    target.tvCreattime = (TextView) finder.castView(view, R.id.tv_creattime, "field 'tvCreattime'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = (TextView) finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void unbind(T target) {
    target.tvOrderName = null;
    target.tvCreattime = null;
    target.tvMoney = null;
    target.divider = null;
  }
}
