/*
 * Shows one doctor's profile page. onCreate reads the doctor id and flags from the launching
 * intent, resets the shared static counters, binds the views and click handlers, then starts
 * DoctorLoadTask. That task runs eight blocking network loads on a background thread, which fill
 * instance fields, and then updateViews copies those fields into the views on the main thread.
 * ButtonClickHandler acts on the loaded data: it opens the detail, comment and chat screens,
 * toggles following with a background request, and sends a contact request through the chat SDK.
 * Reaching the bottom of the scroll view adds an order-list fragment once, and an EventBus
 * subscription updates the comment count title.
 */
package cn.weltanor.YouYibiling.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import cn.weltanor.YouYibiling.ApiClient;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.YouYibiling.domain.DoctorScore;
import cn.weltanor.YouYibiling.domain.DoctorSpecialInfo;
import cn.weltanor.YouYibiling.domain.PraiseCount;
import cn.weltanor.base.yybl.domain.RecommendPerson;
import cn.weltanor.base.yybl.domain.ServicePriceInfo;
import cn.weltanor.YouYibiling.event.CommentCountEvent;
import cn.weltanor.YouYibiling.event.PatientStatusEvent;
import cn.weltanor.YouYibiling.widget.MyScrollView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.bean.dto.onroad.AddDoctorVisitorCount;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.widget.FButton;

import rx.Observer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The loaded data sits in instance fields. The background task writes them and the main thread
 * reads them after onPostExecute, so the loads must finish before updateViews or any click handler
 * uses them.
 */
public class Doc_infoActivity extends BaseActivity {

    LinearLayout rootLayout;
    MyScrollView scrollView;
    ImageView shareImage;
    ImageView avatarImage;
    ImageView sexImage;
    TextView nameText;
    TextView titleText;
    TextView departmentText;
    TextView hospitalText;
    TextView serviceCountText;
    TextView fansText;
    TextView goodAtText;
    TextView praiseCountText;
    TextView focusButton;

    TextView scoreText;
    TextView attitudeText;
    TextView medalText;
    TextView skillText;
    TextView jinqiText;
    TextView surgeryText;
    TextView commentTitleText;

    TextView videoCostText;
    TextView voiceCostText;
    TextView appointmentCostText;
    TextView premiumCostText;
    FButton watchButton;

    RelativeLayout shanchangLayout;
    RelativeLayout experienceLayout;
    RelativeLayout commentLayout;
    /**
     * Starts at -1 and becomes 1 once the network error toast has been shown, so a failed load
     * toasts on the first click only.
     */
    int networkErrorShown = -1;
    /**
     * Set only when all six result objects stay null; scoreData and serviceCount are not part of
     * that test. When true, updateViews is skipped and every click only reaches the toast branch.
     */
    protected boolean loadFailed=false;

    String doctorId;
    String keyWord;
    DoctorInfo doctorInfo;
    DoctorSpecialInfo doctorSpecialInfo;
    ServicePriceInfo servicePriceInfo;
    GenernalUser genernalUser;
    RecommendPerson recommendPerson;
    PraiseCount praiseCount;
    /**
     * fansCount, serviceCount and isFocused are static, so they outlive this instance; onResume
     * re-renders the focus text and fan count from them, and resetState zeroes them when a new
     * page is created.
     */
    public static int fansCount = 0;
    public static int serviceCount = 0;
    /**
     * visitedCount and askCount are both assigned from sfrNum in loadDoctorInfo; resetState does
     * not clear them.
     */
    public static int visitedCount = 0;//访问数（执业经历页显示）
    public static int askCount = 0;//访问数（擅长页显示）
    String currentUserId;
    String thirdId;
    /**
     * Filled by loadAppraiseGroup through DoctorScore.getData; updateViews reads the score values
     * by keys taken from string resources plus the literal key "total".
     */
    public Map<String, Object> scoreData;
    /**
     * Filled by ApiClient.getHonorCounts; updateViews reads the "Jinqi_num" and "Xunzhang_num"
     * entries and casts them to Integer.
     */
    public Map<String, Object> praiseData;
    public static boolean isFocused = false;
    /**
     * Read from the intent; together with isFriend it picks which of the four watch-button looks
     * updateViews applies.
     */
    boolean clickStatus = false;

