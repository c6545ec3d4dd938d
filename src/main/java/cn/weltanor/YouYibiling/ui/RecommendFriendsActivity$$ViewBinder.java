/*
 * Connects RecommendFriendsActivity's rv_friends, iv_back and tv_title fields to the views with
 * those ids, makes a click on iv_back call closeMethod, and clears all three fields in unbind.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class RecommendFriendsActivity$$ViewBinder<T extends RecommendFriendsActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup is required: a layout without the id makes bind fail, naming the field in
		// the quoted text.
		view = (View) finder.findRequiredView(source, R.id.rv_friends, "field 'rv_friends'");
		target.rv_friends = (RecyclerView) finder.castView(view, R.id.rv_friends, "field 'rv_friends'");
		view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'closeMethod'");
		target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
		// The debounced listener suppresses rapid repeated taps, so one double tap does not run
		// closeMethod twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.closeMethod();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
		target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
	}

	@Override public void unbind(T target) {
		target.rv_friends = null;
		target.iv_back = null;
		target.tv_title = null;
	}
}
