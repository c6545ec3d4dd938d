/*
 * Implements ButterKnife's ViewBinder for OrderNewsActivity. bind looks up the four annotated
 * views by id with findRequiredView, which fails when the id is absent, then casts each one into
 * its field. unbind nulls the same four fields.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

public class OrderNewsActivity$$ViewBinder<T extends OrderNewsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The description string is used only to name the field in the error raised when the view
        // is missing.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view,R.id.title_bar,"field 'titleBar'");
        view = finder.findRequiredView(source, R.id.news_cycleview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view,R.id.news_cycleview,"field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
        target.swipeLayout = finder.castView(view, R.id.swipe_layout,"field 'swipeLayout'");
        view = finder.findRequiredView(source, R.id.tv_news, "field 'tv_news'");
        target.tv_news = finder.castView(view,R.id.tv_news,"field 'tv_news'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's view references once ButterKnife.unbind is
        // called from onDestroy.
        target.titleBar = null;
        target.mRecyclerView = null;
        target.swipeLayout = null;
        target.tv_news=null;
    }
}