    boolean isFriend = false;//是否是好友
    boolean isFromDocList = false;//是否是从医生列表过来的
    /**
     * Events are posted back to the list only when this holds a real position, that is, when it is
     * not -1.
     */
    int position = -1;//列表中的位置

    /**
     * Latches after the first bottom event, so the order-list fragment is added at most once
     * however often onBottom fires.
     */
    boolean bottomLoaded=false;
    /**
     * Kept as a field so onDestroy can reach and dismiss its progress dialog.
     */
    DoctorLoadTask loadTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_info);
        // Registered before the load starts, so comment count events that arrive during loading
        // are already received; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        currentUserId = PreferenceManager.getInstance().getCurrentuserUsrid();

        // doctorId must be parsed before the task is built, because it is passed to execute;
        // resetState then clears counters left by an earlier page.
        parseIntentExtras();
        resetState();
        // initViews must come before bindListeners and before any load result arrives, since both
        // the listeners and updateViews use these view fields.
        initViews();
        bindListeners();

        // The constructor shows the progress dialog, so the task has to be created on the main
        // thread.
        loadTask = new DoctorLoadTask(this);
        loadTask.execute(new String[]{doctorId});
        ShareSDK.initSDK(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the load has not finished yet, so this shows "+关注" and 0. After
        // returning from another screen it reflects any static changes.
        if (isFocused) {
            focusButton.setText("已关注");
        } else {
            focusButton.setText("+关注");
        }
        fansText.setText(fansCount + "");
    }

    /**
     * Clears the static state shared across instances, so values from a previously viewed doctor
     * do not appear before this doctor's data loads.
     */
    private void resetState() {
        fansCount = 0;
        serviceCount = 0;
        isFocused = false;
    }

    /**
     * 取消事件总线，关闭加载框
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The dialog belongs to this activity's window, so it is dismissed here in case the task
        // is still running.
        loadTask.loadingDialog.dismiss();
    }
    /**
     * A raw AsyncTask: doInBackground runs loadAll on a worker thread and onPostExecute hands the
     * result to onLoaded on the main thread.
     */
    class DoctorLoadTask extends AsyncTask{
        ProgressDialog loadingDialog;
        @Override
        protected Object doInBackground(Object[] params) {
            // execute is given a String[], so the Object[] received here is that same array and
            // the cast succeeds.
            return loadAll((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // loadAll returns null, so the cast yields null and the result value is never used.
            onLoaded((Void)result);
        }

        public DoctorLoadTask(Context context) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }
        /**
         * The loads run one after another. Each loader catches its own IOException and leaves its
         * field unchanged, so one failure does not stop the rest. loadGenernalUser runs
         * checkFriendStatus, so isFriend is settled before updateViews reads it.
         */
        protected Void loadAll(String... doctorIds){
                    loadDoctorInfo(doctorIds[0]);
                    loadDoctorSpecialInfo(doctorIds[0]);
                    loadServicePrice(doctorIds[0]);
                    loadGenernalUser(doctorIds[0]);
                    loadRecommendPersons(doctorIds[0]);
                    loadServerNum(doctorIds[0]);
                    loadPraiseCount(doctorIds[0]);
                    loadAppraiseGroup(doctorIds[0]);
                    // Only a total failure counts. For example, if only the price request
                    // succeeds, loadFailed stays false and updateViews runs with the other
                    // sections skipped by their null checks.
                    if(doctorInfo==null&&doctorSpecialInfo==null&&servicePriceInfo==null&&genernalUser==null&&recommendPerson==null&&praiseCount==null){
                        loadFailed=true;
                    }
            return null;
        }
        /**
         * Any exception from updateViews is printed and swallowed; views set before the throw keep
         * their values, and the dialog is dismissed in either case.
         */
        protected void onLoaded(Void result){
            try {
                if(!loadFailed){
                    updateViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog.dismiss();
        }
    }
    private void parseIntentExtras() {
        // Accepts two launch styles: extras nested in a Bundle stored under the key "Bundle", or
        // flat intent extras. Missing booleans read as false and a missing position reads as -1.
        Bundle bundle = getIntent().hasExtra("Bundle") ? getIntent().getBundleExtra("Bundle") : getIntent().getExtras();
        // A missing doctorId leaves this null; updateViews then throws at its first check, and
        // onLoaded catches it.
        doctorId = bundle.getString("doctorId");
        keyWord = bundle.getString("keyWord");
        clickStatus = bundle.getBoolean("clickStatus");
        isFriend = bundle.getBoolean("isFriend");
        isFromDocList = bundle.getBoolean("isFromDocList");
        position = bundle.getInt("position", -1);
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.rootchildlayout);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        scoreText = (TextView) findViewById(R.id.tv_score);
        sexImage = (ImageView) findViewById(R.id.iv_sex);
        attitudeText = (TextView) findViewById(R.id.tv_atitude);
        nameText = (TextView) findViewById(R.id.tv_name);
        medalText = (TextView) findViewById(R.id.tv_xunzhang);
        titleText = (TextView) findViewById(R.id.tv_zhicheng);
        skillText = (TextView) findViewById(R.id.tv_yishu);
        departmentText = (TextView) findViewById(R.id.tv_department);
        jinqiText = (TextView) findViewById(R.id.tv_jinqi);
        hospitalText = (TextView) findViewById(R.id.tv_hospital);
        surgeryText = (TextView) findViewById(R.id.tv_shoushi);
        commentTitleText = (TextView) findViewById(R.id.text5);
        serviceCountText = (TextView) findViewById(R.id.tv_serviceCount);
        praiseCountText = (TextView) findViewById(R.id.tv_praiseCount);
        videoCostText = (TextView) findViewById(R.id.tv_shipin_cost);
        fansText = (TextView) findViewById(R.id.tv_fans);
        voiceCostText = (TextView) findViewById(R.id.tv_yuyin_cost);
        focusButton = (TextView) findViewById(R.id.tv_focus);
        appointmentCostText = (TextView) findViewById(R.id.tv_yuejian_cost);
        premiumCostText = (TextView) findViewById(R.id.tv_jiahao_cost);
        goodAtText = (TextView) findViewById(R.id.tv_shanchang_shenglve);
        shanchangLayout = (RelativeLayout) findViewById(R.id.rl_layout7);
        experienceLayout = (RelativeLayout) findViewById(R.id.rl_layout5);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_layout4);
        watchButton = (FButton) findViewById(R.id.btn_watch);
    }

    /**
     * One handler instance serves five views and dispatches on the view id; the share icon and the
     * scroll bottom get their own listeners.
     */
    private void bindListeners() {
        ButtonClickHandler clickHandler = new ButtonClickHandler();
        shanchangLayout.setOnClickListener(clickHandler);
        experienceLayout.setOnClickListener(clickHandler);
        commentLayout.setOnClickListener(clickHandler);
        focusButton.setOnClickListener(clickHandler);
        watchButton.setOnClickListener(clickHandler);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true for silent becomes setSilent(false) inside showShareDialog, so the
                // share editor is shown and no platform is preselected.
                showShareDialog(Doc_infoActivity.this, null,true);
            }
        });
        scrollView.setBottomListener(new MyScrollView.OnBottomListener() {

            @Override
            public void onBottom(boolean isBottom) {
                // bottomLoaded is set even when doctorId is empty, so in that case no fragment is
                // ever added for this page.
                if (isBottom&&!bottomLoaded) {
                    if (doctorId != null && !doctorId.equals("")) {
                        OrderListFragment2 orderListFragment = OrderListFragment2.newInstance(doctorId, 1);
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        // Adds the fragment into the fragment_container view, below the profile
                        // inside the scroll view.
                        transaction.add(R.id.fragment_container, orderListFragment);
                        transaction.commit();
                    }
                    bottomLoaded=true;

                }
            }
        });
    }
    /**
     * Runs on the main thread after the load. Each section is guarded by a null check of its
     * source object; the doctorId check throws so that onLoaded's catch stops the update.
     */
    @SuppressLint("SetTextI18n")
    private void updateViews() throws Exception {
        if (doctorId == null) {
            throw new Exception("Doc_infoActivity error , the doctorId is null-----------line121");
        }
        if (doctorInfo != null) {
            titleText.setText(doctorInfo.getProf());
            if (doctorInfo.getPublicFlag() == 0 || doctorInfo.getPublicFlag() == 2) {
                hospitalText.setText(doctorInfo.getHospital());
            } else {
                hospitalText.setText("");
            }
            departmentText.setText(doctorInfo.getDepartment());
        }
        if (doctorSpecialInfo != null) {
            goodAtText.setText(doctorSpecialInfo.getSpName());
        }
        if (servicePriceInfo != null) {
            List<ServicePriceInfo.RowsEntity> rows = servicePriceInfo.getRows();
            // Each price row is matched by service code against four resource strings. The price
            // is truncated to int, so 29.9 shows as 29; unknown codes are ignored, and a later row
            // with the same code overwrites an earlier one.
            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    int cost = (int) rows.get(i).getInfactPrice();
                    String code = rows.get(i).getServiceCode();
                    if (code.equals(getResources().getString(R.string.comment_code_yuyin))) {
                        voiceCostText.setText(String.valueOf(cost));
                    } else if (code.equals(getResources().getString(R.string.comment_code_shipin))) {
                        videoCostText.setText(String.valueOf(cost));
                    } else if (code.equals(getResources().getString(R.string.comment_code_jiahao))) {
                        premiumCostText.setText(String.valueOf(cost));
                    } else if (code.equals(getResources().getString(R.string.comment_code_yuejian))) {
                        appointmentCostText.setText(String.valueOf(cost));
                    }
                }
            }
        }

        if (genernalUser != null) {
            // The stored contact is refreshed only when this user is already in the contact list;
            // it is then saved and the map entry keyed by thirdId is replaced.
            EaseUser easeUser = new EaseUser(genernalUser);
            if (AppManager2.getInstance().getContactList().containsKey(easeUser.getUsername())) {
                AppManager2.getInstance().saveContact(easeUser);
                AppManager2.getInstance().getContactList().put(genernalUser.getThirdId(), easeUser);
            }
            nameText.setText(genernalUser.getUsrName());
            // "0" picks the male icon, any other non-null value the female icon, and null leaves
            // the layout's default image.
            if ("0".equals(genernalUser.getUseSex())) {
                sexImage.setImageResource(R.drawable.icon_man);
            } else if (genernalUser.getUseSex() != null) {
                sexImage.setImageResource(R.drawable.icon_woman);
            }
            if (doctorInfo != null && (doctorInfo.getPublicFlag() == 0 || doctorInfo.getPublicFlag() == 1)) {
                String url = doctorInfo.getPhotoId();
                if (url != null && !url.equals("")) {
                    // Loads the photo by id from the photo download endpoint, center-cropped and
                    // circle-transformed, with a placeholder shown while loading and the result
                    // cached on disk.
                    Glide.with(Doc_infoActivity.this).load("http://api.example/yybl/psnPhoto/download/" + url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.doc_deault_avatar).transform(new Transformation[]{new GlideCircleTransform(Doc_infoActivity.this)}).into(avatarImage);
                } else {
                    Log.e("innerphoto", genernalUser.getPhotoId());
                    Glide.with(Doc_infoActivity.this).load("http://api.example/yybl/psnPhoto/download/" + genernalUser.getPhotoId()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.doc_deault_avatar).transform(new Transformation[]{new GlideCircleTransform(Doc_infoActivity.this)}).into(avatarImage);
                }
            }else {
                Log.e("innerphoto", genernalUser.getPhotoId());
                Glide.with(Doc_infoActivity.this).load("http://api.example/yybl/psnPhoto/download/" + genernalUser.getPhotoId()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.doc_deault_avatar).transform(new Transformation[]{new GlideCircleTransform(Doc_infoActivity.this)}).into(avatarImage);
            }

            // The praise counts, honor counts and watch button are inside the genernalUser block,
            // so they stay at layout defaults when the user load failed.
            if (praiseCount != null) {
                praiseCountText.setText(praiseCount.getCount() + "");
            }
            if (praiseData != null) {
                Integer jinqiSum = (Integer) praiseData.get("Jinqi_num");
                Integer medalSum = (Integer) praiseData.get("Xunzhang_num");
                if (jinqiSum != null) {
                    jinqiText.setText(jinqiSum + "");
                }
                if (medalSum != null) {
                    medalText.setText(medalSum + "");
                }
            }
            // Four cases: friend and clicked gives state 1; friend only changes just the text to
            // "发消息" and keeps the colors; not a friend but clicked gives state 2; otherwise state
            // 0.
            if(isFriend) {
                if (clickStatus) {
                    setFollowButtonState(watchButton, 1);
                } else {
                    watchButton.setText("发消息");
                }
            }else {
                if (clickStatus) {
                    setFollowButtonState(watchButton, 2);
                } else {
                    setFollowButtonState(watchButton, 0);
                }
            }
        }
        if (recommendPerson != null) {
            List<GenernalUser> rows = recommendPerson.getRows();
            // Only the rows loaded by loadRecommendPersons are scanned, which is the first page of
            // 10, so the current user is detected only when listed there.
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getId().equals(currentUserId)) {
                    focusButton.setText("已关注");
                    isFocused = true;
                }
            }
            // The displayed fan count is the server's total, not the row count; it also seeds the
            // static counter that the focus toggle changes.
            fansCount = recommendPerson.getTotal();
            fansText.setText(recommendPerson.getTotal() + "");
        }
        serviceCountText.setText(serviceCount + "");

        // Scores are shown only when the map is non-empty and has no "message" entry. Each value
        // is cast to Double and truncated with intValue, so 4.8 shows as 4.
        if (scoreData.size() > 0 && (String) scoreData.get("message") == null) {
            Double skill = (Double) scoreData.get(getResources().getString(R.string.score_code_yishu));
            Double surgery = (Double) scoreData.get(getResources().getString(R.string.score_code_shoushi));
            Double attitude = (Double) scoreData.get(getResources().getString(R.string.score_code_taidu));
            Double total = (Double) scoreData.get("total");
            scoreText.setText(total.intValue() + "");
            attitudeText.setText(attitude.intValue() + "");
            surgeryText.setText(surgery.intValue() + "");
            skillText.setText(skill.intValue() + "");
        }
    }

    /**
     * 请求医生基本信息
     * @param id
     */
    private void loadDoctorInfo(String id) {
        // 访客数加一，随后取到的医生信息里的 sfrNum 含这次访问
        YouYibilingFactory.getYYBLSingeleton().addDoctorVisitorCount(id).subscribe(new Observer<AddDoctorVisitorCount>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(AddDoctorVisitorCount result) {
            }
        });
        // The visitor count call above is fire-and-forget with an empty observer, so its result
        // and errors do not affect this load.
        try {
            String infoString = ApiClient.getDoctorInfo(id);
            Log.e("Doc_infoActivity_info", infoString);
            Gson gson = new Gson();
            doctorInfo = gson.fromJson(infoString, DoctorInfo.class);
            // A null result or a null sfrNum gives 0; otherwise both counters get the same sfrNum
            // value.
            visitedCount = askCount = doctorInfo == null || doctorInfo.getSfrNum() == null ? 0 : doctorInfo.getSfrNum();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求擅长信息
     * @param id
     */
    private void loadDoctorSpecialInfo(String id) {
        try {
            String infoString = ApiClient.getDoctorSpecialInfo(id);
            Log.e("Doc_infoActivity_spec", infoString);
            Gson gson = new Gson();
            doctorSpecialInfo = gson.fromJson(infoString, DoctorSpecialInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求服务价格信息
     * @param id
     */
    private void loadServicePrice(String id) {

        // POSTs the id and the user token as form fields. A non-success status is turned into an
        // IOException, which the catch below swallows, leaving servicePriceInfo null.
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .add("token", PreferenceManager.getInstance().getUserToken())
                .build();
        Request request = new Request.Builder()
                .url("http://api.example/yybl/doctorsServicePrice/findByDoctorId/" + id)
                .post(formBody)
                .build();
        Gson gson = new Gson();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String infoString = response.body().string();
                servicePriceInfo = gson.fromJson(infoString, ServicePriceInfo.class);
            } else {
                throw new IOException("Unexpected code " + response);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求用户信息
     * @param id
     */
    private void loadGenernalUser(String id) {
        try {
            String infoString = ApiClient.getUserInfo(id);
            Log.e("GenernalUser", infoString);
            Gson gson = new Gson();
            genernalUser = gson.fromJson(infoString, GenernalUser.class);
            // thirdId is kept for the self-check in the watch-button handler.
            thirdId = genernalUser.getThirdId();
            // This can only set isFriend to true, so a true value passed in through the intent is
            // never cleared here.
            checkFriendStatus(genernalUser.getThirdId());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求关注该医生的人
     * @param id
     */
    private void loadRecommendPersons(String id) {
        try {
            // Requests page 0 with 10 entries; the scan for the current user in updateViews
            // depends on this page size.
            String infoString = ApiClient.getFollowers(id, 0, 10);
            Log.e("RecommendPerson", infoString);
            Gson gson = new Gson();
            recommendPerson = gson.fromJson(infoString, RecommendPerson.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求锦旗奖杯数
     * @param id
     */
    private void loadPraiseCount(String id) {

        try {
            String infoString = ApiClient.getPraiseCount(id);
            Gson gson = new Gson();
            praiseCount = gson.fromJson(infoString, PraiseCount.class);
            // A second request; if the praise count request throws first, this one is never made
            // and praiseData stays null.
            praiseData = ApiClient.getHonorCounts(id);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查是否已经加过好友
     * @param tarContactId
     */
    private void checkFriendStatus(String tarContactId) {
        // The contact list is keyed by chat id; a null or empty id leaves isFriend unchanged.
        if (tarContactId != null && !tarContactId.equals("")) {
            if (AppManager2.getInstance().getContactList().containsKey(tarContactId)) {
                isFriend = true;
            }
        }

    }

    /**
     * 添加好友
     * @param toAddUsername
     */
    public void addContact(final String toAddUsername) {
        // Three outcomes before any request: self, already a contact but blacklisted, or already a
        // contact. Each shows a dialog and returns.
        if (EMChatManager.getInstance().getCurrentUser().equals(toAddUsername)) {
            new EaseAlertDialog(this, R.string.not_add_myself).show();
            return;
        }

        if (AppManager2.getInstance().getContactList().containsKey(toAddUsername)) {
            //已经是好友，且在黑名单列表里面
            if (EMContactManager.getInstance().getBlackListUsernames().contains(toAddUsername)) {
                new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
                return;
            }
            //已经是好友
            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The chat SDK call blocks, so it runs on a new thread. Both the success and failure paths
        // return to the UI thread to dismiss the dialog; the failure toast appends the exception
        // message.
        new Thread(new Runnable() {
            public void run() {
                try {
                    GenernalUser user = genernalUser;
                    String s1 = getResources().getString(R.string.Add_a_friend);

                    Log.e("Doc_info", "OrderInfoEvent has not data");
                    // The parameter is used only for the checks above; the request itself goes to
                    // the loaded user's third id.
                    EMContactManager.getInstance().addContact(user.getThirdId(), s1);
                    AppManager2.getInstance().saveContactRequest(user.getThirdId(), s1);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            String s2 = getResources().getString(R.string.send_successful);
                            Toast.makeText(getApplicationContext(), s2, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            String s3 = getResources().getString(R.string.Request_add_buddy_failure);
                            Toast.makeText(getApplicationContext(), s3 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 监听页面上的点击
     */
    class ButtonClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Every action needs the loaded data, so after a total load failure clicks only show
            // the one-time network toast.
            if(!loadFailed) {
                switch (view.getId()) {
                    case R.id.rl_layout7:
                        Intent intent = new Intent(Doc_infoActivity.this, Check_shanchangActivity.class);
                        intent.putExtra("doctorInfo", doctorInfo);
                        intent.putExtra("doctorSpecialInfo", doctorSpecialInfo);
                        // These extras read genernalUser directly, so the detail pages open only
                        // when the user load succeeded.
                        intent.putExtra("userName", genernalUser.getUsrName());
                        intent.putExtra("userSex", genernalUser.getUseSex());
                        intent.putExtra("photoId", genernalUser.getPhotoId());
                        startActivity(intent);
                        break;
                    case R.id.rl_layout5:
                        Intent intent1 = new Intent(Doc_infoActivity.this, Check_docExperenceActivity.class);
                        intent1.putExtra("doctorInfo", doctorInfo);
                        intent1.putExtra("userName", genernalUser.getUsrName());
                        intent1.putExtra("userSex", genernalUser.getUseSex());
                        intent1.putExtra("photoId", genernalUser.getPhotoId());
                        startActivity(intent1);

                        break;
                    case R.id.rl_layout4:
                        if (doctorId != null && !doctorId.equals("")) {
                            Intent intent3 = new Intent(Doc_infoActivity.this, CommentListActivity.class);
                            intent3.putExtra("doctorId", doctorId);
                            startActivity(intent3);
                        }

                        break;
                    case R.id.tv_focus:
                        // The update is optimistic: the text and count change at once, for example
                        // fans 5 become 6, and the background request's result is only logged, so
                        // a failure does not roll anything back.
                        if (!isFocused) {
                            focusButton.setText("已关注");
                            isFocused = true;
                            fansCount++;
                            fansText.setText(fansCount + "");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String ret = null;
                                    try {
                                        ret = requestAttention(1);

                                        Log.e("Doc_info", ret);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.print(ret);
                                }
                            }).start();

                        } else {
                            isFocused = false;
                            focusButton.setText("+关注");
                            // Unfollowing never takes the count below 0; with fansCount at 0 it
                            // stays 0.
                            if (fansCount > 0) {
                                fansCount -= 1;
                            } else {
                                fansCount = 0;
                            }
                            fansText.setText(fansCount + "");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String ret = requestAttention(0);
                                        Log.e("Doc_info", ret);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        }

                        break;
                    case R.id.btn_watch:
                        // Compares the chat SDK's current user with the doctor's third id loaded
                        // in loadGenernalUser, so the user cannot contact themself.
                        if (EMChatManager.getInstance().getCurrentUser().equals(thirdId)) {
                            new EaseAlertDialog(Doc_infoActivity.this, R.string.not_add_myself).show();
                            return;
                        }
                        if (isFriend) {
                            // From the doctor list this screen stays open and the button shows
                            // state 1; from anywhere else it finishes after opening the chat.
                            if (isFromDocList) {
                                setFollowButtonState(view, 1);
                            }
                            Intent intent2 = new Intent(Doc_infoActivity.this, ChatActivity.class);
                            intent2.putExtra("userId", genernalUser.getThirdId());
                            intent2.putExtra("nick", genernalUser.getUsrName());
                            startActivity(intent2);
                            if (!isFromDocList) {
                                finish();
                            }
                            // The symptom message is sent only when a keyword was passed in, so
                            // the chat opens with it already in the conversation.
                            if (keyWord != null && !keyWord.equals("")) {
                                sendSymptomMessage(genernalUser.getThirdId(), keyWord);
                            }
                            // Tells the list screen, through EventBus, that the row at this
                            // position is now a friend.
                            if (position != -1) {
                                PatientStatusEvent event = new PatientStatusEvent(position);
                                event.setFriend(true);
                                EventBus.getDefault().post(event);
                            }

                        } else {
                            // The button switches to the waiting state before addContact runs, and
                            // the event is posted with friend false whatever addContact's outcome.
                            setFollowButtonState(view, 2);
                            addContact(doctorInfo == null ? "" : doctorInfo.getUserName());
                            if (position != -1) {
                                PatientStatusEvent event = new PatientStatusEvent(position);
                                event.setFriend(false);
                                EventBus.getDefault().post(event);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }else {
                if(networkErrorShown==-1){
                    Toast.makeText(Doc_infoActivity.this,"网络出问题了",Toast.LENGTH_SHORT).show();
                    networkErrorShown=1;
                }
            }
        }
    }

    /**
     * 关注(1)或取消关注医生
     * @param action
     * @return
     * @throws IOException
     */
    private String requestAttention(int action) throws IOException {
        // Action 1 POSTs to the save endpoint and any other value to the delete endpoint; both
        // send the current user id and doctorId. The call blocks, so callers run it off the main
        // thread, and a non-success status becomes an IOException.
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        String infoString;
        if (action == 1) {
            FormBody formBody = new FormBody.Builder()
                    .add("userId", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("attId", doctorId)
                    .build();
            Request request = new Request.Builder()
                    .url("http://api.example/yybl/userAttention/save")
                    .post(formBody)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                infoString = response.body().string();
                return infoString;
            } else {
                throw new IOException("Unexpected code " + response);
            }
        } else {
            FormBody formBody = new FormBody.Builder()
                    .add("userId", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("attId", doctorId)
                    .build();
            Request request = new Request.Builder()
                    .url("http://api.example/yybl/userAttention/delete")
                    .post(formBody)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                infoString = response.body().string();
                return infoString;
            } else {
                throw new IOException("Unexpected code " + response);
            }
        }

    }

    /**
     * 发送症状信息
     * @param toChatId
     * @param symptomText
     */
    private void sendSymptomMessage(String toChatId, String symptomText) {
        // The message is added to the local conversation before it is sent, so it appears in the
        // chat history; the send callbacks are empty, so the result is not reported.
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatId);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        //设置消息body
        TextMessageBody txtBody = new TextMessageBody("医生，我的症状是" + symptomText);
        message.addBody(txtBody);
        //设置接收人
        message.setReceipt(toChatId);
        //把消息加入到此会话对象中
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            public void onError(int code, String error) {


            }

            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess() {


            }
        });
    }

    /**
     * 加载服务数量
     * @param id
     */
    private void loadServerNum(String id) {

        // Asks for page 0 with size 1 because only the "total" field is read from the reply.
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        FormBody formBody = new FormBody.Builder()
                .add("doctorId", id)
                .add("page", "0")
                .add("pageSize", "1")
                .build();
        Request request = new Request.Builder()
                .url("http://api.example/yybl/doctor/findServerNum")
                .post(formBody)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String infoString = response.body().string();
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> result = gson.fromJson(infoString, type);
                // Gson parses numbers into an Object-valued map as Double, so the total arrives
                // as, for example, 12.0 and is stored as 12.
                double totalCount = (Double) result.get("total");
                serviceCount = (int) totalCount;
            } else {
                throw new IOException("Unexpected code " + response);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载评分组信息
     * @param id
     */
    private void loadAppraiseGroup(String id) {
        // Sends the current user id, token and doctor id; DoctorScore.getData turns the reply into
        // the map that updateViews reads.
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        FormBody formBody = new FormBody.Builder()
                .add("usrid", PreferenceManager.getInstance().getCurrentuserUsrid())
                .add("token", PreferenceManager.getInstance().getUserToken())
                .add("doctorId", id)
                .build();
        Request request = new Request.Builder()
                .url("http://api.example/yybl/userAppraiseDoctor/findApprGroupInf")
                .post(formBody)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String infoString = response.body().string();
                DoctorScore doctorScore = new DoctorScore();
                scoreData = doctorScore.getData(infoString);
            } else {
                throw new IOException("Unexpected code " + response);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Static so it can be called with any Context. The silent flag is inverted before it is set,
     * and a null platform leaves the platform choice to the user.
     */
    public static void showShareDialog(Context context, String platform, boolean silent) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(!silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        String title = "优医比邻";

        // text是分享文本
        String text = "在这里，不仅能随时随地实时对话附近好医生，更有数以亿计的科研，公益基金。传播健康，传播爱，邀请更多人加入，还能坐享永续收益。";

        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl("www.pgyer.com/yybl_android");

        String img = "http://api.example/yyblweixin/images/logo.png";

        oks.setImageUrl(img);
        // url是分享链接
        oks.setUrl("www.pgyer.com/yybl_android");


        oks.setText(text);
        // comment是我对这条分享的评论
        oks.setComment(text);
        // site是分享此内容的网站名称
        oks.setSite(title);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("www.pgyer.com/yybl_android");

        // venueName是分享社区名称
        oks.setVenueName(title);
        // venueDescription是分享社区描述
        oks.setVenueDescription(text);
        // Turns off QQ authorization support for sharing.
        oks.setShareFromQQAuthSupport(false);


        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Casts the view to FButton, so it must only be given the watch button. Status 1 and 2 use the
     * inverted colors with different texts; any other value restores the default colors and text.
     */
    private void setFollowButtonState(View view, int status) {
        FButton button = (FButton) view;
        if (1 == status) {
            button.setButtonColor(Color.parseColor("#FFFFFF"));
            button.setTextColor(Color.parseColor("#2cc9aa"));
            button.setText("已求助");
        } else if (2 == status) {
            button.setButtonColor(Color.parseColor("#FFFFFF"));
            button.setTextColor(Color.parseColor("#2cc9aa"));
            button.setText("等待验证");
        } else {
            button.setButtonColor(Color.parseColor("#2cc9aa"));
            button.setTextColor(Color.parseColor("#FFFFFF"));
            button.setText("求助");

        }
    }

    /**
     * 接受事件
     * @param event
     */
    public void onEventMainThread(CommentCountEvent event) {
        //显示服务评价数量
        if (event.getCount() > 0) {
            // EventBus delivers onEventMainThread on the main thread; a count of 0 or less leaves
            // the title as it was.
            commentTitleText.setText("用户评论(" + event.getCount() + ")");
        }

    }

}
