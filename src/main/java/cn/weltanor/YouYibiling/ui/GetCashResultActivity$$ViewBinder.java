/*
 * Looks up tv_result by resource id and stores it on GetCashResultActivity in bind, then clears it
 * in unbind; no click handlers are set.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class GetCashResultActivity$$ViewBinder<T extends GetCashResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_result, "field 'tv_result'");
        target.tv_result = finder.castView(view, R.id.tv_result, "field 'tv_result'");
    }

    @Override public void unbind(T target) {
        target.tv_result = null;
    }
}
