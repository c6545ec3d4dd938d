/*
 * Connects HonorRollActivity's view fields to the views in its layout and wires the back arrow to
 * the activity's click handler. bind looks up each id in source through the Finder, casts the view
 * to the field's type and stores it on target. unbind clears the same twelve fields afterwards.
 * The quoted description strings are used only to name the field in the error raised when a
 * required view cannot be found.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.weltanor.YouYibiling.R;

public class HonorRollActivity$$ViewBinder<T extends HonorRollActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the field when the id is absent from source, so a
    // layout lacking any of these ids stops binding at that lookup.
    view = finder.findRequiredView(source, R.id.tv_jinqi_sum, "field 'tv_jinqi_sum'");
    target.tv_jinqi_sum = finder.castView(view, R.id.tv_jinqi_sum, "field 'tv_jinqi_sum'");
    view = finder.findRequiredView(source, R.id.tv_jinqi0, "field 'tv_jinqi0'");
    target.tv_jinqi0 = finder.castView(view, R.id.tv_jinqi0, "field 'tv_jinqi0'");
    view = finder.findRequiredView(source, R.id.tv_jinqi1, "field 'tv_jinqi1'");
    target.tv_jinqi1 = finder.castView(view, R.id.tv_jinqi1, "field 'tv_jinqi1'");
    view = finder.findRequiredView(source, R.id.tv_jinqi2, "field 'tv_jinqi2'");
    target.tv_jinqi2 = finder.castView(view, R.id.tv_jinqi2, "field 'tv_jinqi2'");
    view = finder.findRequiredView(source, R.id.tv_jinqi3, "field 'tv_jinqi3'");
    target.tv_jinqi3 = finder.castView(view, R.id.tv_jinqi3, "field 'tv_jinqi3'");
    view = finder.findRequiredView(source, R.id.tv_jinqi4, "field 'tv_jinqi4'");
    target.tv_jinqi4 = finder.castView(view, R.id.tv_jinqi4, "field 'tv_jinqi4'");
    view = finder.findRequiredView(source, R.id.tv_jinqi5, "field 'tv_jinqi5'");
    target.tv_jinqi5 = finder.castView(view, R.id.tv_jinqi5, "field 'tv_jinqi5'");
    view = finder.findRequiredView(source, R.id.tv_jinqi6, "field 'tv_jinqi6'");
    target.tv_jinqi6 = finder.castView(view, R.id.tv_jinqi6, "field 'tv_jinqi6'");
    view = finder.findRequiredView(source, R.id.tv_medal_sum, "field 'tv_medal_sum'");
    target.tv_medal_sum = finder.castView(view, R.id.tv_medal_sum, "field 'tv_medal_sum'");
    view = finder.findRequiredView(source, R.id.tv_medal_count, "field 'tv_medal_count'");
    target.tv_medal_count = finder.castView(view, R.id.tv_medal_count, "field 'tv_medal_count'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // This description names both the field and setIv_back because this one view fills a field and
    // also carries the click listener. The local view still holds it when the listener is attached
    // below.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'setIv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // The debouncing listener drops repeat taps that arrive too soon after the last one, so a
    // quick double tap can't start Doc_infoActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Hands the tap to the activity, which decides between opening Doc_infoActivity and just
      // finishing.
      @Override public void doClick(View v) {
        target.setIv_back();
      }
    });
  }

  /**
   * Nulls every field that bind assigned, so the target no longer refers to those views. The click
   * listener set on iv_back is not removed here.
   */
  @Override public void unbind(T target) {
    target.tv_jinqi_sum = null;
    target.tv_jinqi0 = null;
    target.tv_jinqi1 = null;
    target.tv_jinqi2 = null;
    target.tv_jinqi3 = null;
    target.tv_jinqi4 = null;
    target.tv_jinqi5 = null;
    target.tv_jinqi6 = null;
    target.tv_medal_sum = null;
    target.tv_medal_count = null;
    target.tv_title = null;
    target.iv_back = null;
  }
}
