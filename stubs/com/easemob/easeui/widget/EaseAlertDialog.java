// Stands in for EaseUI's EaseAlertDialog (com.easemob.easeui.widget): a message with OK and, if asked, cancel.
package com.easemob.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.easeui.R;

public class EaseAlertDialog extends Dialog {

    /** Told whether the user pressed OK (true) or cancel (false). */
    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public EaseAlertDialog(Context context, int msgId) {
        this(context, null, context.getString(msgId), null, null, false);
    }

    public EaseAlertDialog(Context context, String msg) {
        this(context, null, msg, null, null, false);
    }

    /**
     * @param title shown above the message when not null
     * @param okText the OK button's word when not null
     * @param showCancel whether a cancel button is shown
     */
    public EaseAlertDialog(Context context, String title, String msg, String okText,
                           final AlertDialogUser user, boolean showCancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ease_alert_dialog);
        TextView titleView = (TextView) findViewById(R.id.alert_title);
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.alert_message)).setText(msg);
        Button ok = (Button) findViewById(R.id.alert_btn_ok);
        if (okText != null) {
            ok.setText(okText);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (user != null) {
                    user.onResult(true, null);
                }
            }
        });
        Button cancel = (Button) findViewById(R.id.alert_btn_cancel);
        if (showCancel) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface dialog) {
                    if (user != null) {
                        user.onResult(false, null);
                    }
                }
            });
        } else {
            cancel.setVisibility(View.GONE);
        }
    }
}
