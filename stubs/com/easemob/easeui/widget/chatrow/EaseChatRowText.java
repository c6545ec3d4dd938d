// Stands in for EaseUI's EaseChatRowText (com.easemob.easeui.widget.chatrow): one text message in a chat list.
package com.easemob.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.R;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.exceptions.EaseMobException;

/**
 * Built for one message: it inflates its layout (onInflatView), finds its views (onFindViewById)
 * and shows the message (onSetUpView). A sent message shows whether it is still sending or failed;
 * a received one in a one-to-one chat is acknowledged as read.
 */
public class EaseChatRowText extends LinearLayout {
    protected Context context;
    protected Activity activity;
    protected LayoutInflater inflater;
    protected EMMessage message;
    protected int position;
    protected BaseAdapter adapter;
    private TextView contentView;
    private View progressBar;
    private View statusView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        onInflatView();
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        onFindViewById();
        onSetUpView();
    }

    protected void onInflatView() {
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_message
                : R.layout.ease_row_sent_message, this);
    }

    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    public void onSetUpView() {
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        contentView.setText(EaseSmileUtils.getSmiledText(context, txtBody.getMessage()), TextView.BufferType.SPANNABLE);
        handleTextMessage();
    }

    protected void handleTextMessage() {
        if (message.direct == EMMessage.Direct.SEND) {
            setMessageSendCallback();
        } else if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                message.isAcked = true;
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows where the sent message stands: sending (CREATE) or failed (FAIL). The chat screen
     * builds the row again when the SDK reports the end of the send (sendMessage's callback).
     */
    protected void setMessageSendCallback() {
        boolean sending = message.status == EMMessage.Status.CREATE;
        if (progressBar != null) {
            progressBar.setVisibility(sending ? View.VISIBLE : View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        }
    }
}
