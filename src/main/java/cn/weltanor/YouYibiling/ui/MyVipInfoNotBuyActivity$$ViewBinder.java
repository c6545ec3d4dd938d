package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

/**
 * Binds MyVipInfoNotBuyActivity for ButterKnife. bind finds each purchase button once, stores it
 * in bt_forever_vip or bt_normal_vip, and attaches a debounced click listener that calls the
 * target method of the same name. It then casts rl_forever_vip and tv_show into their fields.
 * Every lookup is required, so a missing id makes bind fail. unbind nulls the four fields and
 * leaves the listeners on the views.
 */
public class MyVipInfoNotBuyActivity$$ViewBinder<T extends MyVipInfoNotBuyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // One lookup serves both the field and the click listener, which is why the failure
        // message names both.
        View foreverView = finder.findRequiredView(source, R.id.bt_forever_vip, "field 'bt_forever_vip' and method 'bt_forever_vip'");
        target.bt_forever_vip = finder.castView(foreverView, R.id
                .bt_forever_vip, "field 'bt_forever_vip'");
        foreverView.setOnClickListener
                (new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bt_forever_vip();
            }
        });

        View normalView = finder.findRequiredView(source, R.id.bt_normal_vip, "field 'bt_normal_vip' and method 'bt_normal_vip'");
        target.bt_normal_vip = finder.castView(normalView,
                R
                        .id.bt_normal_vip, "field 'bt_normal_vip'");
        normalView.setOnClickListener
                (new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bt_normal_vip();
            }
        });

        target.rl_forever_vip = finder.castView(finder.findRequiredView(source, R.id.rl_forever_vip, "field 'rl_forever_vip'"), R
                .id.rl_forever_vip, "field 'rl_forever_vip'");
        target.tv_show = finder.castView(finder.findRequiredView(source, R.id.tv_show, "field 'tv_show'"), R
                .id.tv_show, "field 'tv_show'");
    }

    @Override public void unbind(T target) {
        target.bt_forever_vip = null;
        target.bt_normal_vip = null;
        target.rl_forever_vip = null;
        target.tv_show = null;
    }
}
