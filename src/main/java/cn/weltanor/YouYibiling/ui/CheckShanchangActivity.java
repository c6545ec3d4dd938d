/*
 * Shows a detail screen for one doctor's listed speciality. onCreate reads the doctor object and
 * display strings from the launching Intent, binds the layout's views, then fills them. The
 * follower, service and visit counts and the follow state come from static fields of
 * Doc_infoActivity, so this screen and that one share them. Tapping the follow label flips that
 * shared state and updates the label and follower count on the UI thread. It then starts a
 * background thread that calls updateAttention to post the save or delete request with OkHttp.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@ActivityFragmentInject(contentViewId = R.layout.activity_shanchang_detail)
public class CheckShanchangActivity extends MBaseActivity {

    /**
     * Arrives as a Serializable Intent extra and supplies the title, department, hospital,
     * visibility flag and the id used for the avatar URL and the follow requests.
     */
    DoctorInfo doctorInfo;
    String spName;
    String spFreqMethod;
    ImageView avatarView;
    ImageView sexView;
    TextView nameView;
    TextView profView;
    TextView majorView;
    TextView hospitalView;
    TextView serviceCountView;
    TextView fansView;
    TextView focusView;
    TextView visitedCountView;
    TextView diseaseView;
    TextView methodView;

    /**
     * Display values passed by the caller; the name shown comes from userName, not from
     * doctorInfo.
     */
    String userName;
    String userSex;
    String photoId;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here as well as in the annotation, and it must be in place before
        // bindViews looks up the views.
        setContentView(R.layout.activity_shanchang_detail);

        // Order matters: populateViews dereferences doctorInfo and the bound views, so the extras
        // are read and the views found first. A missing doctorInfo extra makes populateViews
        // throw.
        readIntentExtras();
        bindViews();
        populateViews();
    }

    private void readIntentExtras() {
        doctorInfo = (DoctorInfo) getIntent().getSerializableExtra("doctorInfo");
        spName=getIntent().getStringExtra("spName");
        spFreqMethod=getIntent().getStringExtra("spFreqMethod");

        userName=getIntent().getStringExtra("userName");
        userSex=getIntent().getStringExtra("userSex");
        photoId=getIntent().getStringExtra("photoId");
        userId=getIntent().getStringExtra("userId");

    }

    private void bindViews() {
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        sexView = (ImageView) findViewById(R.id.iv_sex);
        nameView = (TextView) findViewById(R.id.tv_name);
        profView = (TextView) findViewById(R.id.tv_zhicheng);
        majorView = (TextView) findViewById(R.id.tv_major);
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        serviceCountView = (TextView) findViewById(R.id.tv_serviceCount);
        fansView = (TextView) findViewById(R.id.tv_fans);
        visitedCountView = (TextView) findViewById(R.id.tv_visitedCount);

        diseaseView = (TextView) findViewById(R.id.tv_disease);
        methodView = (TextView) findViewById(R.id.tv_method);

        focusView = (TextView) findViewById(R.id.tv_focus);
        focusView.setOnClickListener(new FocusClickListener());
    }

    private void populateViews() {
        nameView.setText(userName);
        profView.setText(doctorInfo.getProf());

        // The hospital is shown only when publicFlag is 0 or 2. For any other value, such as 1,
        // the field is blanked, which also clears any text the layout gave it.
        if(doctorInfo.getPublicFlag()==0||doctorInfo.getPublicFlag()==2) {
            hospitalView.setText(doctorInfo.getHospital());
        }
        else {
            hospitalView.setText("");
        }
        majorView.setText(doctorInfo.getDepartment());

        // A null sex extra hides the icon but keeps its space (INVISIBLE, not GONE). "0" picks the
        // male icon, and any other value, such as "1", picks the female one.
        if(userSex!=null)
        {
            if (userSex.equals("0")) {
                sexView.setBackgroundResource(R.drawable.ic_sex_man);
            } else {
                sexView.setBackgroundResource(R.drawable.ic_sex_woman);
            }
        }
        else
        {
            sexView.setVisibility(View.INVISIBLE);
        }

        diseaseView.setText(spName);
        methodView.setText(spFreqMethod);

        // The counts are read from static fields of Doc_infoActivity, so they show whatever that
        // screen last stored.
        fansView.setText("" + Doc_infoActivity.fansCount);

        serviceCountView.setText("" + Doc_infoActivity.serviceCount);
        visitedCountView.setText("" + Doc_infoActivity.askCount);
        // Only the followed label is set here; when not followed, the view keeps the text from the
        // layout.
        if (Doc_infoActivity.isFocused == true) {
            focusView.setText("已关注");
        }
        if(doctorInfo.getPublicFlag()==0||doctorInfo.getPublicFlag()==1) {
            // The avatar is fetched from the server by doctor id with disk caching off, so a
            // changed photo is downloaded again. It is centre-cropped, drawn round, and a default
            // placeholder shows until it loads.
            Glide.with(this)
                    .load(EaseConstant.base_url + "psnPhoto/showImpl/" + doctorInfo.getId())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).centerCrop()
                    .placeholder(R.drawable.doc_deault_avatar).transform(new GlideCircleTransform(this))
                    .into(avatarView);
        }
        else{

            Glide.with(this)
                    .load(EaseConstant.base_url + "psnPhoto/showImpl/" + doctorInfo.getId())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).centerCrop()
                    .placeholder(R.drawable.doc_deault_avatar).transform(new GlideCircleTransform(this))
                    .into(avatarView);
        }
    }

    /**
     * An inner (non-static) class, so it can reach the activity's views and doctorInfo.
     */
    class FocusClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Follow state lives in static fields of Doc_infoActivity, shared with that screen. The
            // label, flag and count change here at once, before the server answers, and are never
            // rolled back if the request fails.
            if (Doc_infoActivity.isFocused == false) {
                focusView.setText("已关注");
                Doc_infoActivity.isFocused = true;
                Doc_infoActivity.fansCount++;
                fansView.setText("" + Doc_infoActivity.fansCount);
                // The request runs on a plain thread because updateAttention blocks on the network
                // call, which Android does not allow on the main thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String result = null;
                        try {
                            result = updateAttention(1);
                            // Reached only when the request succeeds; an IOException skips this
                            // line and leaves result null.
                            Log.e("Doc_info", result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        System.out.print(result);
                    }
                }).start();

            } else {
                Doc_infoActivity.isFocused = false;
                focusView.setText("+关注");

                // Clamped at zero: a count of 0 would become -1 here and is reset to 0.
                Doc_infoActivity.fansCount--;
                if (Doc_infoActivity.fansCount < 0)
                    Doc_infoActivity.fansCount = 0;
                fansView.setText("" + Doc_infoActivity.fansCount);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Log.e("Doc_info", updateAttention(0));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        }

    }

    @Override
    protected void initView() {

    }

    /**
     * Saves the attention to the doctor when flag is 1, otherwise deletes it.
     */
    private String updateAttention(int flag) throws IOException {
        // Flag 1 posts to the save URL; any other value, including the 0 the listener passes,
        // posts to the delete URL. Both requests send the logged-in user's id and the doctor id as
        // form fields. The call blocks, a non-2xx response becomes an IOException, and on success
        // the response body text is returned.
        Response response;
        String result = null;
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        if (flag == 1) {
            FormBody requestBody = new FormBody.Builder().add("userId", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("attId", doctorInfo.getId()).build();
            Request request = new Request.Builder().url(YouYibilingConstant.USERATTENTIONSAVE).post(requestBody).build();
            response = client.newCall(request).execute();
            if (response.isSuccessful())
                result = response.body().string();
            else throw new IOException("Unexpected code " + response);
        } else {
            FormBody requestBody = new FormBody.Builder().add("userId", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("attId", doctorInfo.getId()).build();
            Request request = new Request.Builder().url(YouYibilingConstant.USERATTENTIONDELETE).post(requestBody).build();
            response = client.newCall(request).execute();
            if (response.isSuccessful())
                result = response.body().string();

            else throw new IOException("Unexpected code " + response);
        }
        return result;
    }
}
