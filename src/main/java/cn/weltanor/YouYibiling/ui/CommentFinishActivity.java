/*
 * Shows the review of one finished order: the patient or doctor's name, sex and avatar, the order
 * type and price, the three scores, the written comment, banner and medal counts, and whether a
 * praise exists. onCreate reads the order from the intent, binds the views, then starts
 * CommentFinishLoadTask with the order's doctor id. On its worker thread the task fills the shared
 * fields user, doctorInfo, comment, praiseCount, tagCount and awardSum through blocking calls. On
 * the UI thread it then calls showData, which only reads those fields. Any field left null by a
 * failed load makes showData throw partway. The catch in showResult stops the fill at that point,
 * and the progress dialog still closes.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.JX_Comment;
import cn.weltanor.YouYibiling.domain.OrderListInfo;
import cn.weltanor.YouYibiling.domain.PraiseCount;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_comment_finish
)
public class CommentFinishActivity extends MBaseActivity {


    String orderId;
    DoctorInfo doctorInfo;
    GenernalUser user;
    /**
     * Taken from the intent; it must be non-null, because onCreate dereferences it before anything
     * else runs.
     */
    OrderListInfo.RowsEntity order;
    /**
     * Set on the worker thread by loadComment; it stays null when the request fails, and showData
     * then throws when it reaches the score rows.
     */
    JX_Comment comment;
    PraiseCount praiseCount;  //点赞信息
    private TextView attitudeView;
    private TextView skillView;
    private TextView surgeryView;
    private TextView moneyView;
    private TextView nameView;
    private TextView departmentView;
    private TextView typeView;
    private ImageView sexView;
    private ImageView avatarView;
    private ImageView typeIconView;

    private TextView commentView;
    private TextView praiseView;
    private TextView jinqiCountView;
    private TextView awardCountView;
    /**
     * Chooses whose profile the task loads, and hides the department view when true.
     */
    boolean fromDocOrderList = false;  // 是否从医生的订单列表进入

    //锦旗的总数
    int tagCount = 0;
    //勋章的总数
    int awardSum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_finish);

        readIntentExtras();
        bindViews();
        // The inner task writes straight into this activity's fields, so readIntentExtras must run
        // first: the task reads order and fromDocOrderList.
        CommentFinishActivity.this.new CommentFinishLoadTask(this).execute(order.getDoctorId());
    }

    /**
     * Does nothing; views are looked up in bindViews, called from onCreate.
     */
    @Override
    protected void initView() {

    }

    private void readIntentExtras() {
        orderId = getIntent().getStringExtra("orderId");
        order = (OrderListInfo.RowsEntity) getIntent().getSerializableExtra("RowsEntity");
        // Defaults to false when the extra is absent, so the doctor-side profile path is taken.
        fromDocOrderList = getIntent().getBooleanExtra("isFromDocOrderList", false);
    }

    /**
     * Runs on the task's worker thread. If an IOException occurs, doctorInfo stays null, and
     * showData checks for that before setting the department.
     */
    private void loadDoctorInfo(String id) {
        try {
            String s = YouYibilingConstant.DoctorInfo(id);
            Gson gson = new Gson();
            doctorInfo = gson.fromJson(s, DoctorInfo.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On an IOException, user stays null, and showData's first line throws, so no view gets
     * filled.
     */
    private void loadUserInfo(String userId) {

        try {
            String s = YouYibilingConstant.GetUsrInfo(userId);
            Gson gson = new Gson();
            user = gson.fromJson(s, GenernalUser.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before showData, which writes to every view found here without null checks.
     */
    private void bindViews() {
        commentView = (TextView) findViewById(R.id.tv_comment);
        praiseView = (TextView) findViewById(R.id.tv_praise);
        jinqiCountView = (TextView) findViewById(R.id.tv_num_jinqi);
        awardCountView = (TextView) findViewById(R.id.tv_num_xunzhang);
        moneyView = (TextView) findViewById(R.id.tv_money);
        nameView = (TextView) findViewById(R.id.tv_name);
        departmentView = (TextView) findViewById(R.id.tv_department);
        typeView = (TextView) findViewById(R.id.tv_type);
        sexView = (ImageView) findViewById(R.id.iv_sex);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        typeIconView = (ImageView) findViewById(R.id.iv_type);
        attitudeView = (TextView) findViewById(R.id.tv_atitude);
        skillView = (TextView) findViewById(R.id.tv_yishu);
        surgeryView = (TextView) findViewById(R.id.tv_shoushi);
    }

    /**
     * Takes a single id string, reports no progress and returns nothing; its results live in the
     * activity's fields.
     */
    class CommentFinishLoadTask extends AsyncTask<String, Integer, Void> {

        ProgressDialog dialog;

        /**
         * Built on the UI thread in onCreate, so the dialog is already showing before execute.
         * Only showResult dismisses it.
         */
        public CommentFinishLoadTask(Context context) {
            this.dialog = new ProgressDialog(context);
            this.dialog.setMessage("加载中...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            return fetchData(params);
        }


        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, which is why all view updates go through here rather than
            // fetchData.
            showResult(result);
        }

        /**
         * 在后台线程获取数据
         *
         * @param params doctorId
         */
        protected Void fetchData(String... params) {
            // From the doctor's order list, only the patient is loaded, by the order's user id,
            // and doctorInfo stays null. Otherwise both user and doctorInfo are loaded with
            // params[0], the doctor id passed to execute.
            if (CommentFinishActivity.this.fromDocOrderList) {
                loadUserInfo(order.getUserId());
            } else {
                loadUserInfo(params[0]);
                loadDoctorInfo(params[0]);
            }

            // 查看点评解答
            loadComment(order.getId());
            //加载点赞信息
            loadPraiseCount(order.getId());
            return null;
        }

        /**
         * Catching every Exception means a null field or bad value stops showData at that step,
         * yet the dialog below is always dismissed.
         */
        protected void showResult(Void result) {
            try {
                showData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }

    }

    private void showData() {
        nameView.setText(user.getUsrName());
        // Sex "0" shows the male icon; any other value, including empty, shows the female one, and
        // null keeps the layout's icon.
        if ("0".equals(user.getUseSex())) {
            sexView.setImageResource(R.drawable.icon_man);
        } else if (user.getUseSex() != null) {
            sexView.setImageResource(R.drawable.icon_woman);
        }

        // Each order type code is matched against string resources. A code that matches none
        // leaves the layout's icon and text, and a null code throws here.
        String typeCode = order.getOrderType();
        if (typeCode.equals(getResources().getString(R.string.comment_code_jiahao))) {
            typeIconView.setImageResource(R.drawable.yuannei);
            typeView.setText(getResources().getString(R.string.comment_name_jiahao));
        } else if (typeCode.equals(getResources().getString(R.string.comment_code_yuejian))) {
            typeIconView.setImageResource(R.drawable.pinglun_yuanwanyuejian);
            typeView.setText(getResources().getString(R.string.comment_name_yuejian));
        } else if (typeCode.equals(getResources().getString(R.string.comment_code_shipin))) {
            typeIconView.setImageResource(R.drawable.shipinpic);
            typeView.setText(getResources().getString(R.string.comment_name_shipin));
        } else if (typeCode.equals(getResources().getString(R.string.comment_code_yuyin))) {
            typeIconView.setImageResource(R.drawable.lu);
            typeView.setText(getResources().getString(R.string.comment_name_yuyin));
        }

        // 从医生订单列表进入时隐藏科室
        if (fromDocOrderList) {
            // INVISIBLE rather than GONE, so the department's space in the layout is kept.
            departmentView.setVisibility(View.INVISIBLE);
        } else {
            if (doctorInfo != null && doctorInfo.getDepartment() !=null) {
                departmentView.setText(doctorInfo.getDepartment());
            }
        }

        // The total is parsed as a double and then truncated toward zero; for example, 99.9
        // becomes 99 and shows as "99元".
        Double value = Double.valueOf(order.getTotalMoney());
        int money = (int) value.doubleValue();
        moneyView.setText(money + "元");

        // Only when the user has a photo id. The URL is built from the user id, and no disk cache
        // is used, so the image is fetched again on each visit; the placeholder shows until then.
        if (user.getPhotoId() != null)
            Glide.with(this)
                    .load(EaseConstant.base_url + "psnPhoto/showImpl/" + user.getId())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .placeholder(R.drawable.doc_deault_avatar)
                    .transform(new GlideCircleTransform(this))
                    .into(avatarView);

        // A sum of zero or less shows as "0"; for example, a tagCount of 3 shows as "3".
        if (tagCount >0){
            jinqiCountView.setText(tagCount+"");
        }else{
            jinqiCountView.setText("0");
        }
        if (awardSum > 0){
            awardCountView.setText(awardSum+"");
        }else{
            awardCountView.setText("0");
        }

        // tagCount and awardSum were summed by sumSbRows during loadComment, before this method
        // runs.
        List<JX_Comment.UaaRowsEntity> appraises = comment.getUaaRows();
        if (appraises.size() > 0) {

            // Each appraisal row is matched by its type code. A later row with the same code
            // overwrites the earlier one, and rows with a null or unknown code are skipped.
            for (int i = 0; i < appraises.size(); i++) {
                String typecode = appraises.get(i).getApprTypeCode();
                if (typecode != null) {
                    if (typecode.equals(getResources().getString(R.string.score_code_taidu))) {
                        float score = appraises.get(i).getApprNum();
                        // The score is truncated before display and colouring; for example, 79.9
                        // becomes 79 and gets the 60–79 background.
                        int score2 = (int) score;
                        applyScoreBackground(attitudeView, score2);
                        attitudeView.setText(score2 + "");

                    } else if (typecode.equals(getResources().getString(R.string.score_code_yishu))) {
                        float score = appraises.get(i).getApprNum();
                        int score2 = (int) score;
                        applyScoreBackground(skillView, score2);
                        skillView.setText(score2 + "");

                    } else if (typecode.equals(getResources().getString(R.string.score_code_shoushi))) {
                        float score = appraises.get(i).getApprNum();
                        int score2 = (int) score;
                        applyScoreBackground(surgeryView, score2);
                        surgeryView.setText(score2 + "");

                    } else if (typecode.equals(getResources().getString(R.string.score_code_pinglun))) {
                        String memo = (String) appraises.get(i).getApprMemo();
                        try {
                            // A form-encoded memo is decoded; for example, "very+good" is shown as
                            // "very good".
                            String result = URLDecoder.decode(memo, "utf-8");
                            commentView.setText(result);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.e("CommentFinish", memo);
                    }
                }
            }
        }

        // The last step; if praiseCount is null, it throws here after every other view has been
        // set. When isSuccess is false, the layout's text stays.
        if (praiseCount.isSuccess()){
            praiseView.setText("+1");
        }
    }


    /**
     * Posts the order id as "answerId" and blocks on the worker thread. A non-2xx reply is turned
     * into an IOException, so comment stays null and the counts stay 0.
     */
    private void loadComment(String orderId) {
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        try {

            FormBody body = new FormBody.Builder()
                    .add("answerId", orderId)
                    .build();
            Request request = new Request.Builder()
                    .url(YouYibilingConstant.SILK_BANNER_BY_ANSWER_ID)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            String jsoncomment = response.body().string();
            Gson gson = new Gson();
            comment = gson.fromJson(jsoncomment, JX_Comment.class);
            // Must follow parsing, since it reads comment. It adds to the current counts rather
            // than resetting them.
            sumSbRows();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every int falls into exactly one branch: 80 and above use round, 60–79 use round3, and below
     * 60 use round2; for example, 60 gives round3 and 59 gives round2.
     */
    private void applyScoreBackground(View view, int score) {
        TextView tv = (TextView) view;
        if (score >= 80) {
            tv.setBackgroundResource(R.drawable.round);
        } else if (score < 80 && score >= 60) {
            tv.setBackgroundResource(R.drawable.round3);
        } else if (score < 60) {
            tv.setBackgroundResource(R.drawable.round2);
        }
    }

    /**
     * A non-2xx reply throws nothing here and leaves praiseCount null, so showData's final praise
     * check fails.
     */
    private void loadPraiseCount(String orderid){
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();

        FormBody formBody = new FormBody.Builder()
                .add("orderId", orderid)
                .build();
        Request request = new Request.Builder()
                .url(YouYibilingConstant.FIND_PRAISE_COUNT)
                .post(formBody)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String json = response.body().string();
                Gson gson = new Gson();
                praiseCount = gson.fromJson(json, PraiseCount.class);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds each row's sbNum to a total by type; other codes are ignored. For example, rows
     * (100,2), (105,1) and (107,3) give tagCount 3 and awardSum 3. A null sbType or a null list
     * throws.
     */
    private void sumSbRows(){

        List<JX_Comment.SbRowsEntity> sbRows = comment.getSbRows();

        for (int i=0;i<sbRows.size();i++){

            JX_Comment.SbRowsEntity entity = sbRows.get(i);
            String sbTypeCode = entity.getSbType();

            //sbType 为 "100" ~ "106" 计入锦旗，"107" 计入勋章
            if (sbTypeCode.equals("100")
                    || sbTypeCode.equals("101")
                    || sbTypeCode.equals("102")
                    || sbTypeCode.equals("103")
                    || sbTypeCode.equals("104")
                    || sbTypeCode.equals("105")
                    || sbTypeCode.equals("106")){

                tagCount = tagCount + entity.getSbNum();
            }else if (sbTypeCode.equals("107")){

                awardSum = awardSum + entity.getSbNum();
            }

        }

    }
}
