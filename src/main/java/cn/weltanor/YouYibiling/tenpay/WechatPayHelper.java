/*
 * Starts a WeChat Pay payment for one order. pay stores the order and amount, creates the IWXAPI
 * handle and picks a device IP address. requestPrepayId then asks the backend for a prepay id on
 * an IO thread and handles the reply on the main thread. There the reply is copied into the shared
 * PayReq along with fixed app and merchant ids. sendPayReq hands the request to the WeChat app
 * only after isWeChatAvailable confirms the client is installed and recent enough. The callbacks
 * read the fields that pay sets, so pay must run before the other methods.
 */
package cn.weltanor.YouYibiling.tenpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import cn.weltanor.YouYibiling.tenpay.utils.IpAddressUtils;
import cn.weltanor.YouYibiling.tenpay.utils.NetworkStateChecker;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.PrepayIdResult;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WechatPayHelper {

    private String orderNo;
    private com.tencent.mm.opensdk.modelpay.PayReq payReq;
    private StringBuffer stringBuffer;
    private Context context;
    private com.tencent.mm.opensdk.openapi.IWXAPI api = null;
    private String ipAddress;
    private Double amount;

    public void pay(Context context, String orderNo, double amount) {

        this.orderNo = orderNo;
        this.amount = amount;

        this.context = context;
        api = WXAPIFactory.createWXAPI(context, null);

        // checkNetwork returns true only when Wi-Fi is up and mobile data is not, so the Wi-Fi
        // address is read in that case; otherwise the first non-loopback address of any interface
        // is used, which can be null.
        if (NetworkStateChecker.checkNetwork(context)) {
            ipAddress = IpAddressUtils.getWifiIpAddress(context);
        } else {
            ipAddress = IpAddressUtils.getLocalIpAddress();
        }

        // A new request object is made for each payment; the callback fills its fields once the
        // prepay id arrives.
        payReq = new com.tencent.mm.opensdk.modelpay.PayReq();

        stringBuffer = new StringBuffer();

        api.registerApp("YOUR_WECHAT_APP_ID");

        requestPrepayId();
    }

    private void requestPrepayId() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The backend call runs on an IO thread and delivers on the main thread, which the dialog
        // and Toast require; the dialog is closed on an error or on a successful result.
        YouYibilingFactory.getYYBLSingeleton().getPrepayId(orderNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        PrepayIdResult result = (PrepayIdResult) o;
                        onPrepayIdResult(result);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    public void onPrepayIdResult(PrepayIdResult result) {
                        if (result.isSuccess()) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            payReq.appId = "YOUR_WECHAT_APP_ID";
                            payReq.partnerId = "YOUR_WECHAT_MCH_ID";
                            payReq.prepayId = result.getPrepayid();
                            // The package value is a fixed string, while the nonce, timestamp and
                            // signature are taken from the server's reply rather than computed
                            // here.
                            payReq.packageValue = "Sign=WXPay";
                            payReq.nonceStr = result.getNoncestr();
                            payReq.timeStamp = result.getTimestamp();
                            payReq.sign = result.getPaySign();
                            if (isWeChatAvailable(context, api)) {
                                sendPayReq();
                            }
                        }
                    }
                });
    }

    private void sendPayReq() {
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.sendReq(payReq);
    }

    private boolean isWeChatAvailable(Context context, com.tencent.mm.opensdk.openapi.IWXAPI api) {
        // Both conditions must hold: the app is installed and reports an API level of at least
        // PAY_SUPPORTED_SDK_INT; otherwise a toast asks the user to install it and no request is
        // sent.
        boolean flag = api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (!flag) {
            Toast.makeText(context,"请先安装微信客户端",Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

}
