/*
 * Membership renewal screen. It shows the expiry date from the "date" extra followed by an expires
 * suffix, and offers a permanent option only to doctors who are not already permanent. ButterKnife
 * binds the views right after setContentView, so the fields can be used from then on. The
 * permanent button hands off to AppManager2.buyForeverVip; the normal button opens
 * ContinueVipTicketActivity and closes this screen.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;

/**
 * 会员续费页
 */
@ActivityFragmentInject(
        contentViewId = R.layout.activity_myvip_continue
)
public class MyVipInfoContinueActivity extends MBaseActivity {

    @Bind(R.id.tv_date) TextView tv_date;
    @Bind(R.id.rl_forever_vip) RelativeLayout rl_forever_vip;
    @Bind(R.id.tv_forever_vip) TextView tv_forever_vip;
    @Bind(R.id.tv_show) TextView tv_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvip_continue);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String date = intent.getStringExtra("date");
        tv_date.setText(date + "到期");

        String userType = PreferenceManager.getInstance().getCurrentuserType(); //用户类型:0:医生;1:用户;
        Integer doctorType = PreferenceManager.getInstance().getMyDoctorInfo().getStatus(); //0:普通医生; 1:永久医生;
        // Example: type "0" with status 0 shows the permanent row, its label and tv_show. Status
        // 1, a null status, or any type other than "0" hides all three.
        if (userType != null && userType.equals("0") && doctorType != null && doctorType != 1) {
            rl_forever_vip.setVisibility(View.VISIBLE);
            tv_forever_vip.setVisibility(View.VISIBLE);
            tv_show.setVisibility(View.VISIBLE);
        } else {
            rl_forever_vip.setVisibility(View.GONE);
            tv_forever_vip.setVisibility(View.GONE);
            tv_show.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.bt_forever_vip)
    public void bt_forever_vip() {
        AppManager2.getInstance().buyForeverVip(this);
    }

    @OnClick(R.id.bt_normal_vip)
    public void bt_normal_vip() {
        Intent intent = new Intent(MyVipInfoContinueActivity.this, ContinueVipTicketActivity.class);
        // finish only schedules closing, so the next screen still starts, and pressing back there
        // will not return here.
        finish();
        startActivity(intent);
    }
}
