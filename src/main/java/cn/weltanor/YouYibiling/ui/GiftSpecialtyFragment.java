/*
 * Shows a fixed catalogue of ten specialty gifts, lets the user pick quantities, keeps a running
 * total, and turns the picks into a server order before opening the payment screen.
 * onActivityCreated reads doctorId, thirdId and nickName from the host intent, fills giftList,
 * binds views and attaches the adapter, whose count-change listener recomputes the total. The
 * confirm button leads to submitOrder, a confirmation dialog, then submitGiftOrder, which posts on
 * an IO thread and opens PayForGiftActivity on success. Separately, an OptionItem event posted on
 * EventBus sends a chat message to thirdId and then closes the host activity.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.AdapterCallbacks;
import cn.weltanor.YouYibiling.adapter.GiftAdapter;
import cn.weltanor.YouYibiling.event.OptionItem;
import cn.weltanor.YouYibiling.domain.GiftInfo;
import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.YouYibiling.widget.SmsCodeDialog;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.JXInfo;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMMessage;

import de.greenrobot.event.EventBus;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GiftSpecialtyFragment extends Fragment  {

    RecyclerView recyclerView;
    private TextView costView;
    private FButton confirmButton;
    private GiftAdapter adapter;
    private String docterSendDou;
    private String doctorId;
    private Subscription orderSubscription;
    private String thirdId;
    private String nickName="";
    private String orderNo;
    /**
     * The three arrays are parallel: loadGifts reads index i from each for the id, name and unit
     * of one gift, so all three must keep ten entries in the same order.
     */
    public static int[] giftIds = new int[]{1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009};
    public static String[] giftNames = new String[]{"土鸡蛋", "阿克苏苹果", "家乡红薯", "泰国香米10斤装", "家乡活土鸡", "鲁花花生油",
            "台湾高山茶", "古堡红酒", "豪华金装水果篮", "52°五粮液"};
    public static String[] giftUnits = new String[]{"斤", "斤", "袋", "袋", "只", "桶", "罐", "支", "个", "支"};
    /**
     * The adapter, calculateTotal and submitOrder all work on this one list instance, and both the
     * total and the order read each item's count from it.
     */
    List<GiftInfo> giftList = new ArrayList<GiftInfo>();
    /**
     * Read only when building the payment intent, where it is passed on as the "activeGift" extra.
     */
    public boolean activeGift=false;
    /**
     * Stored only to be forwarded unchanged to PayForGiftActivity as the "docterSendDou" extra.
     */
    public void setDocterSendDou(String  docterSendDou) {
       //购买土特产的时候需要用到的参数
        this.docterSendDou=docterSendDou;
    }
    public void setActiveGift( boolean activeGift) {
       this.activeGift=activeGift;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_gift_specialty2,container,false);
        ButterKnife.bind(view);
        // The check avoids registering twice if the view is created again for the same fragment
        // instance, since EventBus would throw on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each extra is null if the host intent lacks it; doctorId goes into every order row,
        // thirdId is the chat recipient and nickName forms the dialog title.
        doctorId=getActivity().getIntent().getStringExtra("doctorId");
        thirdId=getActivity().getIntent().getStringExtra("thirdId");
        nickName=getActivity().getIntent().getStringExtra("nickName");
        // Order matters: the list must be filled before setupAdapter, and bindViews must run
        // before setupListeners and setLayoutManager because they use the fields it sets.
        loadGifts();
        bindViews();
        setupListeners();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupAdapter();
    }

    /**
     * Clears and refills the shared list with new GiftInfo objects, so calling it again drops any
     * chosen counts; prices rise from 8.0 to 398.0 and the same list instance is returned.
     */
    public List<GiftInfo> loadGifts() {

        if(giftList !=null) {
            giftList.clear();
        }
        GiftInfo gift = new GiftInfo(giftIds[0], R.drawable.ic_gift_egg, giftNames[0], 8.0, giftUnits[0]);
        giftList.add(gift);

        gift = new GiftInfo(giftIds[1], R.drawable.ic_gift_apple, giftNames[1], 16.0, giftUnits[1]);
        giftList.add(gift);

        gift = new GiftInfo(giftIds[2], R.drawable.ic_gift_fanshu, giftNames[2], 28.0, giftUnits[2]);
        giftList.add(gift);

        gift = new GiftInfo(giftIds[3], R.drawable.ic_gift_rice, giftNames[3], 38.0, giftUnits[3]);
        giftList.add(gift);

        gift = new GiftInfo(giftIds[4], R.drawable.ic_gift_chicken, giftNames[4], 48.0, giftUnits[4]);
        giftList.add(gift);

        gift = new GiftInfo(giftIds[5], R.drawable.ic_gift_oil, giftNames[5], 68.0, giftUnits[5]);
        giftList.add(gift);

        gift = new GiftInfo(giftIds[6], R.drawable.ic_gift_tea, giftNames[6], 98.0, giftUnits[6]);
        giftList.add(gift);

        gift = new GiftInfo(giftIds[7], R.drawable.ic_gift_wine, giftNames[7], 168.0, giftUnits[7]);
        giftList.add(gift);

        gift = new GiftInfo(giftIds[8], R.drawable.ic_gift_fruit, giftNames[8], 298.0, giftUnits[8]);
        giftList.add(gift);

        gift = new GiftInfo(giftIds[9], R.drawable.ic_gift_wuliangye, giftNames[9], 398.0, giftUnits[9]);
        giftList.add(gift);
        return giftList;
    }
    /**
     * The adapter outlives the view: on the first call it is created and wired, and on later calls
     * it is given the list again and attached to the newly inflated RecyclerView.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new GiftAdapter(giftList, getActivity());
            adapter.initData();
            recyclerView.setAdapter(adapter);
            adapter.setCountListener(new AdapterCallbacks.ItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    GiftInfo gift = (GiftInfo) adapter.getData().get(pos);
                }
            });
            adapter.setOnCountChangeListener(new GiftAdapter.CountChangeListener() {
                @Override
                public void onCountChanged() {
                    // The total is truncated to int for display; with 2 eggs and 1 apple it is
                    // 2*8.0 + 1*16.0 = 32.0, shown as "32".
                    costView.setText("" + (int) calculateTotal());
                }
            });
        } else {
            adapter.setData(giftList);
            recyclerView.setAdapter(adapter);
        }
    }
    /**
     * Sums price times count over every gift, so the result is 0 when nothing is selected.
     */
    private double calculateTotal(){
        double total=0;
        for(GiftInfo gift : giftList ){
            total += gift.getMoney()*gift.getCount();
        }
        return total;
    }

    private void setupListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit order;
                submitOrder();
            }
        });
    }

    private void bindViews() {
        this.costView = (TextView) getView().findViewById(R.id.tv_cost);
        this.confirmButton = (FButton) getView().findViewById(R.id.btn_ok);
        this.recyclerView = (RecyclerView) this.getView().findViewById(R.id.rv_list);
    }

    /**
     * Only gifts with a positive count become order rows, each a map with num, type, permoney,
     * cost and name that submitGiftOrder turns into request fields; for 3 teas the row holds num
     * 3, permoney 98.0 and cost 294.0.
     */
    private void submitOrder(){
        final List<Map<String, Object>> gifts = new ArrayList<>();
        for(int i=0;i< giftList.size() ; i++){
            GiftInfo info = giftList.get(i);
            if(info.getCount() > 0){
                Map<String, Object> gift = new HashMap<>();
                gift.put("num", info.getCount());
                gift.put("type", info.getType());
                gift.put("permoney", info.getMoney());
                gift.put("cost", info.getMoney()*info.getCount());
                gift.put("name",info.getName());
                gifts.add(gift);
            }
        }
        // With nothing selected, a toast is shown and no dialog or request follows.
        if(gifts.isEmpty()){
            Toast.makeText(getActivity(), "您未选择任何礼物，请选择后再支付", Toast.LENGTH_SHORT).show();
        }else{
            new AlertDialog.Builder(getActivity()).setTitle("送土特产给"+nickName)
                    .setMessage("您确定要支付")
                    .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is sent only from the positive button; the negative
                            // button just dismisses the dialog.
                            submitGiftOrder(gifts, new EMValueCallBack<JXInfo>() {
                                @Override
                                public void onSuccess(JXInfo value) {
                                    // handleResult forwards a result to onSuccess only when
                                    // isSuccess is true, so on this path the check passes.
                                    if(value.isSuccess()){
                                        orderNo = value.getOrder().getOrderNo();
                                        Intent intent = new Intent(getActivity(), PayForGiftActivity.class);
                                        intent.putExtra("type", SmsCodeDialog.TYPE_REFUND);
                                        // The amount passed on is the server's order total, not
                                        // the locally computed total.
                                        intent.putExtra("money", value.getOrder().getTotalMoney());
                                        intent.putExtra("name", "赠送土特产");
                                        intent.putExtra("activeGift",activeGift);
                                        intent.putExtra("docterSendDou",docterSendDou);
                                        intent.putExtra("orderNo", orderNo);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onError(int error, String errorMsg) {
                                    // errorMsg comes either from a Throwable's message, which can
                                    // be null, or from the server's result message.
                                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                            }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the pending order request keeps its result from reaching callbacks after the
        // fragment is destroyed.
        if (orderSubscription != null) {
            orderSubscription.unsubscribe();
        }
    }
    /**
     * EventBus delivers OptionItem events here on the main thread; nothing happens unless the
     * event is both visible and enabled.
     */
    public void onEventMainThread(OptionItem event) {
        if (event.isVisible() && event.isEnabled()) {
            EMMessage msgs = null;
            // A count equal to TYPE_FIRST picks the specialty-gift message and attribute; any
            // other count sends the banner or medal message instead.
            if(event.getCount()== OptionItem.TYPE_FIRST){
                msgs  = EMMessage.createTxtSendMessage("感谢您 小小心意 \n赠送你一点土特产",thirdId);
                msgs.setAttribute("em_is_gift_special", true);

            }else{
                msgs  = EMMessage.createTxtSendMessage("感谢您 小小心意 \n赠送你锦旗/勋章",thirdId);
                msgs.setAttribute("em_is_heart", true);
            }
            // The event title is sent as the message's orderNo attribute, together with the
            // current user's nickname as sendName.
            msgs.setAttribute("orderNo", event.getTitle());
            msgs.setAttribute("sendName", PreferenceManager.getInstance().getUserNickName());
            ChatMessageUtil.sendMessageWithCallback(msgs, 1, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // The host activity is finished on both success and error, so the screen
                    // closes even if the message fails to send.
                    getActivity().finish();
                }

                @Override
                public void onError(int code, String error) {
                    getActivity().finish();
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
    }

    /**
     * Each selected gift at index i becomes eight fields keyed like "silkBanners[0].sbNum", with
     * userId taken from preferences, doctorId from the intent and status fixed at "-1"; numbers
     * are turned into strings by concatenation, so a price of 98.0 is sent as "98.0".
     */
    public void submitGiftOrder(List<Map<String, Object>> gifts, final EMValueCallBack<JXInfo> callback){
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();

        for(int i=0 ;i < gifts.size() ; i++){
            Map<String, Object> gift = gifts.get(i);
            params.put("silkBanners["+i+"].userId", RequestBody.create((MediaType)null, PreferenceManager.getInstance().getCurrentuserUsrid()));
            params.put("silkBanners["+i+"].doctorId", RequestBody.create((MediaType)null, doctorId));
            params.put("silkBanners["+i+"].sbType", RequestBody.create((MediaType)null, "" + gift.get("type")));
            params.put("silkBanners["+i+"].sbNum", RequestBody.create((MediaType)null, "" + gift.get("num")));
            params.put("silkBanners["+i+"].sbName", RequestBody.create((MediaType)null, (String) gift.get("name")));
            params.put("silkBanners["+i+"].perPrice", RequestBody.create((MediaType)null, "" + gift.get("permoney")));
            params.put("silkBanners["+i+"].totalMoney", RequestBody.create((MediaType)null, "" + gift.get("cost")));
            params.put("silkBanners["+i+"].status", RequestBody.create((MediaType)null, "-1"));
        }
        // saveSpecialty runs on an IO thread and results arrive on the main thread; the
        // subscription is kept so onDestroy can cancel it.
        orderSubscription = YouYibilingFactory.getYYBLSingeleton().saveSpecialty(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures reach the callback with code 0, while a
                        // result the server rejects is reported below with code 1.
                        callback.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to JXInfo before its success flag is checked.
                        handleResult((JXInfo) o);
                    }

                    public void handleResult(JXInfo r) {
                        if (r.isSuccess()) {
                            callback.onSuccess(r);
                        } else {
                            callback.onError(1, r.getMessage());
                        }
                    }
                });
    }

}
