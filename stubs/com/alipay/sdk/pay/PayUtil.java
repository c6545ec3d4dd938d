// Stands in for the Alipay client SDK and its pay helper: there is no Alipay app or payer here, so a payment answers unpaid ("6001", cancelled) unless a test has set that trade paid.
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * {@link #pay} answers on the caller's handler, from another thread as the SDK does: message
 * {@link #SDK_PAY_FLAG} with the result string that {@link PayResult} reads.
 */
public class PayUtil {

    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;

    /** Trade numbers a payer has paid at Alipay; only a test's own call adds one. */
    private static final Set<String> paidTrades = Collections.synchronizedSet(new HashSet<String>());

    private final Handler handler;

    public PayUtil(Activity activity, Handler handler) {
        this.handler = handler;
    }

    /** For tests only: the payer has paid this trade at Alipay. */
    public static void setPaid(String outTradeNo) {
        paidTrades.add(outTradeNo);
    }

    /**
     * Pays the trade: "9000" when it was paid at Alipay, else "6001" (the user left the payment),
     * so nothing is granted.
     */
    public void pay(final String subject, final String body, final String price, final String outTradeNo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                if (outTradeNo != null && paidTrades.contains(outTradeNo)) {
                    result = "resultStatus={9000};memo={};result={out_trade_no=\"" + outTradeNo
                            + "\"&subject=\"" + subject + "\"&total_fee=\"" + price + "\"&success=\"true\"}";
                } else {
                    result = "resultStatus={6001};memo={操作已经取消。};result={}";
                }
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
