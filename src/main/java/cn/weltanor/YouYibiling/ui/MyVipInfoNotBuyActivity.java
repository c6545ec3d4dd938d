/*
 * Screen for buying a membership. ButterKnife binds the views after setContentView, then initViews
 * hides the permanent option row and tv_show for users of type "1". The permanent button hands off
 * to AppManager2.buyForeverVip, and the normal button opens BuyTicketActivity.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
 * 开通会员页
 */
@ActivityFragmentInject(
        contentViewId = R.layout.activity_myvip_not_buy
)
public class MyVipInfoNotBuyActivity extends MBaseActivity {

    @Bind(R.id.rl_forever_vip) RelativeLayout rl_forever_vip;
    @Bind(R.id.bt_forever_vip) Button bt_forever_vip;
    @Bind(R.id.bt_normal_vip) Button bt_normal_vip;
    @Bind(R.id.tv_show) TextView tv_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvip_not_buy);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void initView() {

    }
    private void initViews() {

        String userType = PreferenceManager.getInstance().getCurrentuserType(); //用户类型:0:医生;1:用户;
        // Only type "1" hides them; a null type, "0" or any other value leaves the visibility set
        // by the layout.
        if (userType != null && userType.equals("1")) {
            rl_forever_vip.setVisibility(View.GONE);
            tv_show.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.bt_forever_vip)
    public void bt_forever_vip() {
        AppManager2.getInstance().buyForeverVip(this);
    }

    @OnClick(R.id.bt_normal_vip)
    public void bt_normal_vip() {
        Intent intent = new Intent(MyVipInfoNotBuyActivity.this,BuyTicketActivity.class);
        // This screen is not finished here, so pressing back returns to it, unlike the renewal
        // screen.
        startActivity(intent);
    }
}
