/*
 * Lets a user score a doctor, write a comment, optionally praise the doctor and send banners or
 * medals, then reports the outcome and closes. An order entry in the launching intent selects
 * order mode; without one the screen runs in tuwen mode, using the doctor and tuwen ids from the
 * extras. onCreate reads the intent, loads doctor and user data in a LoadInfoTask and fills the
 * header views. The save button submits four appraisal answers, then a worker thread saves the
 * appraised flag (order mode only), the praise and the banner and medal list, which may open a
 * payment dialog. Outcomes go through the shared success field and a NamedDualFlag posted on
 * EventBus, whose handler reports or sets the result and finishes the activity, while
 * GiftListEvent posts fill the gifts and medals lists.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.ApiManager;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.GiftListEvent;
import cn.weltanor.YouYibiling.event.NamedDualFlag;
import cn.weltanor.YouYibiling.event.PrivateFlag;
import cn.weltanor.YouYibiling.event.SwitchableLabel;
import cn.weltanor.YouYibiling.domain.OrderListInfo;
import cn.weltanor.YouYibiling.widget.ItemQuantityDialog;
import cn.weltanor.YouYibiling.widget.LoadingView;
import cn.weltanor.YouYibiling.widget.MedalDialog;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.bean.dto.onroad.SaveCommentListResult;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.JXInfo;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMValueCallBack;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@ActivityFragmentInject(contentViewId = R.layout.activity_comment)
public class CommentActivity extends MBaseActivity {

    /**
     * Taken from the order entry in order mode or from the "doctorId" extra in tuwen mode; it is
     * passed to LoadInfoTask and sent with praise and banner requests.
     */
    private String doctorId;
    GenernalUser user;
    DoctorInfo doctor;
    /**
     * Optional id from the "msgId" extra; when present, a successful tuwen comment posts it in a
     * SwitchableLabel.
     */
    String msgId;
    private OrderListInfo.RowsEntity orderEntry;
    LoadingView statusView;
    /**
     * Parallel arrays indexed 0 to 3 in the same order as the scores array built in
     * submitAppraise: yishu, taidu, shoushi, pinglun. Reordering one without the others pairs a
     * score with the wrong code.
     */
    private String[] scoreNames;
    private String[] scoreCodes;
    private ItemQuantityDialog jinqiDialog;
    private MedalDialog xunzhangDialog;
    private LinearLayout rootLayout;
    private ScrollView scrollView;
    private EditText commentEdit;
    private SeekBar attitudeSeekBar;
    private SeekBar yishuSeekBar;
    private SeekBar shoushiSeekBar;
    private TextView attitudeText;
    private TextView yishuText;
    private TextView shoushiText;
    private TextView moneyText;
    private TextView nameText;
    private TextView departmentText;
    private TextView typeText;
    private TextView praiseText;
    private TextView jinqiCountText;
    private TextView xunzhangCountText;
    private ImageView sexImage;
    private ImageView avatarImage;
    private ImageView typeImage;
    private ImageView praiseImage;
    private ImageView jinqiImage;
    private ImageView xunzhangImage;
    private FButton saveButton;
    private CheckBox anonCheckBox;
    /**
     * Set only by readIntent when no order entry arrives; it picks the submit path, the header
     * fill and how the NamedDualFlag handler ends the screen.
     */
    private boolean tuwenMode = false;
    String tuwenId;
    /**
     * Toggled by taps on the praise icon; a true value makes the submit path call savePraise.
     */
    boolean praised = false;
    /**
     * Written by the worker threads and the submit callbacks; the NamedDualFlag handler reads this
     * field, not the flags inside the event, to choose its message or result code.
     */
    boolean success = false;
    /**
     * Money totals taken from the latest GiftListEvent for banners and medals.
     */
    int giftTotal = 0;
    int medalTotal = 0;
    int giftCount = 0;
    int medalCount = 0;

    /**
     * Replaced wholesale by each GiftListEvent of the matching kind; a non-empty list in either
     * one makes the submit path call saveGifts.
     */
    List<Map<String,Object>> gifts = new ArrayList<>();
    List<Map<String,Object>> medals = new ArrayList<>();

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before any work so GiftListEvent and NamedDualFlag posts reach this
        // activity's onEventMainThread methods.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        de.greenrobot.event.EventBus.getDefault().register(this);
        // The order matters: readIntent sets doctorId and tuwenMode, which the task and the
        // listeners read, and bindViews must fill the view fields before bindListeners attaches to
        // them.
        readIntent();
        initScoreNames();
        bindViews();
        bindListeners();
        // The task shows a progress dialog at once and fills the views when both loads return.
        new LoadInfoTask(this).execute(doctorId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later posts from reaching a destroyed activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**评分项名称与编码**/
    private void initScoreNames(){
        Resources resource=this.getResources();
        scoreNames=new String[4];
        // Index 3 (pinglun) always goes out with an empty score; it carries the comment text in
        // the same row as the other three.
        scoreNames[0]=resource.getString(R.string.score_name_yishu);
        scoreNames[1]=resource.getString(R.string.score_name_taidu);
        scoreNames[2]=resource.getString(R.string.score_name_shoushi);
        scoreNames[3]=resource.getString(R.string.score_name_pinglun);
        scoreCodes=new String[4];
        scoreCodes[0]=resource.getString(R.string.score_code_yishu);
        scoreCodes[1]=resource.getString(R.string.score_code_taidu);
        scoreCodes[2]=resource.getString(R.string.score_code_shoushi);
        scoreCodes[3]=resource.getString(R.string.score_code_pinglun);
    }

    private void readIntent(){
        Intent intent=getIntent();

        // The presence of this serialized extra decides the mode for the whole screen.
        orderEntry=(OrderListInfo.RowsEntity)intent.getSerializableExtra("RowsEntity");
        msgId=intent.getStringExtra("msgId");
        if(orderEntry==null){
            tuwenMode = true;
            doctorId=intent.getStringExtra("doctorId");
            // In tuwen mode this id is sent as the answer id and order id; submitTuwenComment
            // rejects a null value.
            tuwenId=intent.getStringExtra("tuwenId");
        }else {
            doctorId=orderEntry.getDoctorId();

        }

    }

    private void bindViews(){
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        // The loading view is attached to the root layout; showLoading reveals it and hides the
        // scroll view.
        statusView = new LoadingView(this,rootLayout);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        commentEdit=(EditText) findViewById(R.id.et_comment);
        moneyText= (TextView) findViewById(R.id.tv_money);
        nameText= (TextView) findViewById(R.id.tv_name);
        departmentText= (TextView) findViewById(R.id.tv_department);
        typeText= (TextView) findViewById(R.id.tv_type);
        praiseText= (TextView) findViewById(R.id.tv_praise);
        sexImage= (ImageView) findViewById(R.id.iv_sex);
        avatarImage= (ImageView) findViewById(R.id.iv_avatar);//头像
        typeImage= (ImageView) findViewById(R.id.iv_type);//订单类型
        jinqiCountText= (TextView) findViewById(R.id.tv_num_jinqi);
        xunzhangCountText= (TextView) findViewById(R.id.tv_num_xunzhang);
        jinqiImage= (ImageView) findViewById(R.id.iv_jinqi);
        xunzhangImage= (ImageView) findViewById(R.id.iv_xunzhang);
        praiseImage= (ImageView) findViewById(R.id.iv_praise);
        saveButton= (FButton) findViewById(R.id.tv_save);
        attitudeSeekBar= (SeekBar) findViewById(R.id.atitude_seekbar);
        yishuSeekBar= (SeekBar) findViewById(R.id.yishu_seekbar);
        shoushiSeekBar= (SeekBar) findViewById(R.id.shoushi_seekbar);
        attitudeText= (TextView) findViewById(R.id.tv_atitude);
        yishuText= (TextView) findViewById(R.id.tv_yishu);
        shoushiText= (TextView) findViewById(R.id.tv_shoushi);
        anonCheckBox= (CheckBox) findViewById(R.id.ck_anon);
    }

    private void bindListeners(){

        /*save comment, praise, banners and medals*/
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A comment made only of whitespace trims to empty and is rejected with a toast,
                // so nothing is sent.
                String comment=commentEdit.getText().toString().trim();
                if(comment==null || comment.equals("")){
                    Toast.makeText(CommentActivity.this,"请输入对医生的评价",Toast.LENGTH_SHORT).show();
                }else {

                    // Scores come from the labels kept by ScoreSeekBarListener, so a bar that was
                    // never dragged submits whatever text the layout gives its label.
                    String yishuScore=yishuText.getText().toString();
                    String attitudeScore=attitudeText.getText().toString();
                    String shoushiScore=shoushiText.getText().toString();
                    // The form is hidden here and not shown again; the screen finishes once a
                    // NamedDualFlag arrives.
                    showLoading("上传评论中...");

                    if(tuwenMode){
                        submitTuwenComment(tuwenId,yishuScore,attitudeScore,shoushiScore);

                    }else {

                        submitAppraise(yishuScore, attitudeScore, shoushiScore, tuwenMode, new EMValueCallBack() {
                            @Override
                            public void onSuccess(Object value) {
                                // The follow-up calls block on OkHttp execute(), so they run on a
                                // new thread; Android forbids network calls on the main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Order mode only: marks the order appraised before
                                            // praise and gifts; an IOException here skips both and
                                            // falls to the outer catch.
                                            updateCommentFlag(1);
                                            if(praised){
                                                savePraise(orderEntry.getId());
                                            }

                                            // Set before the gift step so the no-gift branch sees
                                            // true; saveGifts resets it to false only when it
                                            // throws.
                                            success=true;
                                            // With nothing to pay for, the result is posted right
                                            // away; otherwise saveGifts may first show a payment
                                            // dialog.
                                            if (gifts.size()==0&&medals.size()==0){
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(success){
                                                            de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
                                                            NamedDualFlag DualFlag = new NamedDualFlag(true,false);
                                                            eventBus.post(DualFlag);
                                                            // Order mode additionally posts PrivateFlag(true)
                                                            // for other subscribers.
                                                            de.greenrobot.event.EventBus.getDefault().post(new PrivateFlag(true));

                                                        }else {
                                                            de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
                                                            NamedDualFlag DualFlag = new NamedDualFlag(false,false);
                                                            eventBus.post(DualFlag);
                                                        }
                                                    }
                                                });
                                            }else {

                                                try{
                                                    saveGifts(orderEntry.getId());
                                                }catch (IOException e){
                                                    e.printStackTrace();
                                                    success=false;
                                                    // Posted from the worker thread; EventBus delivers
                                                    // it to onEventMainThread on the main thread.
                                                    de.greenrobot.event.EventBus.getDefault().post(new NamedDualFlag(false,false));
                                                }

                                            }


                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            success=false;
                                            de.greenrobot.event.EventBus.getDefault().post(new NamedDualFlag(false,false));
                                        }



                                    }
                                }).start();
                            }

                            @Override
                            public void onError(int i, String s) {
                                // A failed appraisal submit skips the appraised flag, praise and
                                // gifts entirely.
                                success=false;
                                de.greenrobot.event.EventBus.getDefault().post(new NamedDualFlag(false,false));
                            }
                        });
                    }
                }
            }
        });

        //dragging bar
        ScoreSeekBarListener scoreSeekBarListener=new ScoreSeekBarListener();
        attitudeSeekBar.setOnSeekBarChangeListener(scoreSeekBarListener);
        yishuSeekBar.setOnSeekBarChangeListener(scoreSeekBarListener);
        shoushiSeekBar.setOnSeekBarChangeListener(scoreSeekBarListener);

        //点赞、锦旗、勋章
        ActionClickListener actionClickListener=new ActionClickListener();
        praiseImage.setOnClickListener(actionClickListener);
        jinqiImage.setOnClickListener(actionClickListener);
        xunzhangImage.setOnClickListener(actionClickListener);

        //把镜头移到最下面

        commentEdit.setOnTouchListener(new CommentTouchListener());

    }

    private void fillViews(){
        /*填充view需要两个bean : user & doctor */

        //user
        nameText.setText(user.getUsrName());
        // A sex code of "0" shows the male icon. Any other value shows the female icon; none keeps the layout's.
        if("0".equals(user.getUseSex()))
            sexImage.setBackgroundResource(R.drawable.ic_sex_man);
        else if(user.getUseSex() != null)
            sexImage.setBackgroundResource(R.drawable.ic_sex_woman);

        //order
        if(tuwenMode){
            typeImage.setImageResource(R.drawable.pinglun_yuanwanyuejian);
            typeText.setText("图文咨询");
        }else {
            // The order type is matched against four code strings from resources; an unmatched
            // type keeps the layout's icon and label.
            String ordetType=orderEntry.getOrderType();
            if(ordetType.equals(getResources().getString(R.string.comment_code_jiahao))){
                typeImage.setImageResource(R.drawable.yuannei);
                typeText.setText(getResources().getString(R.string.comment_name_jiahao));
            }else if(ordetType.equals(getResources().getString(R.string.comment_code_yuejian))){
                typeImage.setImageResource(R.drawable.pinglun_yuanwanyuejian);
                typeText.setText(getResources().getString(R.string.comment_name_yuejian));
            }else if(ordetType.equals(getResources().getString(R.string.comment_code_shipin))){
                typeImage.setImageResource(R.drawable.shipinpic);
                typeText.setText(getResources().getString(R.string.comment_name_shipin));
            }else if(ordetType.equals(getResources().getString(R.string.comment_code_yuyin))){
                typeImage.setImageResource(R.drawable.lu);
                typeText.setText(getResources().getString(R.string.comment_name_yuyin));
            }
        }
        departmentText.setText((doctor.getDepartment()));

        if (!tuwenMode){
            // The cast drops any fraction of the amount, so 99.5 shows as "99元".
            int totalMoney = (int) orderEntry.getTotalMoney();
            moneyText.setText(totalMoney+"元");
        }
        Log.e("Comment",user.getPhotoId());
        // Disk caching is off, so the photo is fetched again on each load; the placeholder shows
        // until it arrives and the image is cropped to a circle.
        Glide.with(this).load(YouYibilingConstant.DOWNLOAD_PHOTO+user.getPhotoId()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop()
            .placeholder(R.drawable.doc_deault_avatar)
            .transform(new GlideCircleTransform(this))
            .into(avatarImage);
    }

    /*数据网络下载*/
    private void loadDoctorInfo(String doctorId) {
        // Runs on the AsyncTask worker thread; on IOException the field keeps its prior value,
        // which is null on first load.
        try {
            String json = YouYibilingConstant.DoctorInfo(doctorId);
            Log.e("commentActivity", json);
            doctor = new Gson().fromJson(json, DoctorInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void loadUserInfo(String userid) {
        // Both loads receive the same argument from LoadInfoTask, the doctorId passed to execute.
        try {
            String json = YouYibilingConstant.GetUsrInfo(userid);
            Log.e("commentActivity", json);
            user = new Gson().fromJson(json, GenernalUser.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /*submit comment,回传savegifts*/
    private void submitAppraise(String yishu,final String taidu,final String shoushu,boolean isTuwen, final EMValueCallBack callback){
        // Each of the four answers is sent as eight indexed fields, such as
        // appraiseAnswers[2].apprNum, for 32 parts in all.
        Map<String,RequestBody> params=new HashMap<>();
        // The fourth slot pairs the pinglun code with an empty score.
        String[] scores=new String[]{yishu,taidu,shoushu,""};
        // The single-argument URLEncoder.encode uses the platform default charset.
        String logMemo=URLEncoder.encode(commentEdit.getText().toString());

        String Id,dId;
        // Tuwen mode sends the tuwen id as the answer id; order mode sends the order id and the
        // order's own doctor id.
        if(isTuwen){
            dId=doctorId;
            Id=tuwenId;
        }else {
            dId=orderEntry.getDoctorId();
            Id=orderEntry.getId();
        }
        for(int i=0;i<scores.length;i++){
            params.put("appraiseAnswers["+i+"].answerId", RequestBody.create(null,Id));
            params.put("appraiseAnswers["+i+"].doctorId", RequestBody.create(null,dId));
            params.put("appraiseAnswers["+i+"].userId", RequestBody.create(null,PreferenceManager.getInstance().getCurrentuserUsrid()));
            params.put("appraiseAnswers["+i+"].apprTypeCode", RequestBody.create(null,scoreCodes[i]));
            params.put("appraiseAnswers["+i+"].apprTypeName", RequestBody.create(null,scoreNames[i]));
            params.put("appraiseAnswers["+i+"].apprNum", RequestBody.create(null,scores[i]));
            // The anonymous flag is sent as the text "true" or "false" and repeated on every
            // answer.
            params.put("appraiseAnswers["+i+"].anonFlag", RequestBody.create(null,""+anonCheckBox.isChecked()));
            params.put("appraiseAnswers["+i+"].apprMemo", RequestBody.create(null,logMemo));
        }
        ApiManager.getInstance().saveCommentList(params, new EMValueCallBack() {
            @Override
            public void onSuccess(Object value) {
                SaveCommentListResult result  = (SaveCommentListResult) value;
                handleResult(result);
            }
            private void  handleResult(SaveCommentListResult result){
                // The parsed SaveCommentListResult is not inspected; any success response is
                // reported as true.
                callback.onSuccess(true);
            }
            @Override
            public void onError(int errcode, String errmsg) {
                // The server's error code is replaced by 0 and only the message is passed on.
                callback.onError(0,errmsg);
            }
        });
    }

    private void submitTuwenComment(String appraiseId,final String yishu,final String taidu,final String shoushu){

        // A missing tuwen id posts a NamedDualFlag and then throws, so nothing is sent to the
        // server.
        if(appraiseId==null){
            success=false;
            de.greenrobot.event.EventBus.getDefault().post(new NamedDualFlag(true,false));
            throw new NullPointerException("unexcepted code ：GaveAppraise is null");
        }else {
            final String appraiseId1=appraiseId;
            // Tuwen mode skips updateCommentFlag, which needs the order entry.
            submitAppraise(yishu,taidu,shoushu,tuwenMode, new EMValueCallBack() {
                @Override
                public void onSuccess(Object value) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try{
                                if(praised){
                                    try {
                                        // A failed praise here is only logged, so the comment
                                        // still counts as a success and gifts are still saved.
                                        savePraise(appraiseId1);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                success=true;
                                if (gifts.size()==0 && medals.size()==0){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(success){
                                                de.greenrobot.event.EventBus.getDefault().post(new NamedDualFlag(true,false));
                                            }else{
                                                de.greenrobot.event.EventBus.getDefault().post(new NamedDualFlag(false,false));
                                            }
                                        }
                                    });
                                }else {
                                    // 上传锦旗勋章并保存订单
                                    try {
                                        saveGifts(appraiseId1);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        success=false;
                                        de.greenrobot.event.EventBus.getDefault().post(new NamedDualFlag(false,false));
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    success=false;
                    de.greenrobot.event.EventBus.getDefault().post(new NamedDualFlag(false,false));
                }
            });


        }
    }

    /* updateFlag ,savePraise,saveGifts.*/

    // save the order's appraised flag
    private void updateCommentFlag(int flag)throws IOException{
        // Blocking call; every caller runs it on a worker thread and lets the IOException decide
        // the outcome.
        OkHttpClient client= OkHttpClientManager.getInstance().getClient();
        FormBody body=new FormBody.Builder()
                .add("userId",PreferenceManager.getInstance().getCurrentuserUsrid())
                .add("token", PreferenceManager.getInstance().getUserToken())
                .add("id",orderEntry.getId())
                .add("orderAppraised",""+flag)
                .build();
        Request request=new Request.Builder()
                .url(YouYibilingConstant.UPDATECOMMENTFLAG)
                .post(body)
                .build();
        Response response=client.newCall(request).execute();
        // Any non-2xx status becomes an IOException, which the caller reports as a failed comment.
        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response.message());
        // The body is read in full, which also closes the response.
        String responseBody=response.body().string();
        Log.e("CommentActivity",responseBody);

    }

    private void savePraise(String id)throws IOException{
        OkHttpClient client= OkHttpClientManager.getInstance().getClient();
        FormBody body=new FormBody.Builder()
                .add("praiserId",PreferenceManager.getInstance().getCurrentuserUsrid())
                .add("praisedId",doctorId)
                .add("orderId",id)
                .build();
        Request request=new Request.Builder()
                .url(YouYibilingConstant.SAVEPRAISE)
                .post(body)
                .build();
        Response response=client.newCall(request).execute();
        if(!response.isSuccessful()) throw new IOException("Unexpected code "+ response);
        String responseBody=response.body().string();
        Log.e("CommentActivity",responseBody);
    }

    private void saveGifts(String answerId)throws IOException{

        // This guard repeats the callers' check, so an empty selection never sends a request.
        if(gifts.size()>0 || medals.size()>0){

            OkHttpClient client=OkHttpClientManager.getInstance().getClient();
            // Banners come first and medals after in one indexed list; with 2 banner entries and 1
            // medal entry the fields run silkBanners[0] to silkBanners[2].
            List<Map<String,Object>> silkAndBanner = new ArrayList<>();
            silkAndBanner.addAll(gifts);
            silkAndBanner.addAll(medals);
            FormBody.Builder builder=new FormBody.Builder();
            for(int i=0;i<silkAndBanner.size();i++){
                Map<String,Object> modal = silkAndBanner.get(i);
                System.out.println((String) modal.get("type"));
                System.out.println(modal.get("num")+"");
                System.out.println((String) modal.get("name"));
                System.out.println(""+modal.get("permoney"));
                System.out.println(""+modal.get("cost"));
                builder.add("silkBanners["+i+"].userId",PreferenceManager.getInstance().getCurrentuserUsrid())
                        .add("silkBanners["+i+"].doctorId",doctorId)
                        .add("silkBanners["+i+"].sbType",(String)modal.get("type"))
                        .add("silkBanners["+i+"].sbNum",""+modal.get("num"))
                        .add("silkBanners["+i+"].sbName",(String)modal.get("name"))
                        .add("silkBanners["+i+"].perPrice",""+modal.get("permoney"))
                        .add("silkBanners["+i+"].totalMoney",""+modal.get("cost"))
                        .add("silkBanners["+i+"].status","-1")
                        .add("silkBanners["+i+"].answerId",answerId);
            }
            FormBody body=builder.build();



            Request request=new Request.Builder()
                    .url(YouYibilingConstant.SAVEJX)
                    .post(body)
                    .build();

            Response response=client.newCall(request).execute();
            // A non-2xx status throws, and the caller posts a failed NamedDualFlag.
            if(!response.isSuccessful()) throw new IOException("Unexpected code "+ response);
            String responseBody=response.body().string();
            final JXInfo info=new Gson().fromJson(responseBody,JXInfo.class);
            // A payment dialog appears only when the parsed response has an order with a number;
            // its total and number go to PayForGiftActivity.
            if(info!=null && info.getOrder().getOrderNo()!=null){

                // The dialog is built on the UI thread because this method runs on a worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int money= giftTotal+medalTotal;
                        new AlertDialog.Builder(CommentActivity.this)
                                .setTitle("送锦旗或勋章")
                                .setMessage("您确定要支付")

                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent=new Intent(CommentActivity.this,PayForGiftActivity.class);
                                        intent.putExtra("money",info.getOrder().getTotalMoney());
                                        intent.putExtra("name","送锦旗或勋章");
                                        intent.putExtra("orderNo",info.getOrder().getOrderNo());
                                        // The positive button starts payment but posts no
                                        // NamedDualFlag, so this screen stays open behind
                                        // PayForGiftActivity.
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                NamedDualFlag DualFlag = new NamedDualFlag(true,false);
                                // Cancelling posts a named flag; in tuwen mode the handler also
                                // shows this name as a toast before finishing.
                                DualFlag.setName("您取消了支付");
                                de.greenrobot.event.EventBus.getDefault().post(DualFlag);

                            }
                        }).show();
                    }
                });

            }
        }
    }
    private void scrollToBottom(){
        // The scroll runs 500 ms after the touch instead of inside the handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The y offset is the ScrollView's own height, and ScrollView clamps it to its
                // scroll range.
                scrollView.scrollTo(0, scrollView.getHeight());
            }
        }, 500);
    }

    private void showLoading(String message){

        statusView.show();
        statusView.setMessage(message);
        scrollView.setVisibility(View.GONE);
    }

    /*后台加载医生和用户信息*/
    class LoadInfoTask extends AsyncTask<String, Void, Void> {

        /**
         * Created and shown in the constructor, so the dialog is up before execute() starts the
         * background work.
         */
        ProgressDialog dialog;

        public LoadInfoTask(Context context){
            dialog=new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Both loads use strings[0]; callers must pass exactly one argument.
            loadDoctorInfo(strings[0]);
            loadUserInfo(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // A failure while filling views is only logged so the progress dialog is still
            // dismissed.
            try{
                fillViews();
            }catch (Exception e){
                e.printStackTrace();
            }

            dialog.dismiss();
        }
    }

    class ScoreSeekBarListener implements SeekBar.OnSeekBarChangeListener{
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Any bar other than the attitude and yishu bars updates the shoushi label; only these
            // three are registered.
            if(seekBar.getId()==R.id.atitude_seekbar)
                attitudeText.setText(String.valueOf(i));
            else if(seekBar.getId()==R.id.yishu_seekbar)
                yishuText.setText(String.valueOf(i));
            else
                shoushiText.setText(String.valueOf(i));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class ActionClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Each tap flips the praise state and swaps the label between "+1" in red and "点赞"
                // in gray.
                case R.id.iv_praise:
                    if(!praised){
                        praiseText.setText("+1");
                        praiseText.setTextColor(Color.parseColor("#ff3a3a"));
                        praised=true;
                    }else {
                        praiseText.setText("点赞");
                        praiseText.setTextColor(Color.parseColor("#5f5d5d"));
                        praised=false;
                    }
                    break;
                case R.id.iv_jinqi:
                    // Each dialog is created on its first tap and kept, so later taps show the
                    // same instance again.
                    if(jinqiDialog!=null){
                        jinqiDialog.show();
                    }else {
                        jinqiDialog=new ItemQuantityDialog(CommentActivity.this);
                        jinqiDialog.show();
                    }
                    break;
                case R.id.iv_xunzhang:
                    if(xunzhangDialog!=null){
                        xunzhangDialog.show();
                    }else {
                        xunzhangDialog=new MedalDialog(CommentActivity.this);
                        xunzhangDialog.show();
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the main thread for each GiftListEvent; isBanner() decides whether the items replace
     * the banner list or the medal list.
     */
    public void onEventMainThread(GiftListEvent giftListEvent) {
        List<Map<String,Object>> list =giftListEvent.getItems();
        int count = 0;
        if (giftListEvent.isBanner()){
            // The list is cleared before copying, so each event fully replaces the earlier
            // selection of that kind.
            if (gifts.size()>0){
                gifts.clear();
            }
            for (int i = 0;i<list.size();i++ ){
                Map<String,Object> map = list.get(i);
                System.out.println(map.get("num")+"面");
                System.out.println(map.get("type"));
                System.out.println(map.get("name"));
                System.out.println(map.get("permoney")+"元");
                System.out.println(map.get("cost")+"元");
                gifts.add(list.get(i));
            }
            count = giftListEvent.getCount();
            // A count of zero restores the label; a nonzero count such as 3 shows "3面" and is kept
            // in giftCount.
            if (count ==0){
                jinqiCountText.setText("送锦旗");
            }else {
                giftCount = count;
                jinqiCountText.setText(count+"面");
            }

            // The total is taken from the event even when the count is zero.
            giftTotal = giftListEvent.getTotalMoney();
        }else {
            if (medals.size()>0){
                medals.clear();
            }
            for (int i = 0;i<list.size();i++ ){
                Map<String,Object> map = list.get(i);
                System.out.println(map.get("num")+"枚");
                System.out.println(map.get("type"));
                System.out.println(map.get("name"));
                System.out.println(map.get("permoney")+"元");
                System.out.println(map.get("cost")+"元");
                medals.add(list.get(i));
            }
            count = giftListEvent.getCount();
            // Same rule for medals: a count of 2 shows "2枚".
            if (count== 0){
                xunzhangCountText.setText("送勋章");
            }else {
                medalCount = count;
                xunzhangCountText.setText(count+"枚");
            }
            medalTotal = giftListEvent.getTotalMoney();
        }
    }
    /**
     * Every NamedDualFlag posted while this activity is registered ends the screen, whatever flags
     * it carries.
     */
    public void onEventMainThread(NamedDualFlag dualFlag) {
        if(tuwenMode){

            if (success){
                Toast.makeText(CommentActivity.this,"评论成功",Toast.LENGTH_SHORT).show();
                // After a successful tuwen comment the message id is posted in a SwitchableLabel.
                if(msgId!=null){
                    SwitchableLabel isUpdated =new SwitchableLabel(true);
                    isUpdated.setLabel(msgId);
                    de.greenrobot.event.EventBus.getDefault().post(isUpdated);
                }
            }else {
                Toast.makeText(CommentActivity.this,"评论失败",Toast.LENGTH_SHORT).show();
            }
            String name=dualFlag.getName();
            // A flag with no name shows nothing extra; a named one, such as the cancel-payment
            // flag, adds a toast.
            if(name==null || name.equals("")){

            }else {
                Toast.makeText(CommentActivity.this,name,Toast.LENGTH_SHORT).show();
            }
        }else {


            if (success){
                // Order mode passes the outcome to the caller as result code 111 for success or
                // 121 for failure.
                setResult(111);
            }else {
                setResult(121);
            }

        }
        finish();
    }

    class CommentTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(view.getId()==R.id.et_comment){
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    scrollToBottom();
                }
            }
            // Returning false lets the EditText still handle the touch for focus, cursor and
            // keyboard.
            return false;
        }
    }

}
