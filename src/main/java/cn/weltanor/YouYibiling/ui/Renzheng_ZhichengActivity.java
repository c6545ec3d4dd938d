/*
 * Lets the user pick one of seven professional titles for a doctor, saves the choice to the
 * server, then returns it to the calling screen. onCreate reads the doctor id and current title
 * from the launching intent. initViews then preselects the matching radio button and wires every
 * row and button to one shared click listener, which picks a button by the clicked view's tag. The
 * save listener posts the choice on a worker thread via updateProfession. Back on the UI thread it
 * either finishes with result code 110 and the chosen title, or shows an error toast and stays
 * open.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import cn.weltanor.YouYibiling.R;

import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import info.hoang8f.widget.FButton;

import java.io.IOException;

public class Renzheng_ZhichengActivity extends BaseActivity {
    /**
     * Rows and radio buttons are paired by number; the click listener reads the clicked view's tag
     * to decide which button to check.
     */
    RelativeLayout titleLayout1, titleLayout2, titleLayout3, titleLayout4, titleLayout5, titleLayout6, titleLayout7;
    RadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6, radioButton7;
    FButton saveButton;
    RadioGroup radioGroup;
    /**
     * doctorId is sent as the form field "id"; profession is the incoming title and is used only
     * to preselect a button.
     */
    String doctorId;
    String profession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzheng__zhicheng);
        // readArguments must run first, because initViews compares profession against the title
        // strings and needs the field filled.
        readArguments();
        initViews();
    }

    private void initViews() {
        titleLayout1= (RelativeLayout) findViewById(R.id.rl_title1);
        titleLayout2= (RelativeLayout) findViewById(R.id.rl_title2);
        titleLayout3= (RelativeLayout) findViewById(R.id.rl_title3);
        titleLayout4= (RelativeLayout) findViewById(R.id.rl_title4);
        titleLayout5= (RelativeLayout) findViewById(R.id.rl_title5);
        titleLayout6= (RelativeLayout) findViewById(R.id.rl_title6);
        titleLayout7= (RelativeLayout) findViewById(R.id.rl_title7);
        radioButton1= (RadioButton) findViewById(R.id.rb_title1);
        radioButton2= (RadioButton) findViewById(R.id.rb_title2);
        radioButton3= (RadioButton) findViewById(R.id.rb_title3);
        radioButton4= (RadioButton) findViewById(R.id.rb_title4);
        radioButton5= (RadioButton) findViewById(R.id.rb_title5);
        radioButton6= (RadioButton) findViewById(R.id.rb_title6);
        radioButton7= (RadioButton) findViewById(R.id.rb_title7);
        saveButton= (FButton) findViewById(R.id.btn_save);
        radioGroup= (RadioGroup) findViewById(R.id.rg_group);
        radioGroup.check(R.id.rl_title1);
        // One listener instance serves all fourteen views and routes only by tag, so tapping a row
        // acts the same as tapping its button.
        RadioClickListener radioClickListener=new RadioClickListener();
        titleLayout1.setOnClickListener(radioClickListener);
        titleLayout2.setOnClickListener(radioClickListener);
        titleLayout3.setOnClickListener(radioClickListener);
        titleLayout4.setOnClickListener(radioClickListener);
        titleLayout5.setOnClickListener(radioClickListener);
        titleLayout6.setOnClickListener(radioClickListener);
        titleLayout7.setOnClickListener(radioClickListener);
        radioButton1.setOnClickListener(radioClickListener);
        radioButton2.setOnClickListener(radioClickListener);
        radioButton3.setOnClickListener(radioClickListener);
        radioButton4.setOnClickListener(radioClickListener);
        radioButton5.setOnClickListener(radioClickListener);
        radioButton6.setOnClickListener(radioClickListener);
        radioButton7.setOnClickListener(radioClickListener);
        saveButton.setOnClickListener(new SaveClickListener());
        // Preselects the button whose title string equals the incoming profession, e.g. a
        // profession equal to R.string.title2 checks rb_title2; a value matching none of title1 to
        // title6 checks nothing in this chain.
        if (profession.equals(getResources().getString(R.string.title1))){
            radioGroup.check(R.id.rb_title1);
        }else if (profession.equals(getResources().getString(R.string.title2))){
            radioGroup.check(R.id.rb_title2);
        }else if (profession.equals(getResources().getString(R.string.title3))){
            radioGroup.check(R.id.rb_title3);
        }else if (profession.equals(getResources().getString(R.string.title4))){
            radioGroup.check(R.id.rb_title4);
        }else if (profession.equals(getResources().getString(R.string.title5))){
            radioGroup.check(R.id.rb_title5);
        }else if (profession.equals(getResources().getString(R.string.title6))){
            radioGroup.check(R.id.rb_title6);
        }

    }

    private void readArguments() {
        // Expects the caller to put a Bundle under the key "Bundle" holding the strings "doctorId"
        // and "prof".
        Bundle bd = getIntent().getBundleExtra("Bundle");
        doctorId = bd.getString("doctorId");
        profession=bd.getString("prof");
    }

    class RadioClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Compares the clicked view's tag with title1 to title7 in order, then clears the
            // group and checks the matching button; a tag matching none leaves the selection as it
            // was.
            if (v.getTag().equals(getResources().getString(R.string.title1))){
                radioGroup.clearCheck();
                radioGroup.check(R.id.rb_title1);
            }else if(v.getTag().equals(getResources().getString(R.string.title2))){
                radioGroup.clearCheck();
                radioGroup.check(R.id.rb_title2);
            }else if(v.getTag().equals(getResources().getString(R.string.title3))){
                radioGroup.clearCheck();
                radioGroup.check(R.id.rb_title3);
            }else if(v.getTag().equals(getResources().getString(R.string.title4))){
                radioGroup.clearCheck();
                radioGroup.check(R.id.rb_title4);
            }else if(v.getTag().equals(getResources().getString(R.string.title5))){
                radioGroup.clearCheck();
                radioGroup.check(R.id.rb_title5);
            }else if(v.getTag().equals(getResources().getString(R.string.title6))){
                radioGroup.clearCheck();
                radioGroup.check(R.id.rb_title6);
            }else if(v.getTag().equals(getResources().getString(R.string.title7))){
                radioGroup.clearCheck();
                radioGroup.check(R.id.rb_title7);
            }
        }
    }

    class SaveClickListener implements View.OnClickListener{
        //保存失败时留在本页并提示
        final Runnable saveFailed = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Renzheng_ZhichengActivity.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        };

        @Override
        public void onClick(View v) {
            // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to
            // the else branch just like choice 7.
            int checkId = radioGroup.getCheckedRadioButtonId();
            if (checkId==R.id.rb_title1
                    ||checkId==R.id.rb_title2
                    ||checkId==R.id.rb_title3
                    ||checkId==R.id.rb_title4
                    ||checkId==R.id.rb_title5
                    ||checkId==R.id.rb_title6){
                //点击了1-6中的某一项
                RadioButton  radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
                // The checked button's tag, not its id, is what gets saved and returned, so the
                // tags in the layout decide the stored title values.
                final String data = (String) radioButton.getTag();
                // Runs on the UI thread after a successful save: it wraps the title under
                // "str_value", hands it back under "Bundle" with result code 110 and closes the
                // screen.
                final Runnable returnTitle = new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle=new Bundle();
                        bundle.putString("str_value", data);
                        Intent intent=new Intent();
                        intent.putExtra("Bundle", bundle);
                        setResult(110, intent);
                        finish();
                    }
                };
                // The request runs on a new thread because updateProfession blocks on the network,
                // which Android does not allow on the main thread; both outcomes are posted back
                // with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateProfession(data,doctorId);
                            runOnUiThread(returnTitle);
                        } catch (IOException e) {
                            e.printStackTrace();
                            runOnUiThread(saveFailed);
                        }
                    }
                }).start();
            }else{
                //选择7或者都没选择
                final String data = getResources().getString(R.string.title7);
                final Runnable returnTitle = new Runnable() {
                    @Override
                    public void run() {
                        //打包回传数据
                        Bundle bundle=new Bundle();
                        bundle.putString("str_value", data);
                        Intent intent=new Intent();
                        intent.putExtra("Bundle", bundle);
                        setResult(110, intent);
                        finish();
                    }
                };
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateProfession("",doctorId);
                            runOnUiThread(returnTitle);
                        } catch (IOException e) {
                            e.printStackTrace();
                            runOnUiThread(saveFailed);
                        }
                    }
                }).start();
            }

        }
    }
    /**
     * Sends a form POST with id, updateFields="prof" and prof, and waits for the reply with
     * execute(). A non-2xx status becomes an IOException, so callers take the failure path;
     * otherwise it returns the body text, which the callers here ignore.
     */
    private String updateProfession(String prof,String id) throws IOException {
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        FormBody body = new FormBody.Builder()
                .add("id",id)
                .add("updateFields","prof")
                .add("prof", prof)
                .build();
        String url="http://server.example/app/doctor/update";
        Request requestPost = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = client.newCall(requestPost).execute();
        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
        return response.body().string();
    }
}
