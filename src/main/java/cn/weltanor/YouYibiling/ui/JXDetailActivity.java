/*
 * Shows the banners and medals a user received for an order. onCreate reads userName and orderNo
 * from intent extras, shows a greeting when userName is present, and starts FetchAwardsThread.
 * That thread posts orderNo to FINDJXLIST, parses the reply with Gson into JXDetailInfo, and on
 * the UI thread turns each row into an inflated item via addAwardFromRow. The three static arrays
 * are parallel tables indexed by the last digit of a row's sbType. Every added item fades in, and
 * the shared animDelay makes each later item take longer.
 */
package cn.weltanor.YouYibiling.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.JXDetailInfo;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@ActivityFragmentInject(contentViewId = R.layout.activity_jxdetail)
public class JXDetailActivity extends MBaseActivity {

    private TextView nameView;
    private LinearLayout itemLayout;
    /**
     * Grows by 500 for each item, so successive fade durations are 700, 1200, 1700 ms and so on;
     * it is only touched on the UI thread.
     */
    int animDelay = 0;
    LayoutInflater inflater;
    String userName;
    String orderNo;

    /**
     * awardTitles, awardUnits and awardIcons are parallel: index i gives the title, the unit
     * suffix ("面" for the seven banners, "枚" for the medal) and the drawable. All three must keep
     * 8 entries in the same order.
     */
    static String[] awardTitles = {"“及時雨”锦旗",
            "“仁心仁术”锦旗",
            "“杏林盟主”锦旗",
            "“妙手回春”锦旗",
            "“最佳服务”锦旗",
            "“送子观音”锦旗",
            "“再世华佗”锦旗",
            "医德勋章"};

    static String[] awardUnits = {"面", "面", "面", "面", "面", "面", "面", "枚"};

    static int[] awardIcons = {R.drawable.jinqi0,
            R.drawable.jinqi1,
            R.drawable.jinqi2,
            R.drawable.jinqi3,
            R.drawable.jinqi4,
            R.drawable.jinqi5,
            R.drawable.jinqi6,
            R.drawable.xunzhang};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_jxdetail);
        inflater = LayoutInflater.from(this);
        initViews();
        // Extras are read before the null check below and before the fetch thread starts, since
        // both use them.
        loadIntentExtras();
        if (userName != null) {
            nameView.setText("恭喜你收到来自 " + userName + " 授予的锦旗/勋章");
        }
        new FetchAwardsThread().start();
    }

    @Override
    protected void initView() {

    }

    private void loadIntentExtras() {
        userName = getIntent().getStringExtra("userName");
        orderNo = getIntent().getStringExtra("orderNo");
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        itemLayout = (LinearLayout) findViewById(R.id.item_layout1);
    }

    /**
     * Inflates one item, fills only the fields that have values (a null name or num, or an imageID
     * of -1, keeps the layout's defaults), appends it to the container and starts its fade-in.
     */
    public void addAwardItem(String name, String num, int imageID) {
        Log.e("JXDetail", "imageID " + imageID);
        LinearLayout itemLayout = (LinearLayout) inflater
                .inflate(R.layout.jxdetailitem, null);
        ImageView jxImage = (ImageView) itemLayout.findViewById(R.id.iv_jxImage);
        TextView jxName = (TextView) itemLayout.findViewById(R.id.tv_jxName);
        TextView jxNum = (TextView) itemLayout.findViewById(R.id.tv_jxNum);
        // addAwardFromRow passes 0 rather than -1 for an unmatched type, so this branch still runs
        // in that case, with resource 0.
        if (imageID != -1) {
            jxImage.setImageResource(imageID);
        }
        if (num != null) {
            jxNum.setText(num);
        }
        if (name != null) {
            jxName.setText(name);
        }
        // this.itemLayout is the container field; the local variable of the same name is the new
        // item.
        this.itemLayout.addView(itemLayout);
        animateItemIn(itemLayout);
    }

    private void addAwardFromRow(JXDetailInfo.RowsEntity row) {
        String title = null;
        String num = null;
        int imageID = 0;
        String sbType = row.getSbType();
        // Only the last character of sbType picks the award, and sbType must be non-empty or
        // charAt(-1) throws. For example, a type ending in '3' with sbNum 2 gives the title
        // awardTitles[3], num "2面" and icon jinqi3. A last character outside '0'–'7' leaves title
        // and num null and imageID 0.
        char lastChar = sbType.charAt(sbType.length() - 1);
        switch (lastChar) {
            case '0':
                title = awardTitles[0];
                num = row.getSbNum() + awardUnits[0];
                imageID = awardIcons[0];
                break;
            case '1':
                title = awardTitles[1];
                num = row.getSbNum() + awardUnits[1];
                imageID = awardIcons[1];
                break;
            case '2':
                title = awardTitles[2];
                num = row.getSbNum() + awardUnits[2];
                imageID = awardIcons[2];
                break;
            case '3':
                title = awardTitles[3];
                num = row.getSbNum() + awardUnits[3];
                imageID = awardIcons[3];
                break;
            case '4':
                title = awardTitles[4];
                num = row.getSbNum() + awardUnits[4];
                imageID = awardIcons[4];
                break;
            case '5':
                title = awardTitles[5];
                num = row.getSbNum() + awardUnits[5];
                imageID = awardIcons[5];
                break;
            case '6':
                title = awardTitles[6];
                num = row.getSbNum() + awardUnits[6];
                imageID = awardIcons[6];
                break;
            case '7':
                title = awardTitles[7];
                num = row.getSbNum() + awardUnits[7];
                imageID = awardIcons[7];
                break;
        }
        addAwardItem(title, num, imageID);
    }

    private void animateItemIn(ViewGroup view) {
        // Fades the item from fully transparent to opaque; the duration depends on how many items
        // came before it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(700 + animDelay);
        animator.start();
        animDelay += 500;
    }

    /**
     * Does nothing when orderNo is missing. A failed response, an IOException or an empty row list
     * adds no items and shows no message, so the screen keeps only its greeting.
     */
    class FetchAwardsThread extends Thread {
        @Override
        public void run() {
            if (orderNo != null) {
                OkHttpClient client = OkHttpClientManager.getInstance().getClient();
                FormBody body = new FormBody.Builder()
                        .add("orderNo", orderNo).build();
                Request request = new Request.Builder().url(YouYibilingConstant.FINDJXLIST).post(body).build();
                try {
                    final Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final JXDetailInfo info = new Gson().fromJson(response.body().string(), JXDetailInfo.class);
                        if (info != null && info.getRows().size() > 0) {
                            // Items are added on the UI thread because addAwardItem changes views.
                            JXDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (JXDetailInfo.RowsEntity row: info.getRows()) {
                                        addAwardFromRow(row);
                                    }
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
