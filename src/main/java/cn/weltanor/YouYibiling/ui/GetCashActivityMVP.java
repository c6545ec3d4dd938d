/*
 * Withdrawal screen backed by GetCashPresenter. At start it asks the presenter for the user's
 * default account, which comes back through showDefaultAliAccount and fills cardId and cardNo. The
 * amount is typed into et_input, and a text watcher re-runs refreshBalanceHint on each edit to
 * flag amounts above the balance or below 50. Confirming needs an account and a balance of at
 * least 50, then a real-name check through AppManager2, after which submitWithdraw validates the
 * typed amount and opens GetCashDetailActivity. EventBus delivers account selection changes and
 * RatedFlag events that lower the balance, from initView until onDestroy.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.presenter.GetCashPresenter;
import cn.weltanor.YouYibiling.event.CardSelectEvent;
import cn.weltanor.YouYibiling.event.RatedFlag;
import cn.weltanor.YouYibiling.view.GetCashView;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.CashNumListResult;
import cn.weltanor.base.yybl.domain.DefalutAliAccountResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.easeui.base.MBaseActivity;

import java.math.BigDecimal;

/**
 * 提现界面,MVP模式实现.
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_getcash)
public class GetCashActivityMVP extends MBaseActivity<GetCashPresenter> implements GetCashView {

    @Bind(R.id.tv_yu_e)
    TextView tv_yu_e;

    @Bind(R.id.et_input)
    EditText et_input;

    @Bind(R.id.tv_all_get)
    TextView tv_all_get;

    @Bind(R.id.tv_card_account)
    TextView tv_card_account;

    private String userId;
    /**
     * The balance from the "money" extra, lowered by RatedFlag events; the hint, the withdraw-all
     * button and both checks read it.
     */
    private Float money;
    private String cardId;
    private DefalutAliAccountResult defaultAccount;
    /**
     * cardNo is null or empty when no account is set, and btn_ok refuses to proceed in that case.
     */
    private String cardNo;

    @Override
    protected void initView() {
        //初始化事件监听
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // The presenter is created after binding because it reports back through
        // showDefaultAliAccount, which writes to tv_card_account.
        mPresenter = new GetCashPresenter(this);
        userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        money = getIntent().getFloatExtra("money", 0.0f);

        /** 通过UserId查询默认账户 */
        mPresenter.loadDefaultAliAccount(userId);

        /** 提现余额判断 */
        refreshBalanceHint();
        /** *餘額判斷 */
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This runs on every edit, including the programmatic ones from tv_all_get and the
                // RatedFlag handler.
                refreshBalanceHint();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    /**
     * 提现余额判断:根据输入金额刷新余额提示
     */
    private void refreshBalanceHint() {

        //默认文字颜色
        tv_yu_e.setTextColor(getResources().getColor(R.color.text_color_gray));
        // The gray balance text is set first, so empty or unparsable input leaves it in place; a
        // balance of 120.5 shows as "当前余额 120.5元，".
        tv_yu_e.setText("当前余额 " + money + "元，");
        String strInput = et_input.getText().toString().trim();
        if (!TextUtils.isEmpty(strInput)) {
            Float giveMoney;
            try {
                // Partial input such as "." throws here, and the method returns with the default
                // hint.
                giveMoney = Float.parseFloat(strInput);
            } catch (NumberFormatException e) {
                // 输入尚不完整,保持默认提示
                return;
            }
            // The over-balance check comes before the minimum check: with a balance of 30 and
            // input 40 the over-balance message shows. With a balance of 100 and input 60 the
            // fee-rate text shows.
            if (money.compareTo(giveMoney) < 0) {
                //提现超出可提现余额，红色反馈
                tv_yu_e.setTextColor(getResources().getColor(R.color.color_red));
                tv_yu_e.setText("已超出可提现余额");
            } else if (giveMoney.compareTo(new Float(50)) < 0) {
                //提现余额最低50元，红色反馈
                tv_yu_e.setTextColor(getResources().getColor(R.color.color_red));
                tv_yu_e.setText("提现余额最低50元");
            } else {
                //提现手续费率1%
                tv_yu_e.setTextColor(getResources().getColor(R.color.text_color_gray));
                tv_yu_e.setText("提现手续费率1%");
            }
        }
    }

    @OnClick(R.id.tv_all_get)
    public void tv_all_get() {
        if (money != null) {
            //点击全部提现，输入框显示最大额度
            et_input.setText(money + "");
            // The cursor moves to the end of the inserted text; a balance of 120.5 writes "120.5"
            // and puts the cursor at position 5. Setting the text also triggers the watcher, so
            // the hint refreshes.
            et_input.setSelection(money.toString().length());
        }

    }

    @OnClick(R.id.btn_ok)
    public void btn_ok() {
        // Checks run in order: an account is set, the balance is at least 50, then the
        // asynchronous real-name check, and only its success reaches submitWithdraw.
        if (TextUtils.isEmpty(cardNo)) {
            //需要绑定支付宝账号
            Toast.makeText(this, "需要添加支付宝账号", Toast.LENGTH_SHORT).show();
        } else if (money.compareTo(new Float(50)) < 0) {
            //金额不足
            Toast.makeText(this, "金额不足以提现", Toast.LENGTH_SHORT).show();
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // 实名认证校验,错误码1表示未实名认证
            AppManager2.getInstance().checkRealNameAuth(userId, new EMCallBack() {
                @Override
                public void onSuccess() {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    submitWithdraw();
                }

                @Override
                public void onError(int i, String s) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Code 1 offers a route to AccountAndSafeActivity; any other code shows a
                    // network failure toast.
                    if (i == 1) {
                        new android.support.v7.app.AlertDialog.Builder(GetCashActivityMVP.this)
                                .setTitle("")
                                .setMessage("您还未实名认证，是否前往实名认证")
                                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        Intent intent = new Intent(GetCashActivityMVP.this, AccountAndSafeActivity.class);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show().setCanceledOnTouchOutside(false);

                    } else {
                        Toast.makeText(GetCashActivityMVP.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onProgress(int i, String s) {
                }
            });
        }
    }

    private void submitWithdraw() {

        // The input is read again when the real-name check returns, so the amount validated is
        // whatever is typed at that moment.
        String strInput = et_input.getText().toString().trim();
        if (strInput == null || strInput.equals("")) {
            Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
        } else {
            BigDecimal editMoney;
            try {
                editMoney = BigDecimal.valueOf(Double.parseDouble(strInput));
            } catch (NumberFormatException e) {
                Toast.makeText(this, "金额格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // With a balance of 100, input 100.01 is refused as over balance, 49 falls through to
            // the minimum toast, and anything from 50 to 100 opens the detail screen.
            if (money.compareTo(editMoney.floatValue()) < 0) {
                //提现超出可提现余额
                Toast.makeText(this, "已超出可提现余额", Toast.LENGTH_SHORT).show();
            } else if (editMoney.compareTo(BigDecimal.valueOf(Double.parseDouble("50"))) >= 0) {
                Intent intent = new Intent();
                intent.setClass(this, GetCashDetailActivity.class);
                // The trimmed text is passed as typed, not the parsed number.
                intent.putExtra("money", strInput);
                intent.putExtra("cardId", cardId);
                intent.putExtra("cardNo", cardNo);
                startActivity(intent);
            } else {
                Toast.makeText(this, "提现最低金额为50元", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.rl_set_new_account)
    public void toSetNewAccount() {
        Intent intent = new Intent();
        if (money == null)
            intent.setClass(this, SetAliAccountActivity.class);
        else
            intent.setClass(this, SelectAliAccountActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_standard)
    public void toStandard() {
        Intent intent = new Intent();
        intent.setClass(this, GetCashStandardActivity.class);
        startActivity(intent);
    }


    /**
     * 扣减余额并清空输入
     *
     * @param event RatedFlag对象
     */
    public void onEventMainThread(RatedFlag event) {
        if (event.isFlag()) {
            // The event's ratio is subtracted from the balance: 120.5 minus 50.5 leaves 70.0.
            // Clearing the input fires the watcher, and the explicit refresh redraws the hint with
            // the new balance.
            money = money - event.getRatio();
            et_input.setText("");
            refreshBalanceHint();
        }
    }


    /**
     * 支付宝账户选择事件:选中时设置为当前提现账户
     *
     * @param event cardSelect事件对象
     */
    public void onEventMainThread(CardSelectEvent event) {
        if (event.isSelected()) {
            // A selection replaces the current account both in the label and in the extras later
            // sent to the detail screen.
            tv_card_account.setText(event.getCardNo());
            cardId = event.getCardId();
            cardNo = event.getCardNo();
        } else if (!event.isSelected() && event.getCardId().equals(cardId)) {
            //当前使用的账户不再选中，转为新建方式
            tv_card_account.setText("使用新支付宝账户提现");
            // Deselecting the account in use clears it, so btn_ok asks for an account again;
            // deselecting any other account changes nothing.
            cardId = null;
            cardNo = null;
        }

    }

    //销毁事件注册
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView so no events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both list callbacks are required by GetCashView but do nothing on this screen.
     */
    @Override
    public void showCashNumList(CashNumListResult result) {
    }

    @Override
    public void showCashNumListAlt(CashNumListResult result) {
    }


    @Override
    public void showDefaultAliAccount(DefalutAliAccountResult defalutAliAccountResult) {
        //默认账户回调
        defaultAccount = defalutAliAccountResult;
        // Only a successful result that carries an account fills cardId and cardNo; otherwise any
        // account already chosen is kept.
        if (defalutAliAccountResult.getSuccess() && defalutAliAccountResult.getObj() != null) {
            cardId = defalutAliAccountResult.getObj().getId();
            cardNo = defalutAliAccountResult.getObj().getCardNo();
            tv_card_account.setText(cardNo);
        }
    }
}
