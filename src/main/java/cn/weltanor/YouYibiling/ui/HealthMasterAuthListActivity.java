/*
 * Sets only its layout id through the annotation and calls ButterKnife.bind in initView, adding no
 * handlers or state of its own.
 */
package cn.weltanor.YouYibiling.ui;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

/**
 * 申请及认证列表
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_health_master_auth_list)
public class HealthMasterAuthListActivity extends MBaseActivity {
    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

}
