package cn.weltanor.YouYibiling.ui;

import android.widget.TextView;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

/**
 * 关于：应用名与版本号
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_about)
public class AboutActivity extends MBaseActivity {

    /**
     * The version code is passed as the format argument of R.string.about_version, so that string
     * must contain a placeholder.
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, AppManager2.getInstance().getAppVersionCode(this)));
    }
}
