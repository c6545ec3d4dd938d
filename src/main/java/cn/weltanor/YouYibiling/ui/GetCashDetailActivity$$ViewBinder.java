/*
 * Connects the withdrawal detail screen's views to GetCashDetailActivity. bind looks up each view
 * in source by resource id, casts it to the field's type and stores it on the target. It also
 * hooks the confirm button to Ok and the code area to ll_geCode. unbind sets the same eight fields
 * back to null, so bind must run before the activity touches them.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class GetCashDetailActivity$$ViewBinder<T extends GetCashDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from the layout; the quoted text names the
        // field in that error message.
        view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
        target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
        view = finder.findRequiredView(source, R.id.tv_ali_account, "field 'tv_ali_account'");
        target.tv_ali_account = finder.castView(view, R.id.tv_ali_account, "field 'tv_ali_account'");
        view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
        target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
        target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
        view = finder.findRequiredView(source, R.id.tv_geCode, "field 'tv_geCode'");
        target.tv_geCode = finder.castView(view, R.id.tv_geCode, "field 'tv_geCode'");
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
        target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
        view = finder.findRequiredView(source, R.id.bt_ok, "field 'bt_ok' and method 'Ok'");
        target.bt_ok = finder.castView(view, R.id.bt_ok, "field 'bt_ok'");
        // The debouncing listener drops taps that arrive before the previous one has been handled,
        // so a fast double tap does not call Ok twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.Ok();
            }
        });
        // The local view is reused here; the listener goes on the LinearLayout, so a tap anywhere
        // on the code area reaches ll_geCode.
        view = finder.findRequiredView(source, R.id.ll_geCode, "field 'll_geCode' and method 'll_geCode'");
        target.ll_geCode = finder.castView(view, R.id.ll_geCode, "field 'll_geCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.ll_geCode();
            }
        });
    }

    @Override public void unbind(T target) {
        target.et_code = null;
        target.tv_ali_account = null;
        target.tv_money = null;
        target.tv_time = null;
        target.tv_geCode = null;
        target.tv_phone = null;
        target.bt_ok = null;
        target.ll_geCode = null;
    }
}
