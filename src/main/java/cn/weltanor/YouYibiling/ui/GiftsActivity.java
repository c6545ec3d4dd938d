/*
 * Lets the user pick quantities of eight gift types for a doctor, pay for them, and then tell the
 * doctor through chat. Each of the eight slots has an add button, a minus button and a count
 * label. The counts live in count0 to count7, and every click rewrites that slot's label and
 * recomputes the total from giftPrices. The pay button collects the non-zero slots, asks for
 * confirmation, and submitGifts posts them as indexed form fields; a successful reply stores the
 * order number and requests an SMS code for the current user. When a visible, enabled OptionItem
 * event arrives, a chat message carrying that order number goes to thirdId and the activity
 * finishes.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.OptionItem;
import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.YouYibiling.widget.SmsCodeDialog;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.JXInfo;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.base.MBaseActivity;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import de.greenrobot.event.EventBus;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_gift_jinqi
)
public class GiftsActivity extends MBaseActivity {

    private Button btnAdd0;
    private TextView tvJinqi0;
    private Button btnMinus0;

    private Button btnAdd1;
    private TextView tvJinqi1;
    private Button btnMinus1;

    private Button btnAdd2;
    private TextView tvJinqi2;
    private Button btnMinus2;

    private Button btnAdd3;
    private TextView tvJinqi3;
    private Button btnMinus3;

    private Button btnAdd4;
    private TextView tvJinqi4;
    private Button btnMinus4;

    private Button btnAdd5;
    private TextView tvJinqi5;
    private Button btnMinus5;

    private Button btnAdd6;
    private TextView tvJinqi6;
    private Button btnMinus6;

    private Button btnAdd7;
    private TextView tvJinqi7;
    private Button btnMinus7;

    /**
     * Always shows calculateTotal() for the current counts; every add or minus click rewrites it.
     */
    private TextView tvCost;
    private FButton btnOk;
    /**
     * These fields are what the screen reads and changes. Slot i lines up with giftNames[i],
     * giftPrices[i] and the i-th entry of R.array.JX_code.
     */
    int count0 = 0;
    int count1 = 0;
    int count2 = 0;
    int count3 = 0;
    int count4 = 0;
    int count5 = 0;
    int count6 = 0;
    int count7 = 0;
    /**
     * Parallel to giftPrices and the count fields; all three must keep eight entries in the same
     * order.
     */
    String[] giftNames ={"及时雨","仁心仁术","杏林盟主",
            "妙手回春","最佳服务","妇幼名医",
            "再世华佗","医德勋章"};
    /**
     * Unit prices per slot. For example, two of slot 1 (38) plus one of slot 6 (168) cost 2*38 +
     * 168 = 244.
     */
    int[] giftPrices = {8,38,88,58,18,28,168,58};
    /**
     * Filled in onCreate with the count values at that moment; later clicks change the countN
     * fields, not this array.
     */
    int[] selectedCounts = new int[8];

    private GoogleApiClient apiClient;
    private String doctorId;
    private String thirdId;
    private String orderNo;
    private String nickName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_jinqi);
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive OptionItem events; onDestroy removes it
        // again.
        EventBus.getDefault().register(this);
        doctorId = getIntent().getStringExtra("doctorId");
        thirdId = getIntent().getStringExtra("thirdId");
        nickName = getIntent().getStringExtra("nickName");

        selectedCounts[0] = count0;
        selectedCounts[1] = count1;
        selectedCounts[2] = count2;
        selectedCounts[3] = count3;
        selectedCounts[4] = count4;
        selectedCounts[5] = count5;
        selectedCounts[6] = count6;

        // bindViews must come first, because refreshCountViews and bindPayButton both use the
        // views it looks up.
        bindViews();
        refreshCountViews();
        bindPayButton();
        // Built here but connected only in onStart.
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {

    }
    private void bindPayButton(){

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });
    }

    /**
     * The slots are looked up from 7 down to 0, but the order does not matter. All eight add
     * buttons share one PlusClickListener and all eight minus buttons share one
     * MinusClickListener; each listener tells the slots apart by view id.
     */
    private void bindViews() {
        btnAdd7 = (Button) findViewById(R.id.btn_add7);
        tvJinqi7 = (TextView) findViewById(R.id.tv_jinqi7);
        btnMinus7 = (Button) findViewById(R.id.btn_minus7);

        btnAdd6 = (Button) findViewById(R.id.btn_add6);
        tvJinqi6 = (TextView) findViewById(R.id.tv_jinqi6);
        btnMinus6 = (Button) findViewById(R.id.btn_minus6);

        btnAdd5 = (Button) findViewById(R.id.btn_add5);
        tvJinqi5 = (TextView) findViewById(R.id.tv_jinqi5);
        btnMinus5 = (Button) findViewById(R.id.btn_minus5);

        btnAdd4 = (Button) findViewById(R.id.btn_add4);
        tvJinqi4 = (TextView) findViewById(R.id.tv_jinqi4);
        btnMinus4 = (Button) findViewById(R.id.btn_minus4);

        btnAdd3 = (Button) findViewById(R.id.btn_add3);
        tvJinqi3 = (TextView) findViewById(R.id.tv_jinqi3);
        btnMinus3 = (Button) findViewById(R.id.btn_minus3);

        btnAdd2= (Button) findViewById(R.id.btn_add2);
        tvJinqi2 = (TextView) findViewById(R.id.tv_jinqi2);
        btnMinus2 = (Button) findViewById(R.id.btn_minus2);

        btnAdd1 = (Button) findViewById(R.id.btn_add1);
        tvJinqi1 = (TextView) findViewById(R.id.tv_jinqi1);
        btnMinus1 = (Button) findViewById(R.id.btn_minus1);

        btnAdd0 = (Button) findViewById(R.id.btn_add0);
        tvJinqi0 = (TextView) findViewById(R.id.tv_jinqi0);
        btnMinus0 = (Button) findViewById(R.id.btn_minus0);

        tvCost = (TextView) findViewById(R.id.tv_cost);
        btnOk = (FButton) findViewById(R.id.btn_ok);

        PlusClickListener plusClickListener = new PlusClickListener();
        btnAdd0.setOnClickListener(plusClickListener);
        btnAdd1.setOnClickListener(plusClickListener);
        btnAdd2.setOnClickListener(plusClickListener);
        btnAdd3.setOnClickListener(plusClickListener);
        btnAdd4.setOnClickListener(plusClickListener);
        btnAdd5.setOnClickListener(plusClickListener);
        btnAdd6.setOnClickListener(plusClickListener);
        btnAdd7.setOnClickListener(plusClickListener);

        MinusClickListener minusClickListener = new MinusClickListener();
        btnMinus0.setOnClickListener(minusClickListener);
        btnMinus1.setOnClickListener(minusClickListener);
        btnMinus2.setOnClickListener(minusClickListener);
        btnMinus3.setOnClickListener(minusClickListener);
        btnMinus4.setOnClickListener(minusClickListener);
        btnMinus5.setOnClickListener(minusClickListener);
        btnMinus6.setOnClickListener(minusClickListener);
        btnMinus7.setOnClickListener(minusClickListener);

    }




    /**
     * Builds a new view action describing this page; onStart and onStop each build their own for
     * the start and end calls.
     */
    public Action buildAppIndexAction() {
        Thing object = new Thing.Builder()
                .setName("Gifts Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects the client before the App Indexing start call uses it.
        apiClient.connect();
        AppIndex.AppIndexApi.start(apiClient, buildAppIndexAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the indexing action before disconnecting, the reverse of onStart.
        AppIndex.AppIndexApi.end(apiClient, buildAppIndexAction());
        apiClient.disconnect();
    }
    /**
     * Each case decrements its count and then clamps it at zero. For example, count3 at 1 goes to
     * 0; pressed again it drops to -1 and is reset to 0. The label and total are then rewritten.
     */
    class MinusClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.btn_minus7:
                    count7--;
                    if(count7<0){
                        count7 = 0;
                    }
                    tvJinqi7.setText(""+count7);
                    tvCost.setText(""+ calculateTotal());
                    break;
                case R.id.btn_minus6:
                    count6--;
                    if(count6<0){
                        count6 = 0;
                    }
                    tvJinqi6.setText(""+count6);
                    tvCost.setText(""+ calculateTotal());
                    break;
                case R.id.btn_minus5:
                    count5--;
                    if(count5<0){
                        count5 = 0;
                    }
                    tvJinqi5.setText(""+count5);
                    tvCost.setText(""+ calculateTotal());
                    break;

                case R.id.btn_minus4:
                    count4--;
                    if(count4<0){
                        count4 = 0;
                    }
                    tvJinqi4.setText(""+count4);
                    tvCost.setText(""+ calculateTotal());
                    break;
                case R.id.btn_minus3:
                    count3--;
                    if(count3<0){
                        count3 = 0;
                    }
                    tvJinqi3.setText(""+count3);
                    tvCost.setText(""+ calculateTotal());
                    break;

                case R.id.btn_minus2:
                    count2--;
                    if(count2<0){
                        count2 = 0;
                    }
                    tvJinqi2.setText(""+count2);
                    tvCost.setText(""+ calculateTotal());
                    break;

                case R.id.btn_minus1:
                    count1--;
                    // Using <= here gives the same result as <, because the branch only ever sets
                    // 0.
                    if(count1<=0){
                        count1 = 0;
                    }
                    tvJinqi1.setText(""+count1);
                    tvCost.setText(""+ calculateTotal());
                    break;

                case R.id.btn_minus0:
                    count0--;
                    if(count0<=0){
                        count0 = 0;
                    }
                    tvJinqi0.setText(""+count0);
                    tvCost.setText(""+ calculateTotal());
                    break;

            }
        }
    }

    /**
     * Copies the eight counts into an array and sums price times count over giftPrices.length. For
     * example, counts {1,0,2,0,0,0,0,0} give 8*1 + 88*2 = 184.
     */
    private int calculateTotal(){
        int[] jinqis = {count0,count1,count2,count3,count4,count5,count6,count7};

        Log.e("jinqiNum",""+count0+count1+count2+count3+count4+count5+count6);

        int total = 0;
        for(int i=0;i<giftPrices.length;i++){
            total += giftPrices[i]*jinqis[i];
        }
        return total;
    }
    /**
     * Writes every label and the total from the count fields; called once after the views are
     * bound, when all counts are still 0.
     */
    private void refreshCountViews(){
        tvJinqi0.setText(""+count0);
        tvJinqi1.setText(""+count1);
        tvJinqi2.setText(""+count2);
        tvJinqi3.setText(""+count3);
        tvJinqi4.setText(""+count4);
        tvJinqi5.setText(""+count5);
        tvJinqi6.setText(""+count6);
        tvJinqi7.setText(""+count7);
        tvCost.setText(""+ calculateTotal());
    }
    /**
     * Each case increments its count with no upper limit, then rewrites that slot's label and the
     * total.
     */
    class PlusClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.btn_add7:
                    count7++;
                    tvJinqi7.setText(""+count7);
                    tvCost.setText(""+ calculateTotal());
                    break;
                case R.id.btn_add6:
                    count6++;
                    tvJinqi6.setText(""+count6);
                    tvCost.setText(""+ calculateTotal());
                    break;
                case R.id.btn_add5:
                    count5++;
                    tvJinqi5.setText(""+count5);
                    tvCost.setText(""+ calculateTotal());
                    break;

                case R.id.btn_add4:
                    count4++;
                    tvJinqi4.setText(""+count4);
                    tvCost.setText(""+ calculateTotal());
                    break;
                case R.id.btn_add3:
                    count3++;
                    tvJinqi3.setText(""+count3);
                    tvCost.setText(""+ calculateTotal());
                    break;

                case R.id.btn_add2:
                    count2++;
                    tvJinqi2.setText(""+count2);
                    tvCost.setText(""+ calculateTotal());
                    break;

                case R.id.btn_add1:
                    count1++;
                    tvJinqi1.setText(""+count1);
                    tvCost.setText(""+ calculateTotal());
                    break;

                case R.id.btn_add0:
                    count0++;
                    tvJinqi0.setText(""+count0);
                    tvCost.setText(""+ calculateTotal());
                    break;

            }
        }
    }

    /**
     * Builds one map per slot whose count is above zero, holding num, type, permoney, cost and
     * name. For example, count2 = 3 gives num 3, permoney 88 and cost 264. Nothing is sent until
     * the user confirms.
     */
    private void startPayment(){

        int[] jinqis = {count0,count1,count2,count3,count4,count5,count6,count7};
        // Indexed in step with the counts, so R.array.JX_code needs an entry for each selected
        // slot.
        String[] jxCodes = getResources().getStringArray(R.array.JX_code);
        final List<Map<String, Object>> items = new ArrayList<>();

        for(int i=0;i<jinqis.length;i++){

            if(jinqis[i]>0){
                Map<String,Object> item = new HashMap<>();
                item.put("num",jinqis[i]);
                item.put("type",jxCodes[i]);
                item.put("permoney", giftPrices[i]);
                item.put("cost", giftPrices[i]*jinqis[i]);
                item.put("name", giftNames[i]);
                items.add(item);
            }
        }
        // With nothing selected, only a toast is shown and no request is made.
        if(items.isEmpty()){
            Toast.makeText(this,"您未选择任何锦旗或者勋章，请选择后再支付",Toast.LENGTH_SHORT).show();
        }else {
            // The dialog title adds nickName after a fixed text. The positive button submits the
            // items; the negative button only closes the dialog.
            new AlertDialog.Builder(GiftsActivity.this).setTitle("送锦旗勋章给"+nickName)
                    .setMessage("您确定要支付")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitGifts(items, new EMValueCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    onResult((JXInfo) o);
                                }

                                // Only on success does it store the server's order number in the
                                // field, which onEventMainThread later sends, and then open the
                                // payment step with the order's total money as text.
                                public void onResult(JXInfo object) {

                                    if(object.isSuccess()){
                                        orderNo = object.getOrder().getOrderNo();
                                        showPaymentDialog(object.getOrder().getOrderNo(),""+object.getOrder().getTotalMoney());
                                    }
                                }

                                // Shows the error text: code 0 comes from a transport failure and
                                // code 1 from a reply the server marked unsuccessful.
                                @Override
                                public void onError(int i, String s) {
                                    Toast.makeText(GiftsActivity.this, s, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Does nothing unless a current account is stored. Otherwise it requests an SMS code for the
     * current user id on the io scheduler and handles the result on the main thread.
     */
    private void showPaymentDialog(final String orderNo, final String cost) {

        if(PreferenceManager.getInstance().getCurrentuserAccount()!=null){
            String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
            YouYibilingFactory.getYYBLSingeleton().getSmsCodeByUserId(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Request failures only show the exception message.
                            Toast.makeText(GiftsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object o) {
                            onResult((SmsOrPayResult) o);
                        }
                        // A failed result shows its message, but an SmsCodeDialog is still created
                        // for the order, with the default type and a title holding the cost.
                        public void onResult(SmsOrPayResult object) {

                            if(!object.isSuccess()){
                                Toast.makeText(GiftsActivity.this, object.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            SmsCodeDialog dialog = new SmsCodeDialog(GiftsActivity.this, orderNo);
                            dialog.setType(SmsCodeDialog.TYPE_DEFAULT);
                            dialog.setTitle("支付"+cost+"元");

                        }
                    });
        }
    }

    /**
     * With greenrobot EventBus, a method named onEventMainThread is delivered on the main thread.
     * Only an option that is both visible and enabled triggers the message. The message carries
     * the heart flag, the order number stored on success (null if no order has succeeded yet) and
     * the sender's nickname. The activity finishes whether sending succeeds or fails.
     */
    public void onEventMainThread(OptionItem option){

        if(option.isVisible()&&option.isEnabled()){
            EMMessage message = EMMessage.createTxtSendMessage("感谢您 小小心意 \n赠送你锦旗/勋章", thirdId);
            message.setAttribute("em_is_heart", true);
            message.setAttribute("orderNo", orderNo);
            message.setAttribute("sendName", PreferenceManager.getInstance().getUserNickName());
            ChatMessageUtil.sendMessageWithCallback(message, 1, new EMCallBack() {
                @Override
                public void onSuccess() {
                    finish();
                }

                @Override
                public void onError(int i, String s) {
                    finish();
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }


    /**
     * Each list entry i becomes eight form parts keyed silkBanners[i].field, so two entries give
     * sixteen parts, from silkBanners[0].userId to silkBanners[1].status. userId comes from the
     * stored current user, doctorId from the intent, and status is always "-1".
     */
    public void submitGifts(List<Map<String,Object>> list, final EMValueCallBack<JXInfo> callBack){

        Map<String, RequestBody> map = new HashMap<>();
        for (int i=0;i<list.size();i++){
            Map<String,Object> gift = list.get(i);
            map.put("silkBanners["+i+"].userId", RequestBody.create(null, PreferenceManager.getInstance().getCurrentuserUsrid()));
            map.put("silkBanners["+i+"].doctorId", RequestBody.create(null, doctorId));
            map.put("silkBanners["+i+"].sbType", RequestBody.create(null, (String) gift.get("type")));
            map.put("silkBanners["+i+"].sbNum", RequestBody.create(null, gift.get("num")+""));
            map.put("silkBanners["+i+"].sbName", RequestBody.create(null, (String) gift.get("name")));
            map.put("silkBanners["+i+"].perPrice", RequestBody.create(null, gift.get("permoney")+""));
            map.put("silkBanners["+i+"].totalMoney", RequestBody.create(null, gift.get("cost")+""));
            map.put("silkBanners["+i+"].status", RequestBody.create(null, "-1"));
        }

        // The request runs on the io scheduler and results come back on the main thread, so the
        // callback may touch views.
        YouYibilingFactory.getYYBLSingeleton().saveLots(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((JXInfo) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures reach the caller as error code 0.
                        callBack.onError(0,e.getMessage());
                    }
                    // A reply marked successful goes to onSuccess; otherwise the server's message
                    // is passed on as error code 1.
                    public void onResult(JXInfo object) {
                        if(object.isSuccess()){
                            callBack.onSuccess(object);
                        }else {
                            callBack.onError(1,object.getMessage());
                        }
                    }
                });
    }

}
