/*
 * Fills the activity's et_imgcode and iv_imgcode fields from the view tree at bind time and clears
 * them on unbind. findRequiredView fails when an id is absent, and castView checks the view's
 * type.
 */
package cn.weltanor.YouYibiling.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

public class YzmCheckRegisterActivity$$ViewBinder<T extends YzmCheckRegisterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.et_imgcode = finder.castView((View) finder.findRequiredView(source, R.id.et_imgcode, "field 'et_imgcode'"), R.id.et_imgcode, "field 'et_imgcode'");
        target.iv_imgcode = finder.castView((View) finder.findRequiredView(source, R.id.iv_imgcode, "field 'iv_imgcode'"), R.id.iv_imgcode, "field 'iv_imgcode'");
    }

    @Override
    public void unbind(T target) {
        // Nulling both fields drops the activity's references to the bound views.
        target.et_imgcode = null;
        target.iv_imgcode = null;
    }
}
