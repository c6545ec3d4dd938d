/*
 * Edits one text detail of a doctor, either the hospital or the department, saves it to the server
 * and returns it to the caller. readArguments takes the mode, doctor id and starting text from the
 * launching intent; initViews fills the field, sets the headings for the mode and wires the save
 * button. A non-empty entry is posted by updateDoctorInfo on a worker thread, after which the
 * screen finishes with RESULT_OK and the text under "data". A network failure shows a toast and
 * keeps the screen open.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import cn.weltanor.YouYibiling.R;

import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import info.hoang8f.widget.FButton;

import java.io.IOException;

public class Renzheng_normalActivity extends BaseActivity {
    private EditText inputEditText;
    String initialText;
    /**
     * 1 selects hospital and 2 department; any other value keeps the layout's own headings and
     * sets no server field name.
     */
    int mode=0;
    private TextView titleView;
    private TextView subtitleView;
    FButton saveButton;
    String doctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzheng_normal);
        readArguments();
        initViews();

    }

    private void readArguments() {
        Bundle bd=getIntent().getBundleExtra("Bundle");
        // getInt returns 0 when the key is absent, which matches neither mode.
        mode=bd.getInt("whichActivity");
        doctorId=bd.getString("doctorId");
        initialText=bd.getString("data");
    }

    private void initViews() {
        inputEditText= (EditText) findViewById(R.id.et_input);
       titleView=(TextView)findViewById(R.id.tv_title);
       subtitleView=(TextView)findViewById(R.id.tv_text);
        inputEditText.setText(initialText);
        if (mode==1){
            titleView.setText("所在医院");
            subtitleView.setText("请输入您就职的医院");
        }
        if (mode==2){
            titleView.setText("所在科室");
            subtitleView.setText("请输入您所在的科室");
        }
        saveButton=(FButton)findViewById(R.id.btn_save);
       saveButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Reads the field when it runs, not when it is created, so the returned text is
               // whatever the field holds at that moment.
               final Runnable returnData = new Runnable() {
                   @Override
                   public void run() {
                       Intent intent=new Intent();
                       intent.putExtra("data",inputEditText.getText().toString());
                       setResult(RESULT_OK,intent);
                       finish();
                   }
               };
               //当输入为空时，不保存，执行返回
                if (!inputEditText.getText().toString().equals("")){
                    // updateDoctorInfo blocks on the network, so it runs off the main thread and
                    // reports success or failure back through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String result = updateDoctorInfo(inputEditText.getText().toString(),doctorId,mode);
                                Log.i("Renzheng_normalActivity",result);
                                runOnUiThread(returnData);
                            } catch (IOException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Renzheng_normalActivity.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();

                } else {
                    // Runs directly on the UI thread, so the caller still gets RESULT_OK, here
                    // with an empty "data" string.
                    returnData.run();
                }
           }
       });

    }

    /**更新医生信息
     * 需要传入的数据为：
     *              1.hospital 所在医院
     *              2.department 所在科室
     */
    private String updateDoctorInfo(String text,String doctorId,int mode) throws IOException {

        // Both names stay null unless mode is 1 or 2; for mode 1 the form becomes id,
        // updateFields=hospital, hospital=text.
        String updateField = null;
        String fieldName =null;
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        if (mode==1){
            updateField="hospital";
            fieldName="hospital";
        }else if (mode==2){
            updateField="department";
            fieldName="department";
        }
        FormBody body = new FormBody.Builder()
                .add("id",doctorId)
                .add("updateFields",updateField)
                .add(fieldName, text)
                .build();
        String url="http://server.example/app/doctor/update";
        Request requestPost = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Synchronous call; a non-2xx status becomes an IOException, which the caller reports with
        // the error toast, and on success the body text is only logged.
        Response response = client.newCall(requestPost).execute();
        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
        return response.body().string();
    }
}
