/*
 * Shows the app's version name and uploads the chat SDK's log on request. onCreate binds the views
 * and registers this activity as the upload button's click listener; onClick routes that button to
 * uploadLog2, which shows a non-cancelable progress dialog and starts the upload. The SDK callback
 * then dismisses the dialog and shows a success or failure toast on the UI thread.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.util.EMLog;

/**
 * diagnose page
 */
@ActivityFragmentInject(contentViewId = R.layout.em_activity_diagnose)
public class DiagnoseActivity extends MBaseActivity implements View.OnClickListener{
    private TextView versionText;
    private Button uploadButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_diagnose);
        
        versionText = (TextView) findViewById(R.id.tv_version);
        uploadButton = (Button) findViewById(R.id.button_uploadlog);
        uploadButton.setOnClickListener(this);
        
        //get version name
        String ver = "";
        // Any exception while reading package info is swallowed, leaving ver empty so the Not_Set
        // string is shown; a null versionName falls into the same branch since TextUtils.isEmpty
        // treats null as empty.
        try {
            ver = getVersionName();
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(ver)) {
            versionText.setText("V" + ver);
        } else {
            String Not_Set = getResources().getString(R.string.Not_Set);
            versionText.setText(Not_Set);
        }
    }

    @Override
    public void back(View view) {
        // Closes the screen with no other cleanup.
        finish();
    }

    @Override
    protected void initView() {

    }

    // get app version
    private String getVersionName() throws Exception {
        // get app version
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        // Flags 0 request no extra package data; only versionName is read.
        return packageInfo.versionName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_uploadlog:
            uploadLog2();
            break;
        }
    }


    /** Upload the log */
    public void uploadLog2() {
        // The dialog is created on the first press and the same instance is reused on later
        // presses.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            
        }
        String Is_uploading_the_log = getResources().getString(R.string.Upload_the_log);
        
        progressDialog.setMessage(Is_uploading_the_log);
        // Not cancelable, so the dialog stays up until one of the callbacks dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String Log_uploaded_successfully = getResources().getString(R.string.Log_uploaded_successfully);
        EMChat.getInstance().uploadLog(new EMCallBack() {
                            // Resolved when the callback object is created, before the upload
                            // starts.
                            String Log_Upload_failed = getResources().getString(R.string.Log_Upload_failed);
            @Override
            public void onSuccess() {
                // Dialog and toast calls are wrapped in runOnUiThread so they run on the main
                // thread whichever thread the SDK calls back on.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(DiagnoseActivity.this, Log_uploaded_successfully, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Progress updates are ignored; the dialog keeps showing only its fixed message.
            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                // The SDK's message goes only to the log; the user sees the generic failure string
                // instead.
                EMLog.e("###", message);
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        
                        Toast.makeText(DiagnoseActivity.this, Log_Upload_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
