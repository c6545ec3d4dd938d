/*
 * Shows the first step of the health-manager certification: three requirements, two checkboxes the
 * user ticks by tapping their rows, and a VIP membership state read from the server. initView
 * binds the views, starts the VIP request and registers with EventBus. The reply fills link,
 * vipTicket and phone and sets the VIP row to bought or not bought, and a TitledFlag event can
 * later switch it to bought. Until that reply arrives, the insurance link is null and the call and
 * VIP rows do nothing. The next button proceeds only when both checkboxes are ticked and the VIP
 * label reads the bought text.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.TitledFlag;
import cn.weltanor.YouYibiling.utils.PhoneUtil;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.AppManager;
import cn.weltanor.base.yybl.base.MValueCallBack;
import cn.weltanor.base.yybl.domain.Ticket;
import cn.weltanor.base.yybl.domain.YearVipResult;
import cn.weltanor.base.yybl.utils.DoubleUtils;
import cn.weltanor.base.yybl.utils.MyDialogUtil;
import cn.weltanor.base.yybl.utils.MyUtils;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(contentViewId = R.layout.activity_health_master_auth_one)
public class HealthMasterAuthOneActivity extends MBaseActivity {

    @Bind(R.id.titlebar)
    EaseTitleBar titlebar;

    @Bind(R.id.tv_1)
    TextView tv_1;
    @Bind(R.id.tv_2)
    TextView tv_2;
    @Bind(R.id.tv_5)
    TextView tv_5;
    @Bind(R.id.rb_course)
    CheckBox rb_course;
    @Bind(R.id.rb_insurance)
    CheckBox rb_insurance;
    @Bind(R.id.rb_vip)
    CheckBox rb_vip;
    @Bind(R.id.tv_vip)
    TextView tv_vip;

    @Bind(R.id.rl_vip)
    RelativeLayout rl_vip;

    @Bind(R.id.tv_call_state)
    TextView tv_call_state;


    /**
     * Insurance details URL from the server reply; it is null until the reply arrives and is then
     * passed as the web view's url extra.
     */
    private String link;

    /**
     * Serves as both the label text and a marker. setbtn_next decides whether VIP is bought by
     * comparing tv_vip's text to this string, so the label and the check must use the same string.
     */
    private String boughtText = "已购买";

    /**
     * Set from the server reply; setRl_vip ignores taps while it is null, for example after the
     * request failed.
     */
    private Ticket vipTicket;

    /**
     * Contact number from the server reply; call ignores taps while it is null or empty.
     */
    private String phone;


    @Override
    protected void initView() {
        // Binding must come first because setupClickableTexts and the reply handler of
        // loadVipTicket use the bound views.
        ButterKnife.bind(this);
        loadVipTicket();
        setupClickableTexts();
        // The check stops a second initView call from registering twice, which EventBus rejects.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Each MyUtils.setClickableText call pairs a plain prefix with a clickable phrase whose
     * listener opens the linked screen.
     */
    private void setupClickableTexts() {
        MyUtils.setClickableText(this, tv_1, "1.  您需要完成乐康指定合作的培训机构提供的", "《健康管理技能培训课程》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthMasterAuthOneActivity.this,TrainCourseActivity.class);
                startActivity(intent);
            }
        });

        MyUtils.setClickableText(this, tv_2,"2.  购买平安健康管理师保险，","详情点此查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthMasterAuthOneActivity.this, ShowWebViewActivitiy.class);
                intent.putExtra("title", "平安健康管理师保险");
                intent.putExtra("url", link);
                startActivity(intent);
            }
        });

        MyUtils.setClickableText(this, tv_5,"5.  审核标准请参照", "《2017年广东省健康管理师职业技能大赛实施方案》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audit-standards page is built from EaseConstant.base_url plus a fixed path,
                // not from the server reply.
                String url = EaseConstant.base_url + "userRole/toAuditStandards";
                Intent intent = new Intent(HealthMasterAuthOneActivity.this, ShowWebViewActivitiy.class);
                intent.putExtra("title", "健康顾问审核标准");
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        titlebar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes AuthTypeActivity through AppManager as well as this screen, so the user
                // does not land back on AuthTypeActivity.
                AppManager.getAppManager().finishActivity(AuthTypeActivity.class);
                HealthMasterAuthOneActivity.this.finish();
            }
        });
    }

    /**
     * EventBus delivers TitledFlag on the main thread. A true flag applies the same bought state
     * as a successful server reply, and a false one leaves the row unchanged.
     */
    public void onEventMainThread(TitledFlag event) {
        if(event.isFlag()){
            tv_vip.setText(boughtText);
            rl_vip.setEnabled(false);
            rb_vip.setChecked(true);
        }
    }

    @OnClick(R.id.ib_call)
    public void call(){
        if(!TextUtils.isEmpty(phone)){
            // The yes/no dialog returns its choice as a Boolean through onSuccess, and the phone
            // is dialled only on yes.
            MyDialogUtil.showMyYesNoDialog(this, "拨打电话", phone, new MValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                    onConfirm((Boolean) o);
                }

                public void onConfirm(Boolean isConfirm) {
                    if (isConfirm) {
                        PhoneUtil.callPhone(HealthMasterAuthOneActivity.this, phone);
                    }
                }

                @Override
                public void onError(int errorcode, String message) {

                }
            });
        }
    }

    @OnClick(R.id.rl_vip)
    public void setRl_vip() {
        // Tapping does nothing until the reply has set vipTicket. Once the membership is bought,
        // rl_vip is disabled, so this handler is no longer reached.
        if(vipTicket != null){
            // The dialog shows the current price formatted by DoubleUtils.getTwoDigit. Confirming
            // opens PayForVipActivity with the ticket's meal code, price and name.
            MyDialogUtil.showYearVipDialog(this, DoubleUtils.getTwoDigit(vipTicket.getCurrentPrice()), new MValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                    onConfirm((Boolean) o);
                }

                public void onConfirm(Boolean isConfirm) {
                    if (isConfirm) {
                        Intent intent = new Intent(HealthMasterAuthOneActivity.this, PayForVipActivity.class);
                        intent.putExtra("code",vipTicket.getMealCode());
                        intent.putExtra("money",vipTicket.getCurrentPrice());
                        intent.putExtra("name",vipTicket.getMealName());
                        startActivity(intent);
                    }
                }

                @Override
                public void onError(int errorcode, String message) {

                }
            });
        }
    }

    @OnClick(R.id.rl_course)
    public void setRl_course() {
        // Each tap on the row inverts the checkbox: unchecked becomes checked, and a second tap
        // clears it again.
        if(rb_course.isChecked()){
            rb_course.setChecked(false);
        }else {
            rb_course.setChecked(true);
        }
    }
    @OnClick(R.id.rl_insurance)
    public void setRl_insurance() {
        if(rb_insurance.isChecked()){
            rb_insurance.setChecked(false);
        }else {
            rb_insurance.setChecked(true);
        }
    }

    @OnClick(R.id.btn_next)
    public void setbtn_next() {
        // All three conditions must hold. For example, with both boxes ticked but the label still
        // showing the purchase prompt, the toast appears instead of HealthMasterAuthTwoActivity.
        if(rb_course.isChecked()&&rb_insurance.isChecked()&&tv_vip.getText().toString().equals(boughtText)){
            startActivity(new Intent(this,HealthMasterAuthTwoActivity.class));
        }else {
            Toast.makeText(this,"请确认已经满足条件再进行下一步哦",Toast.LENGTH_SHORT).show();
        }

    }

    private void loadVipTicket() {
        // The dialog is shown before the request starts and is dismissed in either onNext or
        // onError.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on key down closes the whole activity, not just the dialog; returning false
                // still lets the dialog handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                }
                return false;
            }
        });
        String usrId = PreferenceManager.getInstance().getCurrentuserUsrid();
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // showVipResult can touch views.
        YouYibilingFactory.getYYBLSingeleton().getYearVipTicket(usrId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<YearVipResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure only the dialog goes away; link, vipTicket and phone stay unset and
                // the VIP row keeps its layout defaults.
                progressDialog.dismiss();
            }

            @Override
            public void onNext(YearVipResult result) {
                progressDialog.dismiss();
                showVipResult(result);
            }

        });
    }

    /**
     * Copies the three reply values into fields before updating the views, because the click
     * handlers read those fields later.
     */
    public void showVipResult(YearVipResult result) {
        link = result.getLink();
        vipTicket = result.getVipValid();
        phone = result.getPhone();
        tv_call_state.setText("报名课程与购买保险，请联系：" + phone);
        // getSuccess marks the membership as already bought, so the row is disabled and the
        // checkbox ticked. Otherwise the label invites a purchase and the box is cleared.
        if(result.getSuccess()){
            tv_vip.setText(boughtText);
            rl_vip.setEnabled(false);
            rb_vip.setChecked(true);
        } else {
            tv_vip.setText("点击购买");
            rb_vip.setChecked(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
