/*
 * Runs a gift screen where the user picks quantities of eight banner and medal items, sees a
 * running total, and then submits them as one batch order before moving to payment. The selection
 * lives in eight counter fields. The add and minus listeners change those counters and recompute
 * the total through calculateTotalCost, which pairs each counter with giftPrices by index.
 * onActivityCreated reads ids from the host intent and must run bindViews before refreshViews and
 * setupOkListener, because both use the views that bindViews finds. The OK button builds a detail
 * list, asks for confirmation, and submitGiftOrders posts the list off the main thread; a
 * successful reply with an order starts PayForGiftActivity, and onDestroy cancels the pending
 * request.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.widget.SmsCodeDialog;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.JXInfo;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMValueCallBack;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GiftBannerFragment extends Fragment{
    /**
     * Read from the host activity's intent and sent as the doctorId field of every submitted item.
     */
    private String doctorId;
    private String thirdId;
    /**
     * The digit in each view name matches its btn_addN, btn_minusN or tv_jinqiN id and the counter
     * giftCountN, so the same index selects the same item everywhere.
     */
    private Button addButton0,addButton1,addButton2,addButton3,addButton4,addButton5,addButton6,addButton7;
    private Button minusButton0,minusButton1,minusButton2,minusButton3,minusButton4,minusButton5,minusButton6,minusButton7;
    private TextView countText0,countText1,countText2,countText3,countText4,countText5,countText6,countText7,costText;
    private FButton okButton;
    /**
     * Passed unchanged to the payment screen as the "docterSendDou" extra.
     */
    private String docterSendDou;//用户赠送豆豆数
    /**
     * Taken from a successful submission reply and forwarded to the payment screen.
     */
    private String orderNo;
    /**
     * Live selection counters, one per item; the minus listener keeps them from going below zero,
     * and the add listener sets no upper limit.
     */
    int giftCount0 =0;
    int giftCount1 =0;
    int giftCount2 =0;
    int giftCount3 =0;
    int giftCount4 =0;
    int giftCount5 =0;
    int giftCount6 =0;
    int giftCount7 =0;
    /**
     * Order must stay aligned with giftPrices and with the R.array.JX_code resource, because all
     * three are read by the same index when an order is built.
     */
    String[] giftNames = { "及时雨","仁心仁术","杏林盟主","妙手回春","最佳服务","妇幼名医","再世华佗","医德勋章"};
    /**
     * Unit price per item in the same index order, for example index 0 costs 8 and index 6 costs
     * 168.
     */
    int[] giftPrices = { 8,38,88,58,18,28,168,58};

    /**
     * Filled in onActivityCreated; calculateTotalCost declares a local array with the same name
     * that shadows this field.
     */
    int[] giftCounts = new int[8];

    /**
     * Shown in the confirm dialog title; if the intent lacks "nickName" the field becomes null and
     * string concatenation shows it as "null".
     */
    private String nickName="";//赠送用户的昵称
    /**
     * Holds the most recent submission so that onDestroy can unsubscribe it; each new submission
     * replaces it.
     */
    private Subscription orderSubscription;

    /**
     * The value is read only when the payment intent is built, so it can be set at any time before
     * a successful submission.
     */
    public void setDocterSendDou(String s) {
        docterSendDou = s;
    }


    //判断是否是活动赠送
    public boolean activeGift=false;//默认不是活动赠送
    /**
     * Forwarded to the payment screen as the "activeGift" extra.
     */
    public void setActiveGift(boolean s){
        activeGift=s;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay.
     */
    public GiftBannerFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState){
        // Passing false leaves attaching the view to the fragment manager; the real lookups happen
        // in bindViews.
        View view = layoutInflater.inflate(R.layout.activity_gift_jinqi, container, false);
        // 第二个参数代表 父组件
        ButterKnife.bind(view);
        return view;
    }
    @Override
    public void  onActivityCreated(Bundle savedInstanceState){
        // getView() is already valid here, which bindViews relies on.
        super.onActivityCreated(savedInstanceState);
        doctorId = getActivity().getIntent().getStringExtra("doctorId");
        thirdId = getActivity().getIntent().getStringExtra("thirdId");
        nickName=getActivity().getIntent().getStringExtra("nickName");

        // The counters are still at their initial zero here, so the copied values are all zero.
        giftCounts[0]= giftCount0;
        giftCounts[1]= giftCount1;
        giftCounts[2]= giftCount2;
        giftCounts[3]= giftCount3;
        giftCounts[4]= giftCount4;
        giftCounts[5]= giftCount5;
        giftCounts[6]= giftCount6;

        //填充
        bindViews();
        refreshViews();

        setupOkListener();
    }
    @Override
    public void onResume(){
        super.onResume();
    }




    @Override
    public void onDestroy(){
        super.onDestroy();
        // Null when the user never confirmed a submission.
        if (orderSubscription != null) {
            orderSubscription.unsubscribe();
        }
    }

    /**
     * 为支付按钮绑定监听器
     */
    private void setupOkListener() {
        // The detail list is rebuilt on every tap, so the dialog always reflects the current
        // counters.
        okButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showPayConfirmDialog();
            }
        });
    }
    /**
     * Finds every view through getView(), so this works only after onCreateView has returned a
     * view; one shared listener per button kind dispatches on the view id.
     */
    private void bindViews() {
        addButton7 = (Button)getView().findViewById(R.id.btn_add7);
        countText7 = (TextView)getView().findViewById(R.id.tv_jinqi7);
        minusButton7 = (Button)getView().findViewById(R.id.btn_minus7);

        addButton6 = (Button)getView().findViewById(R.id.btn_add6);
        countText6 = (TextView)getView().findViewById(R.id.tv_jinqi6);
        minusButton6 = (Button)getView().findViewById(R.id.btn_minus6);

        addButton5 = (Button)getView().findViewById(R.id.btn_add5);
        countText5 = (TextView)getView().findViewById(R.id.tv_jinqi5);
        minusButton5 = (Button)getView().findViewById(R.id.btn_minus5);

        addButton4 = (Button)getView().findViewById(R.id.btn_add4);
        countText4 = (TextView)getView().findViewById(R.id.tv_jinqi4);
        minusButton4 = (Button)getView().findViewById(R.id.btn_minus4);

        addButton3 = (Button)getView().findViewById(R.id.btn_add3);
        countText3 = (TextView)getView().findViewById(R.id.tv_jinqi3);
        minusButton3 = (Button)getView().findViewById(R.id.btn_minus3);

        addButton2 = (Button)getView().findViewById(R.id.btn_add2);
        countText2 = (TextView)getView().findViewById(R.id.tv_jinqi2);
        minusButton2 = (Button)getView().findViewById(R.id.btn_minus2);

        addButton1 = (Button)getView().findViewById(R.id.btn_add1);
        countText1 = (TextView)getView().findViewById(R.id.tv_jinqi1);
        minusButton1 = (Button)getView().findViewById(R.id.btn_minus1);

        addButton0 = (Button)getView().findViewById(R.id.btn_add0);
        countText0 = (TextView)getView().findViewById(R.id.tv_jinqi0);
        minusButton0 = (Button)getView().findViewById(R.id.btn_minus0);

        costText = (TextView)getView().findViewById(R.id.tv_cost);

        okButton = (FButton)getView().findViewById(R.id.btn_ok);

        AddClickListener addClickListener = new AddClickListener();

        addButton0.setOnClickListener(addClickListener);
        addButton1.setOnClickListener(addClickListener);
        addButton2.setOnClickListener(addClickListener);
        addButton3.setOnClickListener(addClickListener);
        addButton4.setOnClickListener(addClickListener);
        addButton5.setOnClickListener(addClickListener);
        addButton6.setOnClickListener(addClickListener);
        addButton7.setOnClickListener(addClickListener);

        MinusClickListener minusClickListener = new MinusClickListener();

        minusButton0.setOnClickListener(minusClickListener);
        minusButton1.setOnClickListener(minusClickListener);
        minusButton2.setOnClickListener(minusClickListener);
        minusButton3.setOnClickListener(minusClickListener);
        minusButton4.setOnClickListener(minusClickListener);
        minusButton5.setOnClickListener(minusClickListener);
        minusButton6.setOnClickListener(minusClickListener);
        minusButton7.setOnClickListener(minusClickListener);
    }
    /**
     * Each case decrements, clamps to zero, and then refreshes that item's count and the overall
     * total; at a count of 0, a tap gives -1, which is reset to 0.
     */
    class MinusClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_minus0:
                    giftCount0--;
                    // Clamps the count so that repeated taps at zero cannot produce a negative
                    // quantity or a negative total.
                    if (giftCount0 <= 0) {
                        giftCount0 = 0;
                    }
                    countText0.setText(giftCount0 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;

                case R.id.btn_minus1:
                    giftCount1--;
                    if (giftCount1 <= 0) {
                        giftCount1 = 0;
                    }
                    countText1.setText(giftCount1 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_minus2:
                    giftCount2--;
                    if (giftCount2 < 0) {
                        giftCount2 = 0;
                    }
                    countText2.setText(giftCount2 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_minus3:
                    giftCount3--;
                    if (giftCount3 < 0) {
                        giftCount3 = 0;
                    }
                    countText3.setText(giftCount3 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_minus4:
                    giftCount4--;
                    if (giftCount4 < 0) {
                        giftCount4 = 0;
                    }
                    countText4.setText(giftCount4 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_minus5:
                    giftCount5--;
                    if (giftCount5 < 0) {
                        giftCount5 = 0;
                    }
                    countText5.setText(giftCount5 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_minus6:
                    giftCount6--;
                    if (giftCount6 < 0) {
                        giftCount6 = 0;
                    }
                    countText6.setText(giftCount6 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_minus7:
                    giftCount7--;
                    if (giftCount7 < 0) {
                        giftCount7 = 0;
                    }
                    countText7.setText(giftCount7 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
            }
        }

    }

    /**
     * Each case increments one counter with no upper bound, then shows the new count and
     * recomputes the total from all eight counters.
     */
    class AddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_add0:
                    giftCount0++;
                    countText0.setText(giftCount0 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;

                case R.id.btn_add1:
                    giftCount1++;
                    countText1.setText(giftCount1 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_add2:
                    giftCount2++;
                    countText2.setText(giftCount2 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_add3:
                    giftCount3++;
                    countText3.setText(giftCount3 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_add4:
                    giftCount4++;
                    countText4.setText(giftCount4 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_add5:
                    giftCount5++;
                    countText5.setText(giftCount5 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_add6:
                    giftCount6++;
                    countText6.setText(giftCount6 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
                case R.id.btn_add7:
                    giftCount7++;
                    countText7.setText(giftCount7 +"");
                    costText.setText(calculateTotalCost() + "");
                    break;
            }
        }
    }
    /**
     * 计算所选锦旗勋章的总金额
     * @return 总金额
     */
    private int calculateTotalCost(){
        // Rebuilt from the fields on every call, so the total always matches the current counters
        // rather than any cached array.
        int[] giftCounts = new int[]{giftCount0,giftCount1,giftCount2,giftCount3,giftCount4,giftCount5,giftCount6,giftCount7};
        Log.e("jinqiNum",""+giftCount0+giftCount1+giftCount2+giftCount3+giftCount4+giftCount5+giftCount6);
        int sum=0;
        int[] counts = giftCounts;
        // Sums price times count by index; for example, two of index 1 (38 each) and one of index
        // 6 (168) give 76 + 168 = 244.
        for(int i=0;i<giftPrices.length;i++){
            sum += giftPrices[i]*counts[i];
        }
        return sum;
    }
    /**
     * Pushes every counter and the total to the screen; on first display all of them read 0.
     */
    private void refreshViews(){

        countText0.setText(giftCount0 + "");
        countText1.setText(giftCount1 + "");
        countText2.setText(giftCount2 + "");
        countText3.setText(giftCount3 + "");
        countText4.setText(giftCount4 + "");
        countText5.setText(giftCount5 + "");
        countText6.setText(giftCount6 + "");
        countText7.setText(giftCount7 + "");
        costText.setText(calculateTotalCost() + "");
    }

    /**
     * 支付确认对话框
     */
    private void showPayConfirmDialog() {

        //构造支付明细
        int[] counts = new int[]{giftCount0,giftCount1,giftCount2,giftCount3,giftCount4,giftCount5,giftCount6,giftCount7};
        // Read by the same index as the counters, so the resource needs at least eight entries in
        // the giftNames order.
        String[]typeCode=getResources().getStringArray(R.array.JX_code);
        // Declared final so that the dialog's click listener can capture it.
        final List<Map<String,Object>> gifts = new ArrayList<Map<String, Object>>();
        for(int i=0;i<counts.length;i++){
            // Only items with a positive count are added, so the list keeps index order but skips
            // unselected items.
            if (counts[i]>0) {
                Map<String,Object> gift = new HashMap<>();
                // These keys are read back by submitGiftOrders; for example, three of index 0 give
                // num 3, permoney 8 and cost 24.
                gift.put("num",counts[i]);
                gift.put("type",typeCode[i]);
                gift.put("permoney",giftPrices[i]);
                gift.put("cost",giftPrices[i]*counts[i]);
                gift.put("name",giftNames[i]);
                gifts.add(gift);
            }
        }

        // With nothing selected, only a toast is shown and no dialog or request is made.
        if (gifts.isEmpty()){
            Toast.makeText(getActivity(),"您未选择任何锦旗或者勋章，请选择后再支付",Toast.LENGTH_SHORT).show();
        }else {

            //保存成功后，跳转到支付界面
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("送锦旗勋章给"+nickName)
                    .setMessage("您确定要支付")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                // Sends the batch; results arrive on the main thread through the
                                // callback below.
                                public void onClick(DialogInterface dialog, int id) {
                                    //赠送礼物
                                    submitGiftOrders(gifts, new EMValueCallBack<JXInfo>() {
                                        @Override
                                        public void onSuccess(JXInfo value) {
                                            handleResult(value);
                                        }
                                        public void handleResult(JXInfo info){
                                            // onSuccess is invoked only for replies already marked
                                            // successful, so this check repeats the one in
                                            // submitGiftOrders.
                                            if(info.isSuccess()){
                                                // Stored in the field before the intent is built,
                                                // and then copied into it.
                                                orderNo = info.getOrder().getOrderNo();
                                                //跳转到支付方式
                                                Intent jumpPayFor = new Intent(getActivity(), PayForGiftActivity.class);
                                                jumpPayFor.putExtra("type", SmsCodeDialog.TYPE_ORDER);
                                                // The amount comes from the server's order rather
                                                // than the locally computed total.
                                                jumpPayFor.putExtra("money", info.getOrder().getTotalMoney());
                                                jumpPayFor.putExtra("name","赠送勋章锦旗");
                                                jumpPayFor.putExtra("activeGift",activeGift);
                                                jumpPayFor.putExtra("docterSendDou",docterSendDou);
                                                jumpPayFor.putExtra("orderNo",orderNo);
                                                startActivity(jumpPayFor);
                                            }
                                        }


                                        @Override
                                        public void onError(int error, String errorMsg) {
                                            // errorMsg is the exception message for code 0 or the
                                            // server's message for code 1.
                                            Toast.makeText(getActivity(),errorMsg,Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                // Cancelling only closes the dialog; the counters keep their
                                // values.
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();

        }

    }

    /**
     * 赠送锦旗(可批量赠送)
     * @param freebies 构造好的批量赠送明细
     */
    public void submitGiftOrders(List<Map<String,Object>> freebies,EMValueCallBack<JXInfo> callBack){
        // Each key is indexed by the item's position in the detail list, not by its gift index; if
        // only items 2 and 5 are chosen, they become silkBanners[0] and silkBanners[1].
        Map<String,RequestBody> params = new HashMap<>();
        for(int i=0;i<freebies.size();i++){
            Map<String,Object> freeby = freebies.get(i);
            //为每个订单添加公共属性(购买用户，医生)
            params.put("silkBanners["+i+"].userId",
                    RequestBody.create(null, PreferenceManager.getInstance().getCurrentuserUsrid()));
            // The user id and doctor id are repeated for every item so that each indexed entry is
            // complete on its own.
            params.put("silkBanners["+i+"].doctorId", RequestBody.create(null, doctorId));
            //订单明细
            params.put("silkBanners["+i+"].sbType", RequestBody.create(null, (String)freeby.get("type")));
            // Numeric values are turned into text by string concatenation, so 3 is sent as "3".
            params.put("silkBanners["+i+"].sbNum", RequestBody.create(null, freeby.get("num")+""));
            params.put("silkBanners["+i+"].sbName", RequestBody.create(null, (String)freeby.get("name")));
            params.put("silkBanners["+i+"].perPrice", RequestBody.create(null, freeby.get("permoney")+""));
            params.put("silkBanners["+i+"].totalMoney", RequestBody.create(null, freeby.get("cost")+""));
            // Every item is sent with the same status value, -1.
            params.put("silkBanners["+i+"].status", RequestBody.create(null, "-1"));
        }
        // The request runs on the io scheduler and results are delivered on the Android main
        // thread, so the callback may touch views and start activities.
        orderSubscription = YouYibilingFactory.getYYBLSingeleton().saveLots(params).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JXInfo>() {
                    @Override
                    public void onNext(JXInfo jxInfo) {
                        handleInfo(jxInfo);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures are reported with code 0.
                        callBack.onError(0, e.getMessage());
                    }
                    public void handleInfo(JXInfo info){
                        // A reply that arrives but is not marked successful is reported with code
                        // 1 and the server's message, so the caller sees no order.
                        if(info.isSuccess()){
                            callBack.onSuccess(info);
                        }else{
                            callBack.onError(1, info.getMessage());
                        }
                    }
                });
    }
}
