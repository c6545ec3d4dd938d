/*
 * Shows a doctor's profile built from the launching Intent: a serialized DoctorInfo plus name and
 * sex strings fill the text views, the sex icon and a circle-cropped avatar fetched by the
 * doctor's id. onCreate reads the extras first, then binds the views, then fills them, and
 * bindData depends on both earlier steps. Fan, service and visit counts and the follow state are
 * static fields of Doc_infoActivity, which this screen both reads and writes. Tapping the follow
 * view flips that shared state and the fan count on screen at once, then posts the change to the
 * server on a plain background thread.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@ActivityFragmentInject(contentViewId = R.layout.check_docexperence)
public class Check_docExperenceActivity extends MBaseActivity {

    ImageView avatarView;
    ImageView sexView;
    TextView nameView;
    TextView titleView;
    TextView majorView;
    TextView hospitalView;
    TextView serviceCountView;
    TextView fansView;
    TextView focusButton;
    TextView dutyView;
    TextView socialWorkView;
    TextView educationView;
    TextView collegeView;
    TextView teacherView;
    TextView workYearView;
    TextView paperView;
    TextView visitedCountView;

    /**
     * Comes from the "doctorInfo" serializable extra; bindData and requestAttention call its
     * getters with no null check, so the screen needs that extra.
     */
    DoctorInfo doctorInfo;

    String userName;
    /**
     * Read from the "userSex" extra: "0" picks the male icon, any other non-null value picks the
     * female icon, and null hides the icon.
     */
    String userSex;
    String photoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_docexperence);
        // Extras must be loaded before bindData reads doctorInfo and the strings, and initViews
        // must run before it so the view fields are set.
        loadIntentExtras();
        initViews();
        bindData();
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        sexView = (ImageView) findViewById(R.id.iv_sex);
        nameView = (TextView) findViewById(R.id.tv_name);
        titleView = (TextView) findViewById(R.id.tv_zhicheng);
        majorView = (TextView) findViewById(R.id.tv_major);
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        serviceCountView = (TextView) findViewById(R.id.tv_serviceCount);
        fansView = (TextView) findViewById(R.id.tv_fans);
        visitedCountView = (TextView) findViewById(R.id.tv_visitedCount);
        dutyView = (TextView) findViewById(R.id.tv_zhiwu);
        socialWorkView = (TextView) findViewById(R.id.tv_socialwork);
        educationView = (TextView) findViewById(R.id.tv_xueli);
        collegeView = (TextView) findViewById(R.id.tv_college);
        teacherView = (TextView) findViewById(R.id.tv_teacher);
        workYearView = (TextView) findViewById(R.id.tv_time);
        paperView = (TextView) findViewById(R.id.tv_paper);
        focusButton = (TextView) findViewById(R.id.tv_focus);
        // The listener is attached here, so tapping the follow view works only after initViews has
        // run.
        focusButton.setOnClickListener(new FocusClickListener());
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        doctorInfo = (DoctorInfo) this.getIntent().getSerializableExtra("doctorInfo");
        userName = intent.getStringExtra("userName");
        userSex = intent.getStringExtra("userSex");
        photoId = intent.getStringExtra("photoId");
    }

    private void bindData() {
        nameView.setText(userName);
        titleView.setText(doctorInfo.getProf());
        // Only publicFlag 0 or 2 shows the hospital name; any other value, such as 1, clears the
        // field to an empty string.
        if (doctorInfo.getPublicFlag() == 0||doctorInfo.getPublicFlag()==2) {
            hospitalView.setText(doctorInfo.getHospital());
        } else {
            hospitalView.setText("");
        }

        majorView.setText(doctorInfo.getDepartment());
        if (userSex != null) {
            if (userSex.equals("0")) {
                sexView.setBackgroundResource(R.drawable.ic_sex_man);
            } else {
                sexView.setBackgroundResource(R.drawable.ic_sex_woman);
            }
        } else {
            // INVISIBLE hides the icon but keeps its layout space, so the neighbouring views do
            // not shift.
            sexView.setVisibility(View.INVISIBLE);
        }
        dutyView.setText(doctorInfo.getDutyType());
        socialWorkView.setText(doctorInfo.getSocialService());
        educationView.setText(doctorInfo.getEducational());
        collegeView.setText(doctorInfo.getGdSchool());
        teacherView.setText(doctorInfo.getApprentice());
        workYearView.setText(doctorInfo.getWorkYear());
        paperView.setText(doctorInfo.getMainWorks());
        // Counts and follow state are read from static fields of Doc_infoActivity, so this screen
        // shows whatever that screen last stored; editing them here changes what Doc_infoActivity
        // sees too.
        fansView.setText(Doc_infoActivity.fansCount + "");
        serviceCountView.setText(Doc_infoActivity.serviceCount + "");
        visitedCountView.setText(Doc_infoActivity.visitedCount + "");

        // Only the followed case sets text here; when not followed, the text from the layout stays
        // as it is.
        if (Doc_infoActivity.isFocused) {
            focusButton.setText("已关注");
        }
        //设置头像
        Glide.with(this).load(EaseConstant.base_url + "psnPhoto/showImpl/" + doctorInfo.getId())
                .centerCrop()
                .placeholder(R.drawable.doc_deault_avatar)
                .transform(new GlideCircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(avatarView);
    }

    /**
     * Toggles follow state on each tap, using the static Doc_infoActivity.isFocused as the single
     * source of truth, not the text on the view.
     */
    class FocusClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!Doc_infoActivity.isFocused) {
                focusButton.setText("已关注");
                Doc_infoActivity.isFocused = true;
                // The count and the label change before the server answers. If requestAttention
                // throws, the catch only prints the trace, so the local change stays as it is.
                Doc_infoActivity.fansCount = Doc_infoActivity.fansCount + 1;
                fansView.setText(Doc_infoActivity.fansCount + "");
                // requestAttention blocks on a synchronous OkHttp call, and Android does not allow
                // network access on the main thread, so the call runs on a new Thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String result = null;
                        try {
                            result = requestAttention(1);
                            Log.e("Doc_info", result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        System.out.print(result);
                    }
                }).start();
            } else {
                Doc_infoActivity.isFocused = false;
                focusButton.setText("+关注");
                Doc_infoActivity.fansCount = Doc_infoActivity.fansCount - 1;
                // Keeps the displayed count at zero or above: a count of 0 followed by an unfollow
                // gives -1, which is reset to 0.
                if (Doc_infoActivity.fansCount < 0) {
                    Doc_infoActivity.fansCount = 0;
                }
                fansView.setText(Doc_infoActivity.fansCount + "");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = null;
                        try {
                            // Any value other than 1 takes the delete branch of requestAttention,
                            // so 0 here means unfollow.
                            result = requestAttention(0);
                            Log.e("Doc_info", result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * Left empty; the views are looked up in initViews, which onCreate calls.
     */
    @Override
    protected void initView() {

    }

    /**
     * 关注或取消关注医生
     *
     * @param judge 1 关注，其他值取消关注
     * @return 服务器返回的内容
     * @throws IOException 请求失败时
     */
    private String requestAttention(final int judge) throws IOException {
        // Both branches send the same form of current user id and doctor id; they differ only in
        // the target URL, USERATTENTIONSAVE when judge is 1 and USERATTENTIONDELETE otherwise. The
        // call blocks, so the caller must be off the main thread.
        String requestString = null;
        OkHttpClient okHttpClient = OkHttpClientManager.getInstance().getClient();
        if (judge == 1) {
            FormBody body = new FormBody.Builder()
                    .add("userId", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("attId", doctorInfo.getId())
                    .build();
            Request request = new Request.Builder()
                    .url(YouYibilingConstant.USERATTENTIONSAVE)
                    .post(body)
                    .build();
            // execute() runs the request on the calling thread and returns only when the response
            // headers have arrived or an IOException is thrown.
            Response response = okHttpClient.newCall(request).execute();
            // isSuccessful() is true only for HTTP 2xx codes; any other code is turned into an
            // IOException that describes the response.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            } else {
                // string() reads the whole body into memory and closes it.
                requestString = response.body().string();
            }
            return requestString;
        } else {
            FormBody body = new FormBody.Builder()
                    .add("userId", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("attId", doctorInfo.getId())
                    .build();
            Request request = new Request.Builder()
                    .url(YouYibilingConstant.USERATTENTIONDELETE)
                    .post(body)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            } else {
                requestString = response.body().string();
            }
            return requestString;
        }
    }
}
