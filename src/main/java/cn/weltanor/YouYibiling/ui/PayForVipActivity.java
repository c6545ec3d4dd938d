/*
 * Lets the user pay for a membership order by one of three methods, chosen by tapping a row. Each
 * tap swaps radio-style backgrounds and sets payType (0 wallet, 1 Alipay, 2 WeChat). Order code,
 * amount, name and purchase id arrive as intent extras, and the confirm button dispatches on
 * payType. Wallet payment checks the balance on a worker thread and then calls buyTicket. The
 * other two methods call buyTicketByAlipay and hand the returned order to the Alipay or WeChat
 * helper. Alipay results come back through PayResultHandler, which posts EventBus flags and closes
 * the screen on success.
 */
package cn.weltanor.YouYibiling.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.SimpleFlag;
import cn.weltanor.YouYibiling.event.TitledFlag;
import cn.weltanor.YouYibiling.tenpay.WechatPayHelper;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.BuyTicketResult;
import cn.weltanor.base.yybl.domain.Money;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.alipay.sdk.pay.PayResult;
import com.alipay.sdk.pay.PayUtil;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(
        contentViewId = R.layout.pay_vip_activity
)
public class PayForVipActivity  extends MBaseActivity implements View.OnClickListener {
    @Bind(R.id.rb_alipay)
    TextView rb_alipay;
    @Bind(R.id.rb_wallet)
    TextView rb_wallet;
    @Bind(R.id.rb_wechat)
    TextView rb_wechat;

    @Bind(R.id.rl_wallet)
    RelativeLayout rl_wallet;
    @Bind(R.id.rl_alipay)
    RelativeLayout rl_alipay;
    @Bind(R.id.rl_wechat)
    RelativeLayout rl_wechat;

    private Context context;

    //费用
    private Double money;
    //用户id
    private String userId;
    //用户商品订单id
    private String refeBuyId;
    //订单号
    private String orderCode;
    //订单名称
    private String orderName;
    //支付宝支付结果处理
    private Handler handler;
    /**
     * Kept as a field because a new one is created for each successful Alipay order, and it is
     * given handler so its result messages reach this screen.
     */
    PayUtil payUtil;

