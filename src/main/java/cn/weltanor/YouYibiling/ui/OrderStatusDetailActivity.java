package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.OrderListInfo;
import cn.weltanor.YouYibiling.widget.SmsCodeDialog;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.domain.SuccessResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;

import okhttp3.FormBody;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 预约订单（院内加号、专家约见）的状态，按订单号（"orderNumber"）查找：
 * 医生可接单或拒绝；患者在医生接单后支付（短信验证码）或取消，付款后确认服务，完成后评价
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_order_status_detail)
public class OrderStatusDetailActivity extends MBaseActivity {

    /** 服务器答复的订单 */
    static class Detail {
        /**
         * Gson fills these fields by name, so they must match the reply's JSON keys.
         */
        boolean success;
        OrderListInfo.RowsEntity obj;
    }

    private OrderListInfo.RowsEntity order;
    private TextView statusText;
    private Button yesButton;
    private Button noButton;

    @Override
    protected void initView() {
        statusText = (TextView) findViewById(R.id.tv_status);
        yesButton = (Button) findViewById(R.id.btn_yes);
        noButton = (Button) findViewById(R.id.btn_no);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the state is current after returning from another screen,
        // such as the review page.
        loadOrder();
    }

    private void loadOrder() {
        // If the extra is missing, String.valueOf below sends the text "null" rather than failing.
        final String orderNumber = getIntent().getStringExtra("orderNumber");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Detail detail = OrderListFragment.post(YouYibilingConstant.BASE_URL + "userOrder/v2/findByOrderNo",
                        new FormBody.Builder().add("orderNo", String.valueOf(orderNumber)).build(), Detail.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure closes the screen, so showOrder never runs without an order.
                        if (detail == null || !detail.success) {
                            Toast.makeText(OrderStatusDetailActivity.this, "获取订单数据失败", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            order = detail.obj;
                            showOrder();
                        }
                    }
                });
            }
        }).start();
    }

    private void showOrder() {
        // The viewer counts as the doctor only when their user id equals the order's doctorId;
        // everyone else sees the patient's view.
        boolean doctor = order.getDoctorId().equals(PreferenceManager.getInstance().getCurrentuserUsrid());
        String name = OrderListFragment.typeName(this, order.getOrderType());
        ((TextView) findViewById(R.id.tv_type)).setText(name == null ? order.getOrderName() : name);
        ((TextView) findViewById(R.id.tv_name)).setText(doctor ? order.getUserName() : order.getDoctorName());
        ((TextView) findViewById(R.id.tv_money)).setText((int) order.getTotalMoney() + "元");
        ((TextView) findViewById(R.id.tv_time)).setText(order.getOrderDate() instanceof Double
                ? OrderListFragment.formatTime(((Double) order.getOrderDate()).longValue()) : "");
        statusText.setText(OrderListFragment.statusText(order, doctor));
        // Both buttons are hidden first, so a reload never leaves a button from an earlier state.
        yesButton.setVisibility(View.GONE);
        noButton.setVisibility(View.GONE);
        int status = order.getStatus();
        // Cancelled or refused orders offer no action.
        if (status == 99 || order.getAcceptFlag() == 99) {
            return;
        }
        if (doctor && order.getAcceptFlag() == 0) {
            showButtons("接单", "拒绝");
        } else if (!doctor && order.getAcceptFlag() == 1 && status < 1) {
            showButtons("支付", "取消订单");
        } else if (!doctor && order.getAcceptFlag() == 1 && status == 1) {
            showButtons("确认", null);
        } else if (!doctor && order.getAcceptFlag() == 2 && order.getOrderAppraised() != 1) {
            showButtons("去评价", null);
        }
    }

    private void showButtons(String yes, String no) {
        yesButton.setText(yes);
        yesButton.setVisibility(View.VISIBLE);
        if (no != null) {
            noButton.setText(no);
            noButton.setVisibility(View.VISIBLE);
        }
    }

    /** 接单 / 支付 / 确认 / 去评价 */
    public void agree(View view) {
        // The action is picked by the button's label, so these strings must match those passed to
        // showButtons. Any other label opens the review page.
        String action = yesButton.getText().toString();
        if (action.equals("接单")) {
            update(YouYibilingConstant.UPDATEACCEPTFLAG, 1);
        } else if (action.equals("确认")) {
            update(YouYibilingConstant.UPDATEACCEPTFLAG, 2);
        } else if (action.equals("支付")) {
            pay();
        } else {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("RowsEntity", order);
            startActivity(intent);
        }
    }

    /** 拒绝 / 取消订单 */
    public void disagree(View view) {
        // Any label other than 拒绝 is the patient cancelling.
        if (noButton.getText().toString().equals("拒绝")) {
            update(YouYibilingConstant.UPDATEACCEPTFLAG, 99);
        } else {
            // The flag is ignored for cancelling; update sends only the order id.
            update(YouYibilingConstant.CANCELORDER, 0);
        }
    }

    /**
     * 改订单的接单标识（或取消订单），提示服务器的答复后重新加载
     */
    private void update(final String url, final int acceptFlag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder body = new FormBody.Builder().add("id", order.getId());
                // Only the accept-flag endpoint takes acceptFlag and doctorId.
                if (url.equals(YouYibilingConstant.UPDATEACCEPTFLAG)) {
                    body.add("acceptFlag", "" + acceptFlag).add("doctorId", order.getDoctorId());
                }
                final SuccessResult result = OrderListFragment.post(url, body.build(), SuccessResult.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OrderStatusDetailActivity.this, result == null ? "出错啦，请稍后再试" : result.getMessage(), Toast.LENGTH_SHORT).show();
                        loadOrder();
                    }
                });
            }
        }).start();
    }

    /**
     * 向本人手机发送验证码，然后弹出输入验证码的支付框
     */
    private void pay() {
        // The SMS code is requested on an IO thread, and the reply is handled on the main thread,
        // where the toast and dialog are created.
        YouYibilingFactory.getYYBLSingeleton().getSmsCodeByUserId(PreferenceManager.getInstance().getCurrentuserUsrid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SmsOrPayResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(OrderStatusDetailActivity.this, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SmsOrPayResult result) {
                        if (!result.isSuccess()) {
                            Toast.makeText(OrderStatusDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SmsCodeDialog dialog = new SmsCodeDialog(OrderStatusDetailActivity.this, order.getOrderNo());
                        dialog.setType(SmsCodeDialog.TYPE_BIND);
                        dialog.setTitle("支付" + order.getTotalMoney() + "元");
                    }
                });
    }
}
