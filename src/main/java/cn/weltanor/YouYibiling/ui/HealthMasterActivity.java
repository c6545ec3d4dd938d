/*
 * Shows a screen whose OK button opens HealthMasterAuthListActivity and then finishes this one, so
 * going back from that list skips this screen.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

@ActivityFragmentInject(contentViewId = R.layout.activity_health_master)
public class HealthMasterActivity extends MBaseActivity {
    @Override
    protected void initView() {ButterKnife.bind(this);}

    @OnClick(R.id.btn_ok)
    void setbtnok() {
        startActivity(new Intent(this, HealthMasterAuthListActivity.class));
        finish();
    }
}
