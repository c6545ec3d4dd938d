/*
 * Connects the assistant qualification screen's layout to its activity. bind looks up each view by
 * resource id inside source, casts it to the declared field type, stores it on target, and
 * attaches click listeners that forward to the activity's handler methods. unbind sets the same
 * fields back to null. The activity calls ButterKnife.bind(this) at the top of initView, so every
 * field is filled before loadAuthInfo and the rest of initView use it. Any code that reads these
 * fields must therefore run after bind and before unbind.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

/**
 * Lives in the activity's package, which lets the listeners call package-private handlers such as
 * rl_danwei and setrl_name and assign the package-private fields directly. The bound on T also
 * admits a subclass of the activity as target.
 */
public class AssistantAuthActivity$$ViewBinder<T extends AssistantAuthActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view goes through the same two steps. findRequiredView fails with an error quoting the
   * description string when the id is absent from source, and castView fails when the view is not
   * of the field's type. A layout change that drops or retypes one of these ids therefore breaks
   * binding when the screen starts, instead of leaving a null field to fail later.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    // The description names both the field and its click handler, so an error for a missing view
    // reports both uses in one message.
    view = finder.findRequiredView(source, R.id.iv_toggle_is_fix_zhiye, "field 'iv_toggle_is_fix_zhiye' and method 'setIv_toggle_is_fix_zhiye'");
    target.iv_toggle_is_fix_zhiye = finder.castView(view, R.id.iv_toggle_is_fix_zhiye, "field 'iv_toggle_is_fix_zhiye'");
    // DebouncingOnClickListener drops a click that arrives before the main loop re-enables
    // clicking after the previous one, so a fast double tap flips this toggle only once. The guard
    // is shared by every debouncing listener, so a tap on another bound view in the same instant
    // is dropped as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIv_toggle_is_fix_zhiye();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_toggle_head, "field 'iv_toggle_head' and method 'iv_toggle_head'");
    target.iv_toggle_head = finder.castView(view, R.id.iv_toggle_head, "field 'iv_toggle_head'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_toggle_head();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_is_fix_zhiye, "field 'll_is_fix_zhiye'");
    target.ll_is_fix_zhiye = finder.castView(view, R.id.ll_is_fix_zhiye, "field 'll_is_fix_zhiye'");
    view = finder.findRequiredView(source, R.id.tv_zhichen, "field 'tv_zhichen'");
    target.tv_zhichen = finder.castView(view, R.id.tv_zhichen, "field 'tv_zhichen'");
    view = finder.findRequiredView(source, R.id.tv_keshi, "field 'tv_keshi'");
    target.tv_keshi = finder.castView(view, R.id.tv_keshi, "field 'tv_keshi'");
    // The submit button's handler only runs the activity's required-field check, and the request
    // goes out only when that check passes.
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'setUpload'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setUpload();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_comment1, "field 'tv_comment1'");
    target.tv_comment1 = finder.castView(view, R.id.tv_comment1, "field 'tv_comment1'");
    view = finder.findRequiredView(source, R.id.ll_open_head, "field 'll_open_head'");
    target.ll_open_head = finder.castView(view, R.id.ll_open_head, "field 'll_open_head'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_hospital, "field 'tv_hospital'");
    target.tv_hospital = finder.castView(view, R.id.tv_hospital, "field 'tv_hospital'");
    view = finder.findRequiredView(source, R.id.tv_name_star, "field 'tv_name_star'");
    target.tv_name_star = finder.castView(view, R.id.tv_name_star, "field 'tv_name_star'");
    view = finder.findRequiredView(source, R.id.tv_hospital_star, "field 'tv_hospital_star'");
    target.tv_hospital_star = finder.castView(view, R.id.tv_hospital_star, "field 'tv_hospital_star'");
    view = finder.findRequiredView(source, R.id.tv_keshi_star, "field 'tv_keshi_star'");
    target.tv_keshi_star = finder.castView(view, R.id.tv_keshi_star, "field 'tv_keshi_star'");
    // The layout id is spelled tv_zhichen_star but the field is tv_zhicheng_star. The description
    // uses the field's spelling, so an error for this view names the field rather than the id.
    view = finder.findRequiredView(source, R.id.tv_zhichen_star, "field 'tv_zhicheng_star'");
    target.tv_zhicheng_star = finder.castView(view, R.id.tv_zhichen_star, "field 'tv_zhicheng_star'");
    view = finder.findRequiredView(source, R.id.tv_zhengshu_star, "field 'tv_zhengshu_star'");
    target.tv_zhengshu_star = finder.castView(view, R.id.tv_zhengshu_star, "field 'tv_zhengshu_star'");
    view = finder.findRequiredView(source, R.id.tv_head_star, "field 'tv_head_star'");
    target.tv_head_star = finder.castView(view, R.id.tv_head_star, "field 'tv_head_star'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.rl_avatar, "field 'rl_avatar' and method 'rl_avatar'");
    target.rl_avatar = finder.castView(view, R.id.rl_avatar, "field 'rl_avatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_avatar();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bussiness_good_at, "field 'rl_bussiness_good_at' and method 'rl_bussiness_good_at'");
    target.rl_bussiness_good_at = finder.castView(view, R.id.rl_bussiness_good_at, "field 'rl_bussiness_good_at'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_bussiness_good_at();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_zhengshu, "field 'rl_zhengshu' and method 'rl_zhengshu'");
    target.rl_zhengshu = finder.castView(view, R.id.rl_zhengshu, "field 'rl_zhengshu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_zhengshu();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_danwei, "field 'rl_danwei' and method 'rl_danwei'");
    target.rl_danwei = finder.castView(view, R.id.rl_danwei, "field 'rl_danwei'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_danwei();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_keshi, "field 'rl_keshi' and method 'rl_keshi'");
    target.rl_keshi = finder.castView(view, R.id.rl_keshi, "field 'rl_keshi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_keshi();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_zhichen, "field 'rl_zhichen' and method 'rl_zhichen'");
    target.rl_zhichen = finder.castView(view, R.id.rl_zhichen, "field 'rl_zhichen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_zhichen();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_zifei, "field 'rl_zifei' and method 'rl_zifei'");
    target.rl_zifei = finder.castView(view, R.id.rl_zifei, "field 'rl_zifei'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_zifei();
      }
    });
    // The row field is rl_name while its handler is setrl_name, so renaming either one in the
    // activity requires changing the matching call here.
    view = finder.findRequiredView(source, R.id.rl_name, "field 'rl_name' and method 'setrl_name'");
    target.rl_name = finder.castView(view, R.id.rl_name, "field 'rl_name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setrl_name();
      }
    });
  }

  /**
   * Releases the view references stored by bind by setting every bound field to null. The
   * listeners attached in bind stay on the views, and any activity code that reads these fields
   * afterwards sees null.
   */
  @Override
  public void unbind(T target) {
    target.iv_avatar = null;
    target.iv_toggle_is_fix_zhiye = null;
    target.iv_toggle_head = null;
    target.ll_is_fix_zhiye = null;
    target.tv_zhichen = null;
    target.tv_keshi = null;
    target.btn_ok = null;
    target.tv_comment1 = null;
    target.ll_open_head = null;
    target.tv_name = null;
    target.tv_hospital = null;
    target.tv_name_star = null;
    target.tv_hospital_star = null;
    target.tv_keshi_star = null;
    target.tv_zhicheng_star = null;
    target.tv_zhengshu_star = null;
    target.tv_head_star = null;
    target.titlebar = null;
    target.rl_avatar = null;
    target.rl_bussiness_good_at = null;
    target.rl_zhengshu = null;
    target.rl_danwei = null;
    target.rl_keshi = null;
    target.rl_zhichen = null;
    target.rl_zifei = null;
    target.rl_name = null;
  }
}
