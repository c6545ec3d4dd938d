/*
 * Withdrawal screen that reads the balance from the launching intent and refuses anything under
 * 50. It then runs a real-name check through AppManager2. On success it asks for an amount in a
 * dialog and forwards the amount, card id and card number to GetCashDetailActivity. The withdrawal
 * account arrives as a CardSelectEvent over EventBus, for which the activity is registered from
 * initView until onDestroy. cardId and cardNo stay null until such an event is received.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.CardSelectEvent;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.easeui.base.MBaseActivity;

import java.math.BigDecimal;

/**
 * 提现界面,非MVP模式
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_getcash)
public class GetCashActivity extends MBaseActivity {


    /**
     * Assigned during ButterKnife.bind and used to show the selected account number.
     */
    @Bind(R.id.tv_card_account)
    TextView tv_card_account;
    private String userId;
    /**
     * Comes from the "money" extra and is 0 when the extra is absent, in which case btn_ok always
     * refuses.
     */
    private Float money;
    /**
     * cardId and cardNo are written only by onEventMainThread and are passed unchanged as extras
     * to the detail screen.
     */
    private String cardId;

    private String cardNo;
    @Override
    protected void initView() {
        //初始化事件监听
        EventBus.getDefault().register(this);
        // Must run before tv_card_account is used; it also attaches the click handlers for btn_ok
        // and toSetNewAccount.
        ButterKnife.bind(this);
        // The user id is sent to the real-name check in btn_ok.
        userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        money = getIntent().getFloatExtra("money",0.0f);
    }

    @OnClick(R.id.btn_ok)
    public void btn_ok() {
        // This checks the balance passed in, not a typed amount: a balance of 49.5 shows the
        // insufficient-funds toast, while 50 or more goes on to the real-name check.
        if (money.compareTo(new Float(50)) < 0) {
            Toast.makeText(this, "金额不足以提现", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog cannot be dismissed by an outside tap; it stays up until one of the
            // callbacks below closes it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // 实名认证校验,错误码1表示未实名认证
            AppManager2.getInstance().checkRealNameAuth(userId, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Each callback first closes the progress dialog if it is still visible and
                    // only then shows the next UI.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showWithdrawDialog();
                }
                @Override
                public void onError(int i, String s) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Only code 1 leads to the verification prompt; every other code is reported
                    // as a network failure.
                    if (i == 1) {
                        // show() returns the dialog, so setCanceledOnTouchOutside applies to the
                        // visible dialog and only its two buttons close it.
                        new android.support.v7.app.AlertDialog.Builder(GetCashActivity.this)
                                .setTitle("提示")
                                .setMessage("您还未实名认证，是否前往实名认证")
                                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // Opens AccountAndSafeActivity so the user can complete
                                        // real-name verification.
                                        Intent intent = new Intent(GetCashActivity.this, AccountAndSafeActivity.class);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show().setCanceledOnTouchOutside(false);

                    } else {
                        Toast.makeText(GetCashActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });


        }

    }

    /**
     * 显示提现对话框
     */


    private void showWithdrawDialog() {
        // The amount field lives in the inflated getcash_edittext layout, so the positive button
        // reads et_money from that view, not from the activity layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("钱包提现");
        final View view = LayoutInflater.from(this).inflate(R.layout.getcash_edittext, null);
        builder.setView(view);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is trimmed before the empty check, so input made only of spaces
                // counts as empty.
                String edit_money = ((EditText) view.findViewById(R.id.et_money)).getText().toString().trim();
                if (edit_money == null || edit_money.equals("")) {
                    Toast.makeText(GetCashActivity.this, "金额不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // parseDouble throws NumberFormatException on input like "." or "1.2.3";
                    // such input is reported to the user.
                    BigDecimal editMoney;
                    try {
                        editMoney = BigDecimal.valueOf(Double.parseDouble(edit_money));
                    } catch (NumberFormatException e) {
                        Toast.makeText(GetCashActivity.this, "金额格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // compareTo ignores scale, so "50" and "50.00" both pass; "49.99" becomes
                    // 49.99 and gets the minimum-amount toast.
                    if (editMoney.compareTo(BigDecimal.valueOf(Double.parseDouble("50"))) >= 0) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(GetCashActivity.this, GetCashDetailActivity.class);
                        // The trimmed text is sent as typed, not the parsed number, so the detail
                        // screen receives a String such as "50.00".
                        intent.putExtra("money", edit_money);
                        intent.putExtra("cardId", cardId);
                        intent.putExtra("cardNo", cardNo);
                        startActivity(intent);
                    } else {
                        Toast.makeText(GetCashActivity.this, "提现最低金额为50元", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();


    }

    /**
     * Opens the account list; the chosen account comes back through
     * onEventMainThread(CardSelectEvent), not through an activity result.
     */
    @OnClick(R.id.rl_set_new_account)
    public void toSetNewAccount(){
        Intent intent = new Intent();
        intent.setClass(this,SelectAliAccountActivity.class);
        startActivity(intent);
    }


    /**
     * 支付宝账户选择事件:选中时设置为当前提现账户
     * @param event cardSelect事件对象
     */
    public void onEventMainThread(CardSelectEvent event){
        // Deselection events are ignored here, so the last selected account stays in use.
        if(event.isSelected()){
            tv_card_account.setText(event.getCardNo());
            cardId = event.getCardId();
            cardNo = event.getCardNo();
        }
    }



    //销毁事件注册
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView so the destroyed activity receives no more events.
        EventBus.getDefault().unregister(this);
    }
}
