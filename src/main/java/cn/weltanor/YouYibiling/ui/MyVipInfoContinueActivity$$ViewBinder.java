package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

/**
 * Binds MyVipInfoContinueActivity for ButterKnife. bind looks up four views by id in source, casts
 * them into the target's tv_date, rl_forever_vip, tv_forever_vip and tv_show fields, and routes
 * taps on the two purchase buttons to the target's bt_forever_vip and bt_normal_vip methods. Every
 * lookup is required, so bind fails if the layout lacks any of the six ids. Taps go through
 * DebouncingOnClickListener, which ignores taps that follow before clicking is re-enabled on the
 * main thread. unbind clears only the four fields, and the click listeners stay on their views.
 */
public class MyVipInfoContinueActivity$$ViewBinder<T extends MyVipInfoContinueActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        target.tv_date = finder.castView(finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'"), R.id
                .tv_date, "field 'tv_date'");
        target.rl_forever_vip = finder.castView(finder.findRequiredView(source, R.id.rl_forever_vip, "field 'rl_forever_vip'"),
        R.id.rl_forever_vip, "field 'rl_forever_vip'");
        target.tv_forever_vip = finder.castView(finder.findRequiredView(source, R.id.tv_forever_vip, "field 'tv_forever_vip'"),
        R.id.tv_forever_vip, "field 'tv_forever_vip'");
        target.tv_show = finder.castView(finder.findRequiredView(source, R.id.tv_show, "field 'tv_show'"),
                R.id.tv_show, "field 'tv_show'");

        ((View) finder.findRequiredView(source, R.id.bt_forever_vip, "method 'bt_forever_vip'")).setOnClickListener
                (new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bt_forever_vip();
            }
        });

        ((View) finder.findRequiredView(source, R.id.bt_normal_vip, "method 'bt_normal_vip'")).setOnClickListener
                (new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bt_normal_vip();
            }
        });
    }

    @Override public void unbind(T target) {
        target.tv_date = null;
        target.rl_forever_vip = null;
        target.tv_forever_vip = null;
        target.tv_show = null;
    }
}
