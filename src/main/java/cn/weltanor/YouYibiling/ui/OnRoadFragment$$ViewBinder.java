/*
 * Binds an OnRoadFragment's fields to the views with matching ids under a given root, and attaches
 * debounced click handlers that call its tv_refresh and setLl_notify methods; unbind drops the
 * same field references.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.widget.MyInputMenu;

import com.easemob.easeui.widget.EaseTitleBar;

/**
 * Generic over T, so one binder serves OnRoadFragment and any subclass of it;
 * OnRoadFragment.initView starts it through ButterKnife.bind with the fragment's root view as
 * source.
 */
public class OnRoadFragment$$ViewBinder<T extends OnRoadFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Holds a looked-up view when that view needs both a field and a click listener, so each
        // such view is found only once.
        View view;
        // findRequiredView fails with an error quoting the description string when the id is
        // missing from the layout, and castView fails the same way when the view is not of the
        // field's type, so every field bound here is required.
        target.swipeLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'"), R.id.swipe_layout, "field 'swipeLayout'");
        view = (View) finder.findRequiredView(source, R.id.tv_refresh, "field 'tv_refresh' and method 'tv_refresh'");
        target.tv_refresh = (TextView) finder.castView(view, R.id.tv_refresh, "field 'tv_refresh'");
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a fast double tap calls tv_refresh once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.tv_refresh();
            }
        });
        target.myInputMenu = (MyInputMenu) finder.castView((View) finder.findRequiredView(source, R.id.input_menu, "field 'myInputMenu'"), R.id.input_menu, "field 'myInputMenu'");
        target.ll_root = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_root, "field 'll_root'"), R.id.ll_root, "field 'll_root'");
        target.ll_notify_root = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_notify_root, "field 'll_notify_root'"), R.id.ll_notify_root, "field 'll_notify_root'");
        view = (View) finder.findRequiredView(source, R.id.ll_notify, "field 'll_notify' and method 'setLl_notify'");
        target.ll_notify = (LinearLayout) finder.castView(view, R.id.ll_notify, "field 'll_notify'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.setLl_notify();
            }
        });
        target.iv_head = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'"), R.id.iv_head, "field 'iv_head'");
        target.tv_notify = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_notify, "field 'tv_notify'"), R.id.tv_notify, "field 'tv_notify'");
        target.title_bar = (EaseTitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'"), R.id.title_bar, "field 'title_bar'");
        target.tv_open_snackbar = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_open_snackbar, "field 'tv_open_snackbar'"), R.id.tv_open_snackbar, "field 'tv_open_snackbar'");
    }

    /**
     * Clears each field that bind set; the click listeners stay attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.swipeLayout = null;
        target.tv_refresh = null;
        target.myInputMenu = null;
        target.ll_root = null;
        target.ll_notify_root = null;
        target.ll_notify = null;
        target.iv_head = null;
        target.tv_notify = null;
        target.title_bar = null;
        target.tv_open_snackbar = null;
    }
}
