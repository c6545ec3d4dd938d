/*
 * Loads the current doctor's specialty record of five text values from the server, shows it in
 * five edit boxes, and uploads edits. The doctor id is read from PreferenceManager in onCreate
 * before any load starts. LoadSpecialInfoTask fetches the record off the UI thread and then fills
 * the form on it through fillForm. The title bar's right area saves by sending collectFormData's
 * map from a worker thread, and closes the screen on success.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.DoctorSpecialInfo;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@ActivityFragmentInject(contentViewId = R.layout.activity_doc_shanchang)
public class DocShanchangActivity extends MBaseActivity {
    /**
     * Starts empty and is replaced in onCreate before the first load, so every load and save uses
     * the stored user id.
     */
    private String doctorId="";
    private EaseTitleBar titleBar;
    private EditText diseaseEdit;
    private EditText symptomEdit;
    private EditText medicineEdit;
    private EditText secondSymptomEdit;
    private EditText methodEdit;
    /**
     * Written by the load task's background thread and read by fillForm on the UI thread after
     * each load.
     */
    private DoctorSpecialInfo specialInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_shanchang);
        bindViews();
        // Set before the first task executes, because loadSpecialInfo sends this id and fillForm
        // compares the record's id against it.
        setDoctorId(PreferenceManager.getInstance().getCurrentuserUsrid());
        new LoadSpecialInfoTask().execute();
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save uploads on a plain thread. The activity closes once the server has stored
                // the form; on failure it stays open and says so.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // collectFormData reads the edit boxes on this worker thread. A null
                            // id throws and takes the same toast path as a failed upload.
                            String LoginResult = YouYibilingConstant.sendDoc_shanchang(DocShanchangActivity.this.collectFormData());
                            Log.e("Doc_shanchangActivity", LoginResult);
                            // finish and the Toast are posted back to the UI thread, since a Toast
                            // needs a looper that this thread lacks.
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
                                    Toast.makeText(DocShanchangActivity.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts a fresh load on every return to the foreground, including the first, right after
        // the load onCreate started. Each load that finishes refills the form from the server
        // record.
        new LoadSpecialInfoTask().execute();
    }
    /**
     * Left empty; views are bound in bindViews from onCreate.
     */
    @Override
    protected void initView() {

    }
    private void setDoctorId(String originId) {
        doctorId = originId;
    }
    private void bindViews(){
        diseaseEdit = (EditText)findViewById(R.id.et_disease);
        symptomEdit = (EditText)findViewById(R.id.et_biaoxian);
        medicineEdit = (EditText)findViewById(R.id.et_medicince);
        secondSymptomEdit = (EditText)findViewById(R.id.et_biaoxian2);
        methodEdit = (EditText)findViewById(R.id.et_method);
        titleBar = (EaseTitleBar)findViewById(R.id.title_bar);
    }
    /**
     * Builds the upload map: the id under doctorId, and each edit box under the key named like the
     * DoctorSpecialInfo getter that fillForm reads it from. For example, spName pairs with
     * getSpName, so a saved value reloads into the same box.
     */
    private Map<String, Object> collectFormData() throws Exception{
        Map<String, Object> result = new HashMap<>();
        if (doctorId == null){
            throw new Exception("the id is null");
        }
        result.put("doctorId", doctorId);

        if  (diseaseEdit.getText() == null || diseaseEdit.getText().equals("")){
            result.put("spName", null);
        }else {

            result.put("spName", diseaseEdit.getText().toString());
        }
        if  (symptomEdit.getText() == null || symptomEdit.getText().equals("")){
            result.put("spDesc", null);
        }else {

            result.put("spDesc", symptomEdit.getText().toString());
        }
        if  (medicineEdit.getText() == null || medicineEdit.getText().equals("")){
            result.put("spMedi", null);
        }else {

            result.put("spMedi", medicineEdit.getText().toString());
        }
        if  (secondSymptomEdit.getText() == null || secondSymptomEdit.getText().equals("")){
            result.put("spSecDesc", null);
        }else {
            result.put("spSecDesc", secondSymptomEdit.getText().toString());
        }
        if  (methodEdit.getText() == null || methodEdit.getText().equals("")){
            result.put("spFreqMethod", null);
        }else {
            result.put("spFreqMethod", methodEdit.getText().toString());
        }
        return result;
    }
    /**
     * Runs on the task's background thread. Only IOException is caught, and specialInfo then keeps
     * its earlier value. That value is null until a load succeeds, but a later failed reload
     * leaves the previous record in place for fillForm.
     */
    private DoctorSpecialInfo loadSpecialInfo(){

        try {
            String jsonString = YouYibilingConstant.DoctorSpecialInfo(doctorId);

            specialInfo = new Gson().fromJson(jsonString, DoctorSpecialInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return specialInfo;
    }
    /**
     * Fills the form only when a record exists and belongs to the current doctor id. When no record
     * could be loaded it says so and closes the screen, so a blank form is never saved over the
     * stored one. Otherwise it throws, and the caller just logs it.
     */
    private void fillForm() throws Exception{
        if (specialInfo == null){
            Toast.makeText(this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
            throw new Exception("the network is wrong!");
        }
        // A record for another id is not shown: the form keeps what it had, and the caller logs
        // the exception.
        if (!(specialInfo.getDoctorId().equals(doctorId))){
            throw new Exception("the doctorId is wrong ");
        }
        // Each of the five values is copied only when non-empty, so an empty stored value leaves
        // the edit box's current text.
        String pName = specialInfo.getSpName().toString();
        if (pName == null || pName.equals("")){

        }else {
            diseaseEdit.setText(pName);
        }
        String age = specialInfo.getSpDesc().toString();
        if (age == null || age.equals("")){

        }else {
            symptomEdit.setText(age);
        }
        String source = specialInfo.getSpMedi().toString();
        if (source == null || source.equals("")){

        }else {
            medicineEdit.setText(source);
        }
        String firstClass = specialInfo.getSpSecDesc().toString();
        if (firstClass == null || firstClass.equals("")){

        }else {
            secondSymptomEdit.setText(firstClass);
        }
        String secondClass = specialInfo.getSpFreqMethod().toString();
        if (secondClass == null || secondClass.equals("")){

        }else {
            methodEdit.setText(secondClass);
        }
    }
    /**
     * Background load with no progress dialog. A load that yields no record is told by fillForm;
     * other failures surface only in the log.
     */
    class LoadSpecialInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... unused) {
            return fetchInBackground(unused);
        }

        protected Void fetchInBackground(Void... unused) {

            //從服務端獲得用戶信息
            DocShanchangActivity.this.loadSpecialInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void s){
            showResult(s);
        }

        /**
         * Runs on the UI thread after the fetch, so fillForm may touch the views and call finish.
         */
        protected void showResult(Void unused){
            try {
                DocShanchangActivity.this.fillForm();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
