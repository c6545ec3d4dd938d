/*
 * Loads the current user's doctor experience profile from the server, shows it in an editable
 * form, and uploads the edited form. onCreate binds the views and starts LoadDoctorInfoTask. That
 * task shows a progress dialog, reads the doctor id from PreferenceManager and fetches the profile
 * off the UI thread, then fills the form and dismisses the dialog on the UI thread. Tapping save
 * builds a map from the form on a worker thread and sends it. That map needs the doctorId and
 * doctorInfo the task writes, so saving only works after a successful load.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@ActivityFragmentInject(contentViewId = R.layout.activity_doc_experience)
public class DocExperienceActivity extends MBaseActivity {
    private TextView saveView;
    private String doctorId;
    /**
     * Left null when the request throws IOException. fillForm then says so and throws, no field is
     * filled, and collectFormData refuses the blank form.
     */
    private DoctorInfo doctorInfo;
    /**
     * Kept so onDestroy can reach the task's progress dialog.
     */
    private LoadDoctorInfoTask loadTask;
    /**
     * These five text fields and two radio groups are bound in bindViews, written by fillForm and
     * read by collectFormData, so adding a form field means changing all three.
     */
    EditText positionEdit;
    EditText socialWorkEdit;
    EditText collegeEdit;
    EditText teacherEdit;
    EditText paperEdit;
    RadioGroup educationGroup;
    RadioGroup workYearGroup;


    /**
     * Left empty; this screen binds its views in bindViews, called from onCreate.
     */
    @Override
    protected void initView() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_experience);

        // Views must be bound before the task starts, because its onPostExecute writes into them
        // through fillForm. The task's constructor shows the progress dialog at once, here on the
        // UI thread.
        bindViews();
        loadTask = new LoadDoctorInfoTask(this);
        loadTask.execute();
    }

    /**
     * The loading dialog belongs to this screen's window, so it closes with the screen (closed or
     * rotated while loading); the task's later dismiss then finds it closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadTask.dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called from the load task's background thread; the id is read later on the save thread by
     * collectFormData.
     */
    private void setDoctorId(String originId) {
        doctorId = originId;
    }

    private void bindViews() {


        SaveClickListener saveClickListener = new SaveClickListener();
        saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setOnClickListener(saveClickListener);
        positionEdit = (EditText) findViewById(R.id.et_zhiwu);
        socialWorkEdit = (EditText) findViewById(R.id.et_socialwork);
        collegeEdit = (EditText) findViewById(R.id.et_college);
        teacherEdit = (EditText) findViewById(R.id.et_teacher);
        paperEdit = (EditText) findViewById(R.id.et_paper);
        educationGroup = (RadioGroup) findViewById(R.id.rg_xueli);
        workYearGroup = (RadioGroup) findViewById(R.id.rg_time);
    }

    /**
     * Copies the loaded profile into the form. A text field is written only when its stored value
     * is non-null and non-empty; otherwise the edit box keeps its current text. Each radio group
     * is checked only on an exact match with one of three labels, and any other stored value
     * leaves the group as it was. When nothing was loaded it shows the network-error toast first
     * and then throws.
     */
    private void fillForm() throws Exception {
        if (doctorInfo == null) {
            Toast.makeText(this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
            throw new Exception("the network is wrong!");
        }
        if (!(doctorInfo.getDutyType() == null || doctorInfo.getDutyType().equals(""))) {
            positionEdit.setText(doctorInfo.getDutyType().toString());
        }
        if (!(doctorInfo.getSocialService() == null || doctorInfo.getSocialService().equals(""))) {
            socialWorkEdit.setText(doctorInfo.getSocialService().toString());
        }
        // Example: a stored value equal to the second label checks rb_shuoshi, and collectFormData
        // maps rb_shuoshi back to that same label, so an untouched form saves what it loaded.
        String education = doctorInfo.getEducational().toString();
        if (education.equals("本科及以下")) {
            educationGroup.clearCheck();
            educationGroup.check(R.id.rb_benke);
        } else if (education.equals("硕士")) {
            educationGroup.clearCheck();
            educationGroup.check(R.id.rb_shuoshi);
        } else if (education.equals("博士")) {
            educationGroup.clearCheck();
            educationGroup.check(R.id.rb_boshi);
        }
        if (!(doctorInfo.getMainWorks() == null || doctorInfo.getMainWorks().equals(""))) {
            paperEdit.setText(doctorInfo.getMainWorks().toString());
        }
        if (!(doctorInfo.getGdSchool() == null || doctorInfo.getGdSchool().equals(""))) {
            collegeEdit.setText(doctorInfo.getGdSchool().toString());
        }
        if (!(doctorInfo.getApprentice() == null || doctorInfo.getApprentice().equals(""))) {
            teacherEdit.setText(doctorInfo.getApprentice().toString());
        }
        // Same matching as education: the three labels pair in order with rb_five, rb_morefive and
        // rb_moreseven, and collectFormData writes them back by the same pairs.
        String workYear = doctorInfo.getWorkYear().toString();
        if (workYear.equals("五年以下")) {
            workYearGroup.clearCheck();
            workYearGroup.check(R.id.rb_five);
        } else if (workYear.equals("五到七年")) {
            workYearGroup.clearCheck();
            workYearGroup.check(R.id.rb_morefive);
        } else if (workYear.equals("七年以上")) {
            workYearGroup.clearCheck();
            workYearGroup.check(R.id.rb_moreseven);
        }

    }

    /**
     * Builds the upload map: the doctor id under "id" plus one entry per form field. Some keys,
     * such as zhiwu and gdSchool, differ from the DoctorInfo getter names fillForm reads. Runs on
     * the save thread.
     */
    private Map<String, Object> collectFormData() throws Exception {
        Map<String, Object> result = new HashMap<>();
        // The id and the profile are only known once LoadDoctorInfoTask has loaded them. Saving
        // before that, or after a failed load, aborts the whole upload, so a blank form never
        // overwrites the stored profile.
        if (doctorId == null || doctorInfo == null) {
            throw new Exception("the id is null");
        }
        result.put("id", doctorId);
        if (positionEdit.getText() == null || positionEdit.getText().equals("")) {
            result.put("zhiwu", null);
        } else {
            result.put("zhiwu", positionEdit.getText().toString());
        }
        if (socialWorkEdit.getText() == null || socialWorkEdit.getText().equals("")) {
            result.put("socialService", null);
        } else {
            result.put("socialService", socialWorkEdit.getText().toString());
        }
        // Radio groups map back to labels by id. Any id other than rb_benke or rb_shuoshi,
        // including -1 when nothing is checked, sends the third label.
        if (educationGroup.getCheckedRadioButtonId() == R.id.rb_benke) {
            result.put("educational", "本科及以下");

        } else if (educationGroup.getCheckedRadioButtonId() == R.id.rb_shuoshi) {
            result.put("educational", "硕士");
        } else {
            result.put("educational", "博士");
        }
        // As above, any id but rb_five or rb_morefive, including no selection, sends the third
        // work-year label.
        if (workYearGroup.getCheckedRadioButtonId() == R.id.rb_five) {
            result.put("workYear", "五年以下");

        } else if (workYearGroup.getCheckedRadioButtonId() == R.id.rb_morefive) {
            result.put("workYear", "五到七年");
        } else {
            result.put("workYear", "七年以上");
        }
        if (paperEdit.getText() == null || paperEdit.getText().equals("")) {
            result.put("mainWorks", null);
        } else {
            result.put("mainWorks", paperEdit.getText().toString());
        }
        if (collegeEdit.getText() == null || collegeEdit.getText().equals("")) {
            result.put("gdSchool", null);
        } else {
            result.put("gdSchool", collegeEdit.getText().toString());
        }

        if ((teacherEdit.getText() == null || teacherEdit.getText().equals(""))) {
            result.put("apprentice", null);
        } else {
            result.put("apprentice", teacherEdit.getText().toString());
        }

        return result;
    }

    /**
     * Runs on the task's background thread because it makes the server request. Only IOException
     * is caught, and then doctorInfo keeps its earlier value, which is null on this screen's
     * single load. The task ignores the return value and relies on the field.
     */
    private DoctorInfo loadDoctorInfo() {

        try {
            String jsonString = YouYibilingConstant.DoctorInfo(doctorId);

            doctorInfo = new Gson().fromJson(jsonString, DoctorInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return doctorInfo;
    }

    /**
     * Built on the UI thread in onCreate; the constructor shows the dialog before execute is
     * called. The dialog is dismissed in showResult whether fillForm succeeds or throws.
     */
    class LoadDoctorInfoTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        public LoadDoctorInfoTask(Context context) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            return fetchInBackground(unused);
        }

        protected Void fetchInBackground(Void... unused) {
            // The id is fetched here, off the UI thread, before the profile request that needs it.
            DocExperienceActivity.this.setDoctorId(PreferenceManager.getInstance().getCurrentuserUsrid());

            //從服務端獲得用戶信息
            DocExperienceActivity.this.loadDoctorInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            showResult(s);
        }

        /**
         * Runs on the UI thread after the fetch. fillForm's exception is only logged, and the
         * dialog is closed afterwards either way, so a failed load does not leave it showing.
         */
        protected void showResult(Void unused) {
            try {
                DocExperienceActivity.this.fillForm();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }

    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the save view uses this listener, so tv_save is the single case.
            switch (v.getId()) {

                case R.id.tv_save:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The upload runs on its own thread and reads the form views
                                // there. The activity closes once the server has stored the
                                // form; on failure it stays open and says so.
                                String LoginResult = YouYibilingConstant.sendDocexperience(DocExperienceActivity.this.collectFormData());
                                Log.e("DocExperienceActivity", LoginResult);
                                // finish and the Toast below are posted to the UI thread, since a
                                // Toast needs a looper that this plain thread lacks.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DocExperienceActivity.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
            }

        }
    }
}
