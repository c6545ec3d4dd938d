/*
 * Offers to make a doctor's card, gated on certification status. The status is read from the
 * stored doctor info when the activity object is created. Tapping the get-card button opens
 * MadeCardActivity when the status is 1, and otherwise shows a dialog whose button starts
 * certification through AppManager2. The cancel button closes the screen with a fade.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.utils.PreferenceManager;

public class DocGetCardActivity extends BaseActivity{
    /** current authentication or not **/
    private Integer Status = PreferenceManager.getInstance().getMyDoctorInfo().getStatus();
    /** cancel the current activity**/
    private ImageButton cancelButton;
    /** start the get card activity, jump to next activity*/
    private Button getCardButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_get_card);
        cancelButton = (ImageButton) findViewById(R.id.btn_cancle);
        getCardButton = (Button) findViewById(R.id.btn_get_card);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Applied right after finish so the closing screen fades instead of using the
                // default transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        getCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the value captured when the activity was created. Only status 1 counts as
                // certified; any other value opens the prompt.
                if (Status == 1){
                    Intent intent = new Intent(DocGetCardActivity.this, MadeCardActivity.class);
                    startActivity(intent);
                }else {
                    new AlertDialog.Builder(DocGetCardActivity.this)
                            .setTitle("提示")
                            .setMessage("亲，请先完成资质认证哟~")
                            .setPositiveButton("现在去认证", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppManager2.getInstance().startCertification(DocGetCardActivity.this);
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
    }

}
