/*
 * Lets the user pay for one order, received as the Parcelable "order" extra, with either Alipay or
 * WeChat. The two option views act as a radio pair: each click swaps their backgrounds and sets
 * payMode. The confirm button reads payMode and starts either PayUtil, with the order's name,
 * memo, amount and number, or WechatPayHelper, with its number and amount. Alipay outcomes come
 * back as messages to PayHandler, which shows a toast and, on success, posts SimpleFlag(true),
 * opens WalletActivity and finishes.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.SimpleFlag;
import cn.weltanor.YouYibiling.domain.Order;
import cn.weltanor.YouYibiling.tenpay.WechatPayHelper;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.alipay.sdk.pay.PayResult;
import com.alipay.sdk.pay.PayUtil;
import com.easemob.easeui.base.MBaseActivity;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

/**
 * 包括 微信支付,支付宝支付
 *
 */
@ActivityFragmentInject(contentViewId = R.layout.pay_activity)
public class PayActivity extends MBaseActivity implements View.OnClickListener{

    PayUtil payUtil;
    @Bind(R.id.tv_alipay)
    TextView   tv_alipay;
    @Bind(R.id.tv_tenpay)
    TextView   tv_tenpay;
    /**
     * Created together with the activity, so it already exists when onClick hands it to PayUtil.
     */
    private PayHandler handler = new PayHandler(this);
    private int payMode=0;//0--支付宝支付，1--微信支付
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        ButterKnife.bind(this);
        tv_alipay.setBackgroundResource(R.drawable.my_abc_btn_radio_on_mtrl);//默认支付宝支付
        tv_tenpay.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        payMode=0;
        bindOrderInfo();
    }

    @Override
    protected void initView() {

    }
    /**
     * Called through the generated ViewBinder. payMode changes together with the backgrounds, so
     * the confirm button pays with the option shown as selected.
     */
    @OnClick(R.id.tv_alipay)
    public  void  tv_alipay(){
        tv_alipay.setBackgroundResource(R.drawable.my_abc_btn_radio_on_mtrl);
        tv_tenpay.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        payMode=0;

    }
    @OnClick(R.id.tv_tenpay)
    public  void  tv_tenpay(){
        tv_alipay.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        tv_tenpay.setBackgroundResource(R.drawable.my_abc_btn_radio_on_mtrl);
        payMode=1;
    }

    /**
     * Set in bindOrderInfo and read on every confirm, so it has to be non-null before onClick
     * runs.
     */
    Order order =null;
    /**
     * Needs the order extra with a non-null obj; otherwise the first getObj call throws. Both fee
     * labels show the String.valueOf text of the amount followed by 元. The confirm button uses
     * this activity as its listener, which routes its clicks to onClick.
     */
    private void bindOrderInfo() {
        TextView tvTotalFee=(TextView)findViewById(R.id.tv_total_fee);
        TextView orderName=(TextView)findViewById(R.id.tv_order_name);
        Button btnConfirmPay=(Button)findViewById(R.id.btn_confirm_pay);
        TextView tvPayelse=(TextView)findViewById(R.id.tv_payelse);
        //解析intent中的订单数据
        order = getIntent().getParcelableExtra("order");
        //绑定订单数据
        tvTotalFee.setText(String.valueOf(order.getObj().getOrderMoney())+"元");
        orderName.setText(order.getObj().getOrderName());
        tvPayelse.setText(String.valueOf(order.getObj().getOrderMoney())+"元");
        btnConfirmPay.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only btn_confirm_pay is registered with this listener; any other id goes to default and
        // does nothing.
        switch (v.getId()){
            case R.id.btn_confirm_pay://确认支付
                if(payMode==0){//支付宝支付
                    payUtil = new PayUtil(PayActivity.this, handler);
                    // The amount goes in as its String.valueOf text; the result arrives later as a
                    // message to handler.
                    payUtil.pay(order.getObj().getOrderName(),  order.getObj().getOrderMemo(), String.valueOf(order.getObj().getOrderMoney()), order.getObj().getOrderNo());
                }else if(payMode==1){//微信支付
                        WechatPayHelper helper=new WechatPayHelper();
                        // WechatPayHelper receives the raw amount rather than text, along with the
                        // order number.
                        helper.pay(PayActivity.this,order.getObj().getOrderNo(),order.getObj().getOrderMoney());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Holds the activity only through a WeakReference, so a pending message does not keep a closed
     * activity reachable. activityRef.get() returns null once the activity has been collected.
     */
    static class PayHandler extends Handler {
        WeakReference<PayActivity> activityRef;

        PayHandler(PayActivity activity) {
            activityRef = new WeakReference<PayActivity>(activity);
        }

        @SuppressWarnings("unused")
        public void handleMessage(final Message msg) {
            final PayActivity theActivity = activityRef.get();
            // what 1 carries a result string that PayResult parses; what 2 carries an object shown
            // as-is in a toast; other codes are ignored.
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(theActivity, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new SimpleFlag(true));
                        // Only status 9000 leaves this screen; 8000 and every other status keep it
                        // open after the toast.
                        theActivity.startActivity(new Intent(theActivity, WalletActivity.class));
                        theActivity.finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(theActivity, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(theActivity, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(theActivity, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
