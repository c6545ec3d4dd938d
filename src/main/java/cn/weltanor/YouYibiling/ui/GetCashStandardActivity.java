/*
 * Screen whose layout is named in its ActivityFragmentInject annotation; it only binds views in
 * initView and has no fields or handlers.
 */
package cn.weltanor.YouYibiling.ui;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

@ActivityFragmentInject(contentViewId = R.layout.activity_getcash_standard)
public class GetCashStandardActivity extends MBaseActivity {

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }
}
