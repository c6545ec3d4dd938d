/*
 * Edits a doctor's department. The choice is either specialist with a typed name, or general,
 * which is stored as the label "全科". onCreate has to bind the views first, then read the
 * arguments, which set the radio buttons and selectedType, then run setupViews, which reads
 * selectedType. Saving runs on a background thread and posts the value to the server with
 * updateDepartment. On success it returns the saved value under "data" with RESULT_OK and
 * finishes.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_in_department
)
public class InDepartmentActivity extends MBaseActivity {

    private TextView titleView;
    private TextView hintView;
    private EditText departmentInput;
    TextView saveButton;
    String doctorId,departmentData;
    private LinearLayout departmentLayout;
    private RadioGroup radioGroup = null;
    private RadioButton specialRadio = null;
    private RadioButton generalRadio = null;
    /**
     * Only ever assigned from typeSpecific or typeGeneral, so the == comparisons below compare
     * those same Integer references. It is null until loadArguments runs.
     */
    private Integer selectedType = null;
    //单选按钮区分值 专科为 0 全科为 1
    private Integer typeSpecific = 0;
    private Integer typeGeneral =1;
    //表示全科
    private String allDepartmentsLabel = "全科";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_department);
        bindViews();
        loadArguments();
        setupViews();
    }

    @Override
    protected void initView() {

    }

    private void loadArguments() {
        Intent intent = getIntent();
        // The doctor id and the current department are read from a nested Bundle stored under the
        // key "Bundle".
        Bundle arguments = intent.getBundleExtra("Bundle");
        doctorId = arguments.getString("doctorId");
        departmentData = arguments.getString("data");
        // Only an exact match with the general label selects general. Any other text counts as a
        // specialist department.
        if(departmentData.equals(allDepartmentsLabel)){
            generalRadio.setChecked(true);
            specialRadio.setChecked(false);
            // INVISIBLE hides the input row but keeps its space in the layout.
            departmentLayout.setVisibility(View.INVISIBLE);
            selectedType = typeGeneral;

        }else {
            generalRadio.setChecked(false);
            specialRadio.setChecked(true);
            selectedType = typeSpecific;
        }
    }


    private void bindViews() {
        departmentInput = (EditText) findViewById(R.id.et_input);
        titleView = (TextView) findViewById(R.id.tv_title);
        hintView = (TextView) findViewById(R.id.tv_text);
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        specialRadio = (RadioButton) findViewById(R.id.rb_zhuanke);
        generalRadio = (RadioButton)findViewById(R.id.rb_quanke);
        departmentLayout = (LinearLayout)findViewById(R.id.ll_keshi);
    }

    private void setupViews() {

        // A specialist is prefilled with the current department, while general starts with an
        // empty input.
        if(selectedType == typeSpecific){
            departmentInput.setText(departmentData);
        }else if(selectedType == typeGeneral){
            departmentInput.setText("");
        }
        titleView.setText("所在科室");
        hintView.setText("请输入您所在的科室");
        saveButton = (TextView)findViewById(R.id.tv_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // updateDepartment makes a blocking HTTP call, so the whole save runs off the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            final Intent intent = new Intent();

                            //专科情况下的处理
                            if (selectedType == typeSpecific) {

                                //输入的科室不为空
                                if (!departmentInput.getText().toString().equals("")) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The result intent carries the typed text, which is
                                                // read again when this inner thread runs.
                                                intent.putExtra("data", departmentInput.getText().toString());
                                                updateDepartment(departmentInput.getText().toString(), doctorId);
                                                setResult(Activity.RESULT_OK, intent);
                                                finish();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();

                                } else {
                                    // Called from a worker thread, which is why
                                    // showEmptyDepartmentDialog posts its show to the UI thread.
                                    showEmptyDepartmentDialog();
                                }
                            }
                            //全科
                            else if (selectedType == typeGeneral) {

                                // For general, the label itself is both sent to the server and
                                // returned to the caller.
                                intent.putExtra("data", allDepartmentsLabel);
                                updateDepartment(allDepartmentsLabel, doctorId);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        } catch (IOException e) {
                            // A failed request is only printed. The activity stays open and no
                            // result is set.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });


        //单选按钮改变
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Switching the radio button only toggles the input row and selectedType. Any text
                // already typed is kept.
                if (checkedId == specialRadio.getId()){
                    departmentLayout.setVisibility(View.VISIBLE);
                    selectedType = typeSpecific;
                }else if (checkedId == generalRadio.getId()){
                    departmentLayout.setVisibility(View.INVISIBLE);
                    selectedType = typeGeneral;
                }
            }
        });

    }

    protected void showEmptyDepartmentDialog() {
        final AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage("请输入您所在的科室");
        build.setTitle("提示");
        build.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The builder is created on the calling thread, but the dialog is shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                build.create().show();
            }
        });


    }


    /**
     * Posts a form with the doctor id, updateFields set to "department", and the new value. It
     * blocks until the reply arrives, returns the body text for a 2xx status, and otherwise throws
     * an IOException that includes the response.
     */
    private String updateDepartment(String string,String doctorId) throws IOException {

        String url = YouYibilingConstant.DOCTOR_INFO_UPDATE;
        OkHttpClient mClient = OkHttpClientManager.getInstance().getClient();
        FormBody body = new FormBody.Builder()
                .add("id",doctorId )
                .add("updateFields", "department")
                .add("department", string)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            throw new IOException("Unexpected code " + response);
        }
    }
}
