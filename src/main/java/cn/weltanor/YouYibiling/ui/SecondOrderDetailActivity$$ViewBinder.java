/*
 * Fills the view fields of a SecondOrderDetailActivity from its layout and clears them again. bind
 * looks up each id in the given source with findRequiredView, then uses castView to turn the found
 * view into the field's declared type. Each call passes a text naming the field, for the finder's
 * error message. unbind sets the same seventeen fields back to null, so both methods must list the
 * same fields for the activity to hold no stale views after unbinding.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class SecondOrderDetailActivity$$ViewBinder<T extends SecondOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is required: ButterKnife's finder fails the lookup when a view is missing from
   * source, rather than leaving the field null, so the layout must hold all seventeen ids. The
   * pairs can be in any order, since each lookup stands alone.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each findRequiredView result is used by the castView
    // call right after it.
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.title_bar, "field 'title_bar'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
    target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm'");
    target.tv_confirm = finder.castView(view, R.id.tv_confirm, "field 'tv_confirm'");
    view = finder.findRequiredView(source, R.id.tv_createtime, "field 'tv_createtime'");
    target.tv_createtime = finder.castView(view, R.id.tv_createtime, "field 'tv_createtime'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tv_type'");
    target.tv_type = finder.castView(view, R.id.tv_type, "field 'tv_type'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'btn_yes'");
    target.btn_yes = finder.castView(view, R.id.btn_yes, "field 'btn_yes'");
    view = finder.findRequiredView(source, R.id.btn_no, "field 'btn_no'");
    target.btn_no = finder.castView(view, R.id.btn_no, "field 'btn_no'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'");
    view = finder.findRequiredView(source, R.id.btn_appraise, "field 'btn_appraise'");
    target.btn_appraise = finder.castView(view, R.id.btn_appraise, "field 'btn_appraise'");
    view = finder.findRequiredView(source, R.id.ll_doctorreply, "field 'll_doctorreply'");
    target.ll_doctorreply = finder.castView(view, R.id.ll_doctorreply, "field 'll_doctorreply'");
    view = finder.findRequiredView(source, R.id.ll_createtime, "field 'll_createtime'");
    target.ll_createtime = finder.castView(view, R.id.ll_createtime, "field 'll_createtime'");
    view = finder.findRequiredView(source, R.id.ll_appraise, "field 'll_appraise'");
    target.ll_appraise = finder.castView(view, R.id.ll_appraise, "field 'll_appraise'");
    view = finder.findRequiredView(source, R.id.ll_confirm, "field 'll_confirm'");
    target.ll_confirm = finder.castView(view, R.id.ll_confirm, "field 'll_confirm'");
    view = finder.findRequiredView(source, R.id.ll_time, "field 'll_time'");
    target.ll_time = finder.castView(view, R.id.ll_time, "field 'll_time'");
  }

  /**
   * After this runs, any code in the activity that touches these fields, such as its click
   * handlers or event callbacks, would meet null.
   */
  @Override public void unbind(T target) {
    target.title_bar = null;
    target.iv_head = null;
    target.tv_name = null;
    target.tv_confirm = null;
    target.tv_createtime = null;
    target.tv_type = null;
    target.tv_time = null;
    target.tv_money = null;
    target.btn_yes = null;
    target.btn_no = null;
    target.btn_confirm = null;
    target.btn_appraise = null;
    target.ll_doctorreply = null;
    target.ll_createtime = null;
    target.ll_appraise = null;
    target.ll_confirm = null;
    target.ll_time = null;
  }
}
