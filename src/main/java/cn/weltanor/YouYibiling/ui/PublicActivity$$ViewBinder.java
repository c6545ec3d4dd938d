/*
 * Fills PublicActivity's three @Bind fields (iv_position, sw_open, my_emoji) through the
 * ButterKnife Finder when the activity calls ButterKnife.bind(this); unbind sets the same three
 * fields back to null.
 */
package cn.weltanor.YouYibiling.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.widget.MyEmojisMenu;

public class PublicActivity$$ViewBinder<T extends PublicActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, citing the quoted field, if the id is missing from the layout;
        // castView then converts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.iv_position, "field 'iv_position'");
        target.iv_position = finder.castView(view, R.id.iv_position, "field 'iv_position'");
        view = finder.findRequiredView(source, R.id.sw_open, "field 'sw_open'");
        target.sw_open = finder.castView(view, R.id.sw_open, "field 'sw_open'");
        view = finder.findRequiredView(source, R.id.my_emoji, "field 'my_emoji'");
        target.my_emoji = finder.castView(view, R.id.my_emoji, "field 'my_emoji'");
    }

    @Override public void unbind(T target) {
        target.iv_position = null;
        target.sw_open = null;
        target.my_emoji = null;
    }
}
