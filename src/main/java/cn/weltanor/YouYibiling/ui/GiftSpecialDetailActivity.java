/*
 * Shows the specialty gifts that belong to one order. onCreate binds the views, then reads the
 * sender, doctor and order number from the intent to set a header message, and finally starts a
 * background thread. That thread posts the order number as a form field through the shared OkHttp
 * client and parses the reply with Gson into JXDetailInfo. If the reply has rows, it switches to
 * the UI thread and turns each row into one inflated item view, matched by type against the list
 * from GiftSpecialtyFragment.loadGifts(). Each added item fades in more slowly than the one
 * before, so the rows appear staggered.
 */
package cn.weltanor.YouYibiling.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.GiftInfo;
import cn.weltanor.YouYibiling.domain.JXDetailInfo;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 土特产详情
 */
@ActivityFragmentInject(
        contentViewId = R.layout.activity_gift_special_detail
)
public class GiftSpecialDetailActivity extends MBaseActivity {

    /**
     * Set in onCreate before the worker thread starts, so it is ready when addGiftItem inflates
     * rows.
     */
    LayoutInflater inflater;
    private TextView messageText;
    private LinearLayout itemLayout;
    @Bind(R.id.title_bar)
    EaseTitleBar title_bar;
    String userName;
    String orderNo;
    private String doctorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_special_detail);
        ButterKnife.bind(this);
        inflater = LayoutInflater.from(this);
        bindViews();
        // Must run after bindViews, because it writes into messageText, which bindViews looks up.
        readIntentExtras();
        // Started last so that orderNo has already been read; the thread skips the request when
        // orderNo is null.
        new GiftListThread().start();

    }
    private void readIntentExtras(){

        userName = getIntent().getStringExtra("userName");
        orderNo = getIntent().getStringExtra("orderNo");
        doctorName = getIntent().getStringExtra("doctorName");
        // A missing "receive" extra counts as true, so the received-gift wording is the default.
        boolean isReceive = getIntent().getBooleanExtra("receive",true);
        if(isReceive){
            if(!TextUtils.isEmpty(userName)){
                messageText.setText("恭喜你收到来自 "+userName + " 赠送的土特产礼物");
            }
        }else {
            if(!TextUtils.isEmpty(userName)){
                messageText.setText("你赠送给 "+doctorName + " 医生的土特产礼物");
            }
            // In the sent case the title bar text is replaced whatever the name extras hold.
            title_bar.setTitle("赠送的土特产");
        }
    }

    @Override
    protected void initView() {

    }

    private void bindViews(){

        messageText = (TextView) findViewById(R.id.tv_name);
        itemLayout = (LinearLayout) findViewById(R.id.item_layout1);

    }

    /**
     * Runs on the UI thread, since it touches views. An id of -1 leaves the layout's default
     * image, and a null name or count leaves that label unchanged. The inflated item is given no
     * parent, so its own root layout params are not applied before addView gives it default ones.
     */
    public void addGiftItem(String gName, String gNum, int drawableID){

        Log.e("JXDetail","imageID "+drawableID);
        LinearLayout gift1 = (LinearLayout) inflater.inflate(R.layout.jxdetailitem, null);
        ImageView jxImage = (ImageView) gift1.findViewById(R.id.iv_jxImage);
        TextView jxName = (TextView) gift1.findViewById(R.id.tv_jxName);
        TextView jxNum = (TextView) gift1.findViewById(R.id.tv_jxNum);
        if(drawableID!=-1){
            jxImage.setImageResource(drawableID);
        }
        if(gNum!=null){
            jxNum.setText(gNum);
        }
        if(gName!=null){
            jxName.setText(gName);
        }
        itemLayout.addView(gift1);
        fadeInView(gift1);
    }

    /**
     * Scans every gift and keeps the last one whose type, turned into a string, equals sbType. For
     * example, sbType "3" matches a gift whose getType() is 3, and the count becomes sbNum
     * followed by that gift's unit. When nothing matches, name and num stay null and image stays
     * 0, and an item is still added.
     */
    private void addGiftRow(JXDetailInfo.RowsEntity rowsEntity){

        String sbType = rowsEntity.getSbType();

        char lastSbType = sbType.charAt(sbType.length() - 1);
        String name = null;
        String num = null;
        int image = 0;
        // The gift list is fetched again for every row, by calling loadGifts on a new
        // GiftSpecialtyFragment.
        List<GiftInfo> gifts = new GiftSpecialtyFragment().loadGifts();
        for (GiftInfo gift : gifts) {
            String giftType = ""+gift.getType();
            if(sbType.equals(giftType)){
                name = gift.getName();
                num = rowsEntity.getSbNum()+gift.getUnit();
                image = gift.getIcon();
            }
        }
        // Called once per row, so the number of item views equals the number of rows in the reply.
        addGiftItem(name, num, image);
    }

    /**
     * Each call lasts 700 ms plus the running delay, then raises that delay by 500. The first item
     * takes 700 ms, the second 1200 and the third 1700. All of them start at once, so later items
     * reach full opacity later.
     */
    private void fadeInView(ViewGroup viewGroup) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewGroup, "alpha", 0.0f, 1.0f);
        animator.setDuration(700+animDelay);
        animator.start();
        animDelay += 500;
    }

    /**
     * Shared between calls; only fadeInView reads and raises it, starting from 0.
     */
    int animDelay = 0;
    /**
     * The request uses the blocking execute(), so it must run off the main thread, where Android
     * forbids network calls.
     */
    class GiftListThread extends Thread{

        @Override
        public void run() {
            // Without an order number no request is made and the item list stays empty.
            if(orderNo!=null){
                OkHttpClient okHttpClient1 = OkHttpClientManager.getInstance().getClient();
                FormBody requestBody = new FormBody.Builder()
                        .add("orderNo",orderNo)
                        .build();
                Request.Builder requestBuilder = new Request.Builder();
                String checkJX= YouYibilingConstant.FINDJXLIST;
                Request request = requestBuilder.url(checkJX)
                        .post(requestBody)
                        .build();
                try {
                    Response response = okHttpClient1.newCall(request).execute();
                    // Non-success HTTP replies are dropped without any message on screen.
                    if(response.isSuccessful()){
                        final JXDetailInfo jxDetailInfo = new Gson().fromJson(response.body().string(), JXDetailInfo.class);
                        if(jxDetailInfo!=null){
                            // An empty row list posts nothing to the UI thread.
                            if(jxDetailInfo.getRows().size()>0){
                                // Views may only be changed on the UI thread; jxDetailInfo is
                                // final so the Runnable can capture it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        for (JXDetailInfo.RowsEntity entity : jxDetailInfo.getRows()) {
                                            addGiftRow(entity);
                                        }

                                    }
                                });
                            }
                        }
                    }
                } catch (IOException e1) {
                    // Network failures are only printed; the screen keeps its header message with
                    // no items.
                    e1.printStackTrace();
                }
            }
        }
    }
}
