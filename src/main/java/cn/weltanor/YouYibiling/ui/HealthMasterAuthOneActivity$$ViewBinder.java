/*
 * Connects HealthMasterAuthOneActivity to its layout. bind looks up each view by id, casts it to
 * the field's declared type and stores it, and sends clicks on five views to the activity's
 * handler methods. unbind clears the stored references again.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

/**
 * T is bounded to the activity so the assignments below can write its package-private view fields
 * directly.
 */
public class HealthMasterAuthOneActivity$$ViewBinder<T extends HealthMasterAuthOneActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails with the quoted description when the id is
   * absent from source, so the layout must contain each id listed here. target is final because
   * the click listeners below capture it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.tv_1, "field 'tv_1'");
    target.tv_1 = finder.castView(view, R.id.tv_1, "field 'tv_1'");
    view = finder.findRequiredView(source, R.id.tv_2, "field 'tv_2'");
    target.tv_2 = finder.castView(view, R.id.tv_2, "field 'tv_2'");
    view = finder.findRequiredView(source, R.id.tv_5, "field 'tv_5'");
    target.tv_5 = finder.castView(view, R.id.tv_5, "field 'tv_5'");
    view = finder.findRequiredView(source, R.id.rb_course, "field 'rb_course'");
    target.rb_course = finder.castView(view, R.id.rb_course, "field 'rb_course'");
    view = finder.findRequiredView(source, R.id.rb_insurance, "field 'rb_insurance'");
    target.rb_insurance = finder.castView(view, R.id.rb_insurance, "field 'rb_insurance'");
    view = finder.findRequiredView(source, R.id.rb_vip, "field 'rb_vip'");
    target.rb_vip = finder.castView(view, R.id.rb_vip, "field 'rb_vip'");
    view = finder.findRequiredView(source, R.id.tv_vip, "field 'tv_vip'");
    target.tv_vip = finder.castView(view, R.id.tv_vip, "field 'tv_vip'");
    // rl_vip is both stored as a field and wired to setRl_vip, so one lookup serves both and its
    // description names the two.
    view = finder.findRequiredView(source, R.id.rl_vip, "field 'rl_vip' and method 'setRl_vip'");
    target.rl_vip = finder.castView(view, R.id.rl_vip, "field 'rl_vip'");
    // DebouncingOnClickListener filters rapid repeated taps, so a quick double tap does not run
    // the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setRl_vip();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_call_state, "field 'tv_call_state'");
    target.tv_call_state = finder.castView(view, R.id.tv_call_state, "field 'tv_call_state'");
    // ib_call, rl_course, rl_insurance and btn_next are only click sources; the local view is
    // reused for them and never assigned to the target.
    view = finder.findRequiredView(source, R.id.ib_call, "method 'call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_course, "method 'setRl_course'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setRl_course();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_insurance, "method 'setRl_insurance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setRl_insurance();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'setbtn_next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setbtn_next();
      }
    });
  }

  /**
   * Only the ten stored fields are nulled; the click listeners stay attached to their views and
   * still hold target.
   */
  @Override public void unbind(T target) {
    target.titlebar = null;
    target.tv_1 = null;
    target.tv_2 = null;
    target.tv_5 = null;
    target.rb_course = null;
    target.rb_insurance = null;
    target.rb_vip = null;
    target.tv_vip = null;
    target.rl_vip = null;
    target.tv_call_state = null;
  }
}
