// Stands in for EaseUI's chat rows of voice, video and file messages (com.easemob.easeui.widget.chatrow): their kind as a label.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.easeui.R;

/** A voice message shows its length in seconds; a video or file message its kind. */
public class EaseChatRowFile extends EaseChatRowText {

    public EaseChatRowFile(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    public void onSetUpView() {
        TextView label = (TextView) findViewById(R.id.tv_chatcontent);
        if (message.getType() == EMMessage.Type.VOICE) {
            label.setText(context.getString(R.string.ease_row_voice, ((VoiceMessageBody) message.getBody()).getLength()));
        } else if (message.getType() == EMMessage.Type.VIDEO) {
            label.setText(R.string.ease_row_video);
        } else {
            label.setText(R.string.ease_row_file);
        }
        handleTextMessage();
    }
}
