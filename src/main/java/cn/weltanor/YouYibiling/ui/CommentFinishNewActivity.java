/*
 * Shows a finished order's review in the newer layout, which adds the order's creation time and
 * shows no department. onCreate reads the order from the intent, binds the views, and starts
 * CommentFinishNewLoadTask with the order's doctor id. The task's worker thread fills the user,
 * doctorInfo, comment, praiseCount and count fields through blocking calls. onPostExecute then
 * runs showData on the UI thread, where a failed load shows up as an exception caught in
 * showResult. Scores are shown by text colour instead of by background.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新评论显示界面
 */
@ActivityFragmentInject(
        contentViewId = R.layout.activity_comment_finish_new
)
public class CommentFinishNewActivity extends MBaseActivity {


    String orderId;
    DoctorInfo doctorInfo;
    GenernalUser user;
    /**
     * Must arrive non-null in the "RowsEntity" extra; onCreate calls its getter before any check.
     */
    OrderListInfo.RowsEntity order;
    JX_Comment comment;
    /**
     * Left null when the praise request gets a non-2xx reply; showData reads it last.
     */
    PraiseCount praiseCount;  //点赞信息
    private TextView attitudeView;
    private TextView skillView;
    private TextView surgeryView;
    private TextView moneyView;
    private TextView nameView;
    private TextView typeView;
    private ImageView sexView;
    private ImageView avatarView;
    private ImageView typeIconView;

    private TextView commentView;
    private TextView praiseView;
    private TextView jinqiCountView;
    private TextView awardCountView;
    private TextView timeView;
    //是否从医生的订单获取评论详情
    boolean fromDocOrderList = false;

