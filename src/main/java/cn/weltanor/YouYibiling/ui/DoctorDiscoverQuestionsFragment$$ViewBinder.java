/*
 * Binds the five views of DoctorDiscoverQuestionsFragment from its layout and releases them again.
 * bind looks up each required view by id in the source, casts it to the field's type and stores it
 * in the matching field of the target. unbind sets the same five fields back to null, dropping the
 * fragment's references to the views.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

// Generated code from Butter Knife. Do not modify!
public class DoctorDiscoverQuestionsFragment$$ViewBinder<T extends cn.weltanor.YouYibiling.ui.DoctorDiscoverQuestionsFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each view is found and then cast in that order; the quoted field description only labels the
     * error Butter Knife raises when an id is not found in the source.
     */
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.news_cycleview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.news_cycleview, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.tv_news, "field 'tv_news'");
        target.tv_news = finder.castView(view, R.id.tv_news, "field 'tv_news'");
        view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
        target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
        view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeRefreshLayout'");
    }

    /**
     * Clears exactly the fields that bind filled, so after this call any use of them in the target
     * sees null.
     */
    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.mRecyclerView = null;
        target.tv_news = null;
        target.et_search = null;
        target.swipeRefreshLayout = null;
    }
}
