/*
 * Shows a fixed screen from the activity_my_forever_vip layout. onCreate sets that layout and
 * binds the activity with ButterKnife, and initView does nothing.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

@ActivityFragmentInject(
        contentViewId = cn.weltanor.YouYibiling.R.layout.activity_my_forever_vip
)
public class MyForeverVipInfoActivity extends MBaseActivity {
    public MyForeverVipInfoActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(cn.weltanor.YouYibiling.R.layout.activity_my_forever_vip);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
    }


}
