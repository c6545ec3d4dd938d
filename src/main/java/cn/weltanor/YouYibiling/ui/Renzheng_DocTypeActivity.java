/*
 * Lets a doctor pick a practitioner category from twelve radio rows and saves it to the server.
 * Each row layout carries an integer tag that indexes both doctorTypes and typeRadioIds. The
 * shared click listener uses that tag to check the matching radio and store the matching string in
 * doctorType. onCreate must bind views before applyInitialSelection, which preselects the row
 * whose string equals the incoming extra. Save posts the choice on a worker thread and, on an HTTP
 * success, returns it with result code 104 and finishes.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import cn.weltanor.YouYibiling.R;

import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import info.hoang8f.widget.FButton;

import java.io.IOException;

public class Renzheng_DocTypeActivity extends BaseActivity {

    // 医生类别项
    private RadioGroup typeGroup;
    private RelativeLayout title12Layout;
    private RadioButton title12Radio;
    private RelativeLayout title11Layout;
    private RadioButton title11Radio;
    private RelativeLayout title10Layout;
    private RadioButton title10Radio;
    private RelativeLayout title9Layout;
    private RadioButton title9Radio;
    private RelativeLayout title8Layout;
    private RadioButton title8Radio;
    private RelativeLayout title7Layout;
    private RadioButton title7Radio;
    private RelativeLayout title6Layout;
    private RadioButton title6Radio;
    private RelativeLayout title5Layout;
    private RadioButton title5Radio;
    private RelativeLayout title4Layout;
    private RadioButton title4Radio;
    private RelativeLayout title3Layout;
    private RadioButton title3Radio;
    private RelativeLayout title2Layout;
    private RadioButton title2Radio;
    private RelativeLayout title1Layout;
    private RadioButton title1Radio;

    private FButton saveButton;

    /**
     * Null until a row is tapped or a non-null extra arrives; save refuses to run while it is
     * null.
     */
    String doctorType = null;

    /**
     * Index i is the value for row i+1, so this order must match typeRadioIds and the tags set in
     * bindViews. The last entry is empty, so the twelfth row stores an empty doctorType.
     */
    String[] doctorTypes = {"临床", "中医", "中西医结合", "口腔", "公共卫生", "中医（朝医）", "中医（壮医）", "蒙医", "藏医", "维医", "傣医", ""};

    /**
     * Parallel to doctorTypes: typeRadioIds[i] is the radio for doctorTypes[i].
     */
    int[] typeRadioIds = {R.id.rb_title1, R.id.rb_title2, R.id.rb_title3, R.id.rb_title4, R.id.rb_title5, R.id.rb_title6,
            R.id.rb_title7, R.id.rb_title8, R.id.rb_title9, R.id.rb_title10, R.id.rb_title11, R.id.rb_title12};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzheng_doctype);

        bindViews();
        applyInitialSelection();
        bindListeners();
    }

    /**
     * A null or empty extra clears the group but is still kept in doctorType; an empty string
     * passes the save guard and would be sent as is. A non-empty string that matches no entry is
     * also kept, and the group stays as the layout set it.
     */
    private void applyInitialSelection() {
        doctorType = getIntent().getStringExtra("doctorType");

        if (null == doctorType || doctorType.equals("")) {
            typeGroup.clearCheck();
        } else {
            for (int i = 0; i < doctorTypes.length; i++) {
                String type = doctorTypes[i];
                if (type.equals(doctorType)) {
                    typeGroup.clearCheck();
                    typeGroup.check(typeRadioIds[i]);
                    return;
                }
            }
        }
    }

    private void bindViews() {
        typeGroup = (RadioGroup) findViewById(R.id.rg_group);

        title12Layout = (RelativeLayout) findViewById(R.id.rl_title12);
        title12Radio = (RadioButton) findViewById(R.id.rb_title12);
        // Tags are zero-based, row N getting N-1. For example, tapping rl_title3 (tag 2) checks
        // rb_title3 and stores doctorTypes[2].
        title12Layout.setTag(11);

        title11Layout = (RelativeLayout) findViewById(R.id.rl_title11);
        title11Radio = (RadioButton) findViewById(R.id.rb_title11);
        title11Layout.setTag(10);

        title10Layout = (RelativeLayout) findViewById(R.id.rl_title10);
        title10Radio = (RadioButton) findViewById(R.id.rb_title10);
        title10Layout.setTag(9);

        title9Layout = (RelativeLayout) findViewById(R.id.rl_title9);
        title9Radio = (RadioButton) findViewById(R.id.rb_title9);
        title9Layout.setTag(8);

        title8Layout = (RelativeLayout) findViewById(R.id.rl_title8);
        title8Radio = (RadioButton) findViewById(R.id.rb_title8);
        title8Layout.setTag(7);

        title7Layout = (RelativeLayout) findViewById(R.id.rl_title7);
        title7Radio = (RadioButton) findViewById(R.id.rb_title7);
        title7Layout.setTag(6);

        title6Layout = (RelativeLayout) findViewById(R.id.rl_title6);
        title6Radio = (RadioButton) findViewById(R.id.rb_title6);
        title6Layout.setTag(5);

        title5Layout = (RelativeLayout) findViewById(R.id.rl_title5);
        title5Radio = (RadioButton) findViewById(R.id.rb_title5);
        title5Layout.setTag(4);

        title4Layout = (RelativeLayout) findViewById(R.id.rl_title4);
        title4Radio = (RadioButton) findViewById(R.id.rb_title4);
        title4Layout.setTag(3);

        title3Layout = (RelativeLayout) findViewById(R.id.rl_title3);
        title3Radio = (RadioButton) findViewById(R.id.rb_title3);
        title3Layout.setTag(2);

        title2Layout = (RelativeLayout) findViewById(R.id.rl_title2);
        title2Radio = (RadioButton) findViewById(R.id.rb_title2);
        title2Layout.setTag(1);

        title1Layout = (RelativeLayout) findViewById(R.id.rl_title1);
        title1Radio = (RadioButton) findViewById(R.id.rb_title1);
        title1Layout.setTag(0);

        saveButton = (FButton) findViewById(R.id.btn_save);
    }

    private void bindListeners() {
        TypeItemClickListener itemClickListener = new TypeItemClickListener();

        title1Layout.setOnClickListener(itemClickListener);
        title2Layout.setOnClickListener(itemClickListener);
        title3Layout.setOnClickListener(itemClickListener);
        title4Layout.setOnClickListener(itemClickListener);
        title5Layout.setOnClickListener(itemClickListener);
        title6Layout.setOnClickListener(itemClickListener);
        title7Layout.setOnClickListener(itemClickListener);
        title8Layout.setOnClickListener(itemClickListener);
        title9Layout.setOnClickListener(itemClickListener);
        title10Layout.setOnClickListener(itemClickListener);
        title11Layout.setOnClickListener(itemClickListener);
        title12Layout.setOnClickListener(itemClickListener);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No selection and no incoming type means nothing is sent.
                if (null == doctorType) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The form sends the current user's id, names doctorType as the only field
                        // to update, and gives its value.
                        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
                        FormBody formBody = new FormBody.Builder()
                                .add("id", PreferenceManager.getInstance().getCurrentuserUsrid())
                                .add("updateFields", "doctorType")
                                .add("doctorType", doctorType)
                                .build();
                        Request request = new Request.Builder()
                                .url("http://app.example/yybl/doctor/update")
                                .post(formBody)
                                .build();
                        try {
                            // Only a successful HTTP status returns to the caller. A failed status
                            // or an IOException leaves the screen open with no message.
                            if (client.newCall(request).execute().isSuccessful()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.putExtra("doctorType", doctorType);
                                        // The caller receives the chosen type under the same
                                        // "doctorType" key used for the incoming extra, with
                                        // result code 104.
                                        setResult(104, intent);
                                        finish();
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * One instance serves all twelve rows; the clicked view's tag selects the index into both
     * arrays.
     */
    class TypeItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            typeGroup.clearCheck();
            // The tag is unboxed to int, so only views tagged in bindViews may use this listener.
            int itemTag = (int) view.getTag();
            typeGroup.check(Renzheng_DocTypeActivity.this.typeRadioIds[itemTag]);
            doctorType = Renzheng_DocTypeActivity.this.doctorTypes[itemTag];
        }
    }
}
