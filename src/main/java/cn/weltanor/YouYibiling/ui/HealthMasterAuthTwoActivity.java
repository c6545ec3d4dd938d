package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.view.View;

import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DoctorInfo;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import cn.weltanor.YouYibiling.R;

/**
 * 健康管理师认证第二步：提交资料（与医生认证同一页面，没有医生类别与执业经历），审核通过后设置资费。
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_renzheng)
public class HealthMasterAuthTwoActivity extends RenzhengActivity {

    @Override
    protected String role() {
        return DoctorInfo.TYPE.HEALTHMASTER.getId();
    }

    @Override
    protected String roleName() {
        return "健康管理师";
    }

    @Override
    protected void initView() {
        // Hidden before super.initView runs; this role submits without the doctor type and
        // practice experience rows of the shared layout.
        findViewById(R.id.rl_doctype).setVisibility(View.GONE);
        findViewById(R.id.rl_experience).setVisibility(View.GONE);
        super.initView();
    }

    /**
     * 审核通过后引导一次：指向设置资费的一行（每个 viewId 只显示一次）。
     */
    public static void showGuide(int viewId, Activity activity) {
        // singleShot is keyed by viewId, so each target id shows the guide once. Another guide
        // using the same id would count as already shown.
        new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(viewId, activity))
                .singleShot(viewId)
                .setContentTitle("设置服务资费")
                .setContentText("审核已通过，点这里设置您的各项服务价格")
                .build();
    }
}
