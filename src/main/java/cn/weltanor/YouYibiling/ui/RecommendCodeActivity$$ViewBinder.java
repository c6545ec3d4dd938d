/*
 * Connects RecommendCodeActivity's package-visible fields to its layout: bind looks up et_code,
 * btn_next and iv_scan by id, casts each to its field type and attaches click listeners that call
 * setBtn_next and setIv_scan, and unbind clears the three fields again.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class RecommendCodeActivity$$ViewBinder<T extends RecommendCodeActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted field description when the id is absent from the
		// layout.
		view = (View) finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
		target.et_code = (EditText) finder.castView(view, R.id.et_code, "field 'et_code'");
		view = (View) finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'setBtn_next'");
		target.btn_next = (Button) finder.castView(view, R.id.btn_next, "field 'btn_next'");
		// The debouncing listener suppresses rapid repeated clicks, so a double tap does not start
		// the code check twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.setBtn_next();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_scan, "field 'iv_scan' and method 'setIv_scan'");
		target.iv_scan = (ImageView) finder.castView(view, R.id.iv_scan, "field 'iv_scan'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.setIv_scan();
			}
		});
	}

	@Override public void unbind(T target) {
		target.et_code = null;
		target.btn_next = null;
		target.iv_scan = null;
	}
}
