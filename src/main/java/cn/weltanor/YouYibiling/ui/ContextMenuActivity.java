/*
 * Shows a context menu for one chat message, picking its layout from the message type and, for
 * text messages, from boolean attributes on the message. Each action method sets its own result
 * code and closes the screen with a fade, so the caller learns the choice from the result. A touch
 * that no view consumes closes the menu without setting a result, which leaves the default
 * cancelled result.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;

import com.easemob.chat.EMMessage;

public class ContextMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a parcelable "message" extra; without it message is null and
        // getType below throws.
        EMMessage message = getIntent().getParcelableExtra("message");

        EMMessage.Type type = message.getType();
        // A text message with needComment set matches no branch that sets a layout, so the
        // activity shows no menu content; the same holds for any type not listed below.
        if (type == EMMessage.Type.TXT) {
            //语音通话和视频通话
            if (message.getBooleanAttribute("is_video_call", false) ||
                    message.getBooleanAttribute("is_voice_call", false)) {
                // Voice and video call records get the location layout and skip initMenu, as do
                // location and file messages further down.
                setContentView(R.layout.em_context_menu_for_location);
            } else if (message.getBooleanAttribute("em_is_big_expression", false)) {
                // message is big expression
                setContentView(R.layout.em_context_menu_for_image);
                initMenu();

            } else {
                // text message
                if (!message.getBooleanAttribute("needComment", false)) {
                    if(message.getBooleanAttribute("em_is_card",false)){
                        // Card messages reuse the image layout with its collect entry hidden.
                        setContentView(R.layout.em_context_menu_for_image);
                        TextView tv_copy = (TextView) findViewById(R.id.tv_collect);
                        tv_copy.setVisibility(View.GONE);

                    }else {
                        setContentView(R.layout.em_context_menu_for_text);
                        initMenu();
                    }

                }
            }
        } else if (type == EMMessage.Type.LOCATION) {
            setContentView(R.layout.em_context_menu_for_location);
        } else if (type == EMMessage.Type.IMAGE) {
            setContentView(R.layout.em_context_menu_for_image);
            initMenu();

        } else if (type == EMMessage.Type.VOICE) {
            setContentView(R.layout.em_context_menu_for_voice);
            initMenu();

        } else if (type == EMMessage.Type.VIDEO) {
            setContentView(R.layout.em_context_menu_for_video);
            initMenu();
        } else if (type == EMMessage.Type.FILE) {
            setContentView(R.layout.em_context_menu_for_location);
        }

    }

    private void initMenu() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent is reached only for touches that no child view handled; no
        // setResult call precedes finish, so the caller gets the default cancelled code.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return true;
    }

    public void copy(View view) {
        // Result codes are 1 copy, 2 delete, 3 forward and 4 collect; the caller must map them the
        // same way.
        setResult(1);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void delete(View view) {
        setResult(2);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void forward(View view) {
        setResult(3);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void collect(View view) {
        setResult(4);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


}
