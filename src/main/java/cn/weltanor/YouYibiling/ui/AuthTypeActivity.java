/*
 * Lets the user choose one of three identity types and opens the matching authentication screen.
 * initView binds the views and passes the bottom text view a notice plus a link label, whose click
 * opens a help page in ShowWebViewActivitiy. Each button starts its screen and then closes any
 * earlier auth screens through AppManager.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.AppManager;
import cn.weltanor.base.yybl.utils.MyUtils;

import com.easemob.easeui.base.MBaseActivity;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_auth_type
)
public class AuthTypeActivity extends MBaseActivity {


    @Bind(R.id.tv_bottm_text)
    TextView tv_bottm_text;

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        MyUtils.setClickableText(this,tv_bottm_text,"身份类型一经选择，不可修改，请谨慎操作。\n如有疑问可参照","《如何选择身份类型》", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help page address is base_url followed by "userRole/toIdentity", and the
                // link label is passed along as the page title.
                String webUrl = EaseConstant.base_url+"userRole/toIdentity";
                Intent intent = new Intent(AuthTypeActivity.this,ShowWebViewActivitiy.class);
                intent.putExtra("title","如何选择身份类型");
                intent.putExtra("url",webUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks AppManager to close RenzhengActivity, AssistantAuthActivity and
     * HealthMasterAuthTwoActivity. HealthMasterAuthOneActivity is not in this list.
     */
    private void finishAuthActivities(){

        AppManager.getAppManager().finishActivity(RenzhengActivity.class);
        AppManager.getAppManager().finishActivity(AssistantAuthActivity.class);
        AppManager.getAppManager().finishActivity(HealthMasterAuthTwoActivity.class);
    }

    @OnClick(R.id.btn_doc)
    void setbtnDoc() {
        // The new screen is started first, and then this activity finishes before the earlier auth
        // screens are closed.
        startActivity(new Intent(this,RenzhengActivity.class));
        finish();
        finishAuthActivities();
    }

    @OnClick(R.id.btn_assistant)
    void setbtnAssistant() {
        startActivity(new Intent(this,AssistantAuthActivity.class));
        finish();
        finishAuthActivities();
    }

    @OnClick(R.id.btn_health_master)
    void setbtn_heath() {
        // Unlike the other two handlers, this one does not call finish, so AuthTypeActivity stays
        // on the back stack under HealthMasterAuthOneActivity.
        startActivity(new Intent(this,HealthMasterAuthOneActivity.class));
        finishAuthActivities();

    }
}