    //锦旗的总数
    int tagCount = 0;
    //勋章的总数
    int awardSum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_finish_new);

        readIntentExtras();
        bindViews();
        // readIntentExtras has to come first, because the task reads order and fromDocOrderList
        // from this activity's fields.
        CommentFinishNewActivity.this.new CommentFinishNewLoadTask(this).execute(order.getDoctorId());
    }

    /**
     * Does nothing; view lookup happens in bindViews.
     */
    @Override
    protected void initView() {

    }

    private void readIntentExtras() {
        orderId = getIntent().getStringExtra("orderId");
        order = (OrderListInfo.RowsEntity) getIntent().getSerializableExtra("RowsEntity");
        fromDocOrderList = getIntent().getBooleanExtra("isFromDocOrderList",false);
    }

    /**
     * Runs on the worker thread. doctorInfo is loaded but this layout never reads it.
     */
    private void loadDoctorInfo(String id){
        try {
            String s = YouYibilingConstant.DoctorInfo(id);
            Gson gson = new Gson();
            doctorInfo =gson.fromJson(s, DoctorInfo.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * If it fails, user stays null, and showData throws at its first line, so the screen shows
     * only layout defaults.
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
     * Looks up the views of activity_comment_finish_new, including the time view that the older
     * screen lacks.
     */
    private void bindViews() {
        this.commentView =(TextView)findViewById(R.id.tv_comment);
        this.praiseView =(TextView)findViewById(R.id.tv_praise);
        this.timeView =(TextView)findViewById(R.id.tv_time);
        jinqiCountView  =(TextView)findViewById(R.id.tv_num_jinqi);
        awardCountView =(TextView)findViewById(R.id.tv_num_xunzhang);
        moneyView =(TextView)findViewById(R.id.tv_money);
        nameView =(TextView)findViewById(R.id.tv_name);
        typeView =(TextView)findViewById(R.id.tv_type);
        sexView =(ImageView)findViewById(R.id.iv_sex);
        avatarView =(ImageView)findViewById(R.id.iv_avatar);
        typeIconView =(ImageView)findViewById(R.id.iv_type);
        attitudeView = (TextView)findViewById(R.id.tv_atitude);
        skillView =(TextView)findViewById(R.id.tv_yishu);
        surgeryView =(TextView)findViewById(R.id.tv_shoushi);
    }
    /**
     * Its single String argument is the doctor id; it reports no progress and returns nothing.
     */
    class CommentFinishNewLoadTask extends AsyncTask<String,Integer,Void>{

        ProgressDialog dialog;
        /**
         * Shows the dialog as soon as it is built on the UI thread; showResult is the only place
         * that closes it.
         */
        public CommentFinishNewLoadTask(Context context) {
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
            showResult(result);
        }

        /**
         * 在后台线程获取数据
         * @param params   doctorId
         */
        protected Void fetchData(String... params){
            // The doctor-side path loads only the patient, by the order's user id. The other path
            // loads both profiles with the doctor id.
            if (CommentFinishNewActivity.this.fromDocOrderList){
                loadUserInfo(order.getUserId());
            }
            else {
                loadUserInfo(params[0]);
                loadDoctorInfo(params[0]);
            }

            //查看点评解答
            loadComment(order.getId());
            //加载点赞信息
            loadPraiseCount(order.getId());
            return null;
        }
        /**
         * Any exception from showData is printed rather than rethrown, so the dialog is dismissed
         * even on a partial fill.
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
    /**
     * Reads the value as epoch milliseconds and formats it in the device's default time zone; for
     * example, 0 in UTC gives "1970-01-01 00:00".
     */
    private String formatTime(Long date){
        Date date1=new Date(date);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formatedDate =formatter.format(date1);
        return  formatedDate;
    }
    private void showData(){
        nameView.setText(user.getUsrName());
        // createTime must parse as a whole number of milliseconds; otherwise the parse throws and
        // nothing after this line is filled.
        timeView.setText(formatTime(Long.valueOf(order.getCreateTime())));
        // Sex "0" shows the male icon, any other non-null value shows the female one, and null
        // keeps the layout's icon.
        if ("0".equals(user.getUseSex())){
            sexView.setImageResource(R.drawable.icon_man);
        }else if (user.getUseSex() != null){
            sexView.setImageResource(R.drawable.icon_woman);
        }

            String typeCode = order.getOrderType();
            // A type code that matches no resource leaves the icon and text as they are in the
            // layout.
            if (typeCode.equals(getResources().getString(R.string.comment_code_jiahao))){
                typeIconView.setImageResource(R.drawable.commentjiahao);
                typeView.setText(getResources().getString(R.string.comment_name_jiahao));
            }else if(typeCode.equals(getResources().getString(R.string.comment_code_yuejian))){
                typeIconView.setImageResource(R.drawable.commentyuanwai);
                typeView.setText(getResources().getString(R.string.comment_name_yuejian));
            }else if (typeCode.equals(getResources().getString(R.string.comment_code_shipin))){
                typeIconView.setImageResource(R.drawable.commentshipin);
                typeView.setText(getResources().getString(R.string.comment_name_shipin));
            }else if (typeCode.equals(getResources().getString(R.string.comment_code_yuyin))){
                typeIconView.setImageResource(R.drawable.commentyuyin);
                typeView.setText(getResources().getString(R.string.comment_name_yuyin));
            }

        // Truncated toward zero after parsing; for example, 120.5 shows as "120元".
        Double value = Double.valueOf(order.getTotalMoney());
        int money = (int) value.doubleValue();
        moneyView.setText(money+"元");

        // The URL uses the user id, while only the photo id's presence is checked. With no disk
        // cache, the avatar is fetched on each visit.
        if (user.getPhotoId() !=null)
            Glide.with(this)
                .load(EaseConstant.base_url + "psnPhoto/showImpl/"+user.getId())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .placeholder(R.drawable.doc_deault_avatar)
                .transform(new GlideCircleTransform(this))
                .into(avatarView);

        // Totals of zero or less show as "0".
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

        List<JX_Comment.UaaRowsEntity> appraises = comment.getUaaRows();
        if (appraises.size() >0){

            // Rows are matched by type code. A repeated code overwrites the earlier value, and
            // null or unknown codes are skipped.
            for(int i=0;i<appraises.size();i++){
                String typecode = appraises.get(i).getApprTypeCode();
                if (typecode != null){
                    if (typecode.equals(getResources().getString(R.string.score_code_taidu))){
                        float score = appraises.get(i).getApprNum();
                        // For example, a score of 85.6 becomes 85 and is shown in the red colour.
                        int score2 = (int) score;
                        applyScoreColor(attitudeView,score2);
                        attitudeView.setText(score2 + "");

                    }else if (typecode.equals(getResources().getString(R.string.score_code_yishu))){
                        float score = appraises.get(i).getApprNum();
                        int score2 = (int) score;
                        applyScoreColor(skillView,score2);
                        skillView.setText(score2 + "");

                    }else if (typecode.equals(getResources().getString(R.string.score_code_shoushi))){
                        float score = appraises.get(i).getApprNum();
                        int score2 = (int) score;
                        applyScoreColor(surgeryView,score2);
                        surgeryView.setText(score2 + "");

                    }else if (typecode.equals(getResources().getString(R.string.score_code_pinglun))){
                        String memo = (String) appraises.get(i).getApprMemo();
                        try {
                            // URL-decoded as UTF-8, so "+" becomes a space before display.
                            String result = URLDecoder.decode(memo,"utf-8");
                            commentView.setText(result);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.e("CommentFinish",memo);
                    }
                }
            }
        }

       // If praiseCount is null, this throws after all other views are set. "+1" appears only when
       // isSuccess is true.
       if (praiseCount.isSuccess()){
            praiseView.setText("+1");
       }
    }


    /**
     * Sends the order id as "answerId" and blocks. A non-2xx status becomes an IOException,
     * leaving comment null and both counts at 0.
     */
    private void loadComment(String orderId){
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        try {

            FormBody body = new FormBody.Builder()
                    .add("answerId",orderId)
                    .build();
            Request request = new Request.Builder()
                    .url(YouYibilingConstant.SILK_BANNER_BY_ANSWER_ID)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            String  jsoncomment=response.body().string();
            Gson gson =new Gson();
            comment = gson.fromJson(jsoncomment,JX_Comment.class);
            sumSbRows();   //  累计锦旗和勋章的个数
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 80 and above is red, 60–79 is orange, and below 60 is gray; for example, 79 is orange. Only
     * the text colour changes.
     */
    private void applyScoreColor(View view, int score){
        TextView tv = (TextView) view;
        if (score >=80){
            tv.setTextColor(getResources().getColor(R.color.holo_red_light));
        }else if (score < 80 && score >=60){
            tv.setTextColor(getResources().getColor(R.color.orange));
        }else if (score < 60){
            tv.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    /**
     * Only a successful reply is parsed; any other reply leaves praiseCount as it was, null on
     * first load.
     */
    private void loadPraiseCount(String orderid){
        OkHttpClient client =OkHttpClientManager.getInstance().getClient();

        FormBody formBody = new FormBody.Builder()
                .add("orderId",orderid)
                .build();
        Request request =new Request.Builder()
                .url(YouYibilingConstant.FIND_PRAISE_COUNT)
                .post(formBody)
                .build();
        try {
            Response response =  client.newCall(request).execute();
            if (response.isSuccessful()){
                String json = response.body().string();
                Gson gson =new Gson();
                praiseCount = gson.fromJson(json, PraiseCount.class);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Codes "100" to "106" add to tagCount, and "107" adds to awardSum, on top of current values;
     * for example, (101,1), (106,4) and (107,2) give 5 and 2.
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