    /**
     * Selected method: 0 wallet, 1 Alipay, 2 WeChat. onCreate sets it to 1 to match the initial
     * backgrounds, so the initializer value 0 is only seen before onCreate finishes.
     */
    private int payType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_vip_activity);
        ButterKnife.bind(this);
        context = PayForVipActivity.this;
        // The handler must exist before any Alipay payment starts, because payByAlipay passes this
        // field to PayUtil.
        handler = new PayResultHandler(this);
        initData();
        // userId is read from preferences here and used by both payment paths when the confirm
        // button is pressed.
        userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        //初始化按钮状态
        rb_wallet.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        rb_alipay.setBackgroundResource(R.drawable.my_abc_btn_radio_on_mtrl);
        rb_wechat.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        // Keep this in step with the backgrounds above: Alipay is shown as selected, so payType
        // must be 1.
        payType = 1;
    }

    @Override
    protected void initView() {

    }

    /**
     * Reads the order from the intent and fills the labels. A missing money extra becomes 0, and
     * for money 30.0 both amount labels show "30.0元". Only the confirm button uses this activity
     * as its plain OnClickListener; the rows use ButterKnife bindings.
     */
    private void initData() {
        TextView totleFree = (TextView) this.findViewById(R.id.tv_total_fee);
        TextView tv_order_name = (TextView) this.findViewById(R.id.tv_order_name);
        Button btnConfirmPay = (Button) this.findViewById(R.id.btn_confirm_pay);
        TextView tv_payelse = (TextView) this.findViewById(R.id.tv_payelse);
        Intent intent = getIntent();
        orderCode = intent.getStringExtra("code");
        money = intent.getDoubleExtra("money", 0);
        orderName = intent.getStringExtra("name");
        refeBuyId = intent.getStringExtra("refeBuyId");

        tv_order_name.setText(orderName);
        totleFree.setText(money + "元");
        tv_payelse.setText(money + "元");

        btnConfirmPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_pay://确认支付
                // money + "" turns the Double into text such as "30.0", which the wallet path
                // later parses with Float.parseFloat. payType 1 and 2 both call payByAlipay; the
                // choice between Alipay and WeChat happens when the server answers.
                if (payType == 0) {
                    payByWallet(orderCode,money + "");
                } else if (payType == 1) {
                    payByAlipay(orderCode,money + "");
                } else if (payType == 2) {
                    payByAlipay(orderCode,money + "");
                }

                break;

            default:
                break;
        }
    }


    @OnClick(R.id.rl_wallet)
    public void setRb_wallet() {
        // Each of the three selectors turns one background on and two off, so the visible choice
        // and payType stay paired.
        rb_wallet.setBackgroundResource(R.drawable.my_abc_btn_radio_on_mtrl);
        rb_alipay.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        rb_wechat.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        payType = 0;
    }

    @OnClick(R.id.rl_alipay)
    public void setRb_alipay() {
        rb_wallet.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        rb_alipay.setBackgroundResource(R.drawable.my_abc_btn_radio_on_mtrl);
        rb_wechat.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        payType = 1;
    }

    @OnClick(R.id.rl_wechat)
    public void rl_wechat() {
        rb_wallet.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        rb_alipay.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        rb_wechat.setBackgroundResource(R.drawable.my_abc_btn_radio_on_mtrl);
        payType = 2;
    }

    /**
     * 电子钱包支付
     *
     */
    private void payByWallet(final String orderNo, final String orderMoney) {
        // Runs on a new thread because GetUserMoney is called directly and returns JSON text. The
        // first row's rmbMoney is compared with the order amount: a balance of 25.5 against "30.0"
        // fails and shows the insufficient-balance prompt, while 30.0 against "30.0" passes. A
        // failed fetch, bad JSON, an empty rows list or an unparsable amount all end in the catch
        // with "获取余额失败".
        final ProgressDialog progressDialog = new ProgressDialog(PayForVipActivity.this);
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //请求余额总金额接口
                    String jsonData = YouYibilingConstant.GetUserMoney(userId);
                    Money money = new Gson().fromJson(jsonData, Money.class);
                    float rmbMoney = money
                            .getRows().get(0).getRmbMoney();
                    //判断余额是否足够
                    if (rmbMoney >= Float.parseFloat(orderMoney)) {
                        // The purchase request runs on the io scheduler and its callbacks run on
                        // the main thread, so the observer can touch views and finish the activity
                        // directly.
                        YouYibilingFactory.getYYBLSingeleton().buyTicket(userId, refeBuyId, orderNo, orderMoney)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    public void handleResult(BuyTicketResult result) {
                                        if (result.getSuccess()) {
                                            progressDialog.dismiss();
                                            showToast("购买会员成功");

                                            // Only the success branch posts TitledFlag and closes
                                            // the screen; a failed result leaves the user here to
                                            // pick again.
                                            TitledFlag flag = new TitledFlag(true);
                                            EventBus.getDefault().post(flag);

                                            finish();
                                        } else {
                                            showToast("购买会员失败");
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(PayForVipActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onNext(Object object) {
                                        // onNext receives an untyped Object because the Observer
                                        // is raw; the cast expects buyTicket to emit a
                                        // BuyTicketResult.
                                        BuyTicketResult result = (BuyTicketResult) object;
                                        handleResult(result);
                                    }
                                });
                    } else {
                        showToast("余额不足");
                        progressDialog.dismiss();
                        // This code is on the worker thread, so the insufficient-balance prompt is
                        // moved to the UI thread, just as showToast does for its toast.
                        runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            public void run() {
                                AppManager2.getInstance().showInsufficientBalance(PayForVipActivity.this);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("获取余额失败");
                    progressDialog.dismiss();
                }
            }
        }).start();

    }

    /**
     * Toast提示消息（用于子线程）
     *
     * @param msg 提示内容
     */
    public void showToast(final String msg) {
        // Posts the toast to the UI thread, so it can be called from the worker threads in
        // payByWallet as well as from the main thread.
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            public void run() {
                Toast.makeText(PayForVipActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 支付宝/微信支付
     *
     * @param orderNo    支付id
     * @param orderMoney 支付金额
     */
    private void payByAlipay(final String orderNo, final String orderMoney) {
        final ProgressDialog progressDialog = new ProgressDialog(PayForVipActivity.this);
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
        // The thread only starts the subscription; the request itself runs on Schedulers.io and
        // the observer runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //支付接口
                YouYibilingFactory.getYYBLSingeleton().buyTicketByAlipay(userId, refeBuyId, orderNo, orderMoney)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(PayForVipActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onNext(Object object) {
                                BuyTicketResult result = (BuyTicketResult) object;
                                handleResult(result);
                            }

                            public void handleResult(BuyTicketResult result) {
                                if (result.getSuccess()) {
                                    progressDialog.dismiss();
                                    // payType is read when the server answers, so the helper used
                                    // matches whichever row is selected at that moment. The order
                                    // number and amount sent to the helper come from the server
                                    // result, not from the arguments passed in.
                                    if (payType == 1) {
                                        // PayUtil is given handler so that its result reaches
                                        // PayResultHandler as a Message.
                                        payUtil = new PayUtil(PayForVipActivity.this, handler);
                                        payUtil.pay(result.getObj().getMealName(), result.getObj().getMealName(), String.valueOf(result.getObj().getOrderMoney()), result.getObj().getOrderNo());
                                    } else if (payType == 2) {
                                        WechatPayHelper helper = new WechatPayHelper();
                                        // No handler is passed on the WeChat path, so its outcome
                                        // does not go through PayResultHandler.
                                        helper.pay(PayForVipActivity.this,result.getObj().getOrderNo(),result.getObj().getOrderMoney());
                                    }
                                } else {
                                    Toast.makeText(PayForVipActivity.this,"购买会员失败",Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * 支付宝支付结果回调
     *
     */
    static class PayResultHandler extends Handler {
        /**
         * Holds the activity weakly, so a pending payment message does not keep a finished
         * activity in memory.
         */
        WeakReference<PayForVipActivity> activityRef;

        PayResultHandler(PayForVipActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the raw payment result string; what 2 carries a check result that is
            // shown as is.
            PayForVipActivity activity = activityRef.get();
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success both SimpleFlag and TitledFlag are posted, while the wallet
                        // path posts only TitledFlag.
                        SimpleFlag simpleFlag = new SimpleFlag(true);
                        EventBus.getDefault().post(simpleFlag);

                        TitledFlag flag = new TitledFlag(true);
                        EventBus.getDefault().post(flag);

                        activity.finish();
                    } else {
                        // 8000 gets its own pending message; any other status, including null,
                        // counts as a failure.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    String resultInfo = (String) msg.obj;
                    Toast.makeText(activity, "检查结果为：" + resultInfo,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    }


}
