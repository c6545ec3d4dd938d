/*
 * Generated ButterKnife binder for DetailWalletActivty: bind finds the wallet list, the
 * swipe-refresh container and the title bar by id and stores them in the activity, and unbind sets
 * all three back to null. findRequiredView fails if any id is missing.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseTitleBar;

public class DetailWalletActivty$$ViewBinder<T extends DetailWalletActivty> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_wallet, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_wallet, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    // After unbind the activity's network callbacks see these fields as null, which is why they
    // test swipeLayout before using it.
    target.mRecyclerView = null;
    target.swipeLayout = null;
    target.titleBar = null;
  }
}
