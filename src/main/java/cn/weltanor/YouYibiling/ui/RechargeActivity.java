/*
 * Lets the user top up a wallet: a button click reads the amount field, and if it holds a positive
 * number a background thread requests an order number for that amount under the current user id
 * and parses the JSON reply into an Order. The Order is handed to PayHandler, which on the main
 * thread opens PayActivity with it and closes this screen. The handler holds the activity only
 * weakly, so a reply that arrives after the activity is gone is dropped.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.Order;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 *  充值钱包
 */
@ActivityFragmentInject(contentViewId = R.layout.recharge_activity)
public class RechargeActivity extends MBaseActivity implements View.OnClickListener {

    private Button nextButton;
    private EditText amountEdit;

    /**
     * Created together with the activity, so the no-argument Handler constructor ties it to the
     * main thread's looper, and messages posted from the worker thread are handled on the UI
     * thread.
     */
    private PayHandler handler = new PayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recharge_activity);

        bindViews();
    }

    @Override
    protected void initView() {

    }

    private void bindViews() {
        // The view is cast to FButton and stored as a Button, so the layout's btn_next must be an
        // FButton or a ClassCastException is thrown.
        nextButton = (FButton) findViewById(R.id.btn_next);
        amountEdit = (EditText) findViewById(R.id.et_total_fee);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_next:
                requestRechargeOrder();
                break;
        }
    }

    private void requestRechargeOrder() {
        final String amount = amountEdit.getText().toString();
        // The check rejects an empty string and any amount of zero or less before a network thread
        // is started. Text that Float.valueOf cannot parse is treated as an invalid amount.
        if(!TextUtils.isEmpty(amount) && isPositiveAmount(amount)){
            // The order request does network I/O, so it runs off the main thread; on IOException
            // or JsonParseException no message is posted and the screen stays as it is.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String orderStr = YouYibilingConstant.getOrderNo(
                                PreferenceManager.getInstance().getCurrentuserUsrid(), amount, "钱包充值");
                        Order order = new Gson().fromJson(orderStr, Order.class);
                        handler.sendMessage(handler.obtainMessage(0, order));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }else{
            Toast.makeText(this, "输入的金额不能为空或0元", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Float.valueOf trims surrounding spaces, so "12.5" and " 3 " pass, "0" and "-1" fail the
     * comparison, and "abc" throws NumberFormatException and yields false.
     */
    private static boolean isPositiveAmount(String amount) {
        try {
            return Float.valueOf(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static class PayHandler extends Handler{
        WeakReference<RechargeActivity> activityRef;
        PayHandler(RechargeActivity activity){
            activityRef = new WeakReference<RechargeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null when the activity has already been collected; the message is then ignored.
            RechargeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The only message posted carries what 0 and an Order in obj, so what is not checked
            // before the cast.
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("order", (Order)msg.obj);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
