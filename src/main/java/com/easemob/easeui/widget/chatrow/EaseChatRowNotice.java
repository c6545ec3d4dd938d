/*
 * Shows a message as a notice row with the avatar hidden, and on the receiving side reacts to
 * heart-type messages. Set-up renders either a fixed HTML warning, when the low-rating flag is
 * set, or the message body with smileys turned into spans. The overridden text handling then
 * either attaches the send callback for outgoing messages, or posts a gift event on the default
 * EventBus and sends a read acknowledgement. The incoming path applies only to one-to-one messages
 * that are flagged as hearts and not yet acknowledged.
 */
package com.easemob.easeui.widget.chatrow;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.base.yybl.utils.HtmlUtil;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.R;
import com.easemob.easeui.event.GiftEvent;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.exceptions.EaseMobException;

public class EaseChatRowNotice extends EaseChatRowText{
    public EaseChatRowNotice(Context context, EMMessage message, int position,
                              BaseAdapter adapter) {
        super(context, message, position, adapter);
    }
    private TextView contentView;
    private ImageView imageView;
    @Override
    protected void onInflatView() {
        inflater.inflate(R.layout.ease_row_notice, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        imageView = (ImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    public void onSetUpView() {
        // Assumes a text body, because a body of any other type throws a ClassCastException here.
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
        // 设置内容
        imageView.setVisibility(View.GONE);
        boolean islowEva = message.getBooleanAttribute("em_is_like_down", false);
        if (islowEva) {
            // When the flag is set, this fixed HTML text replaces the message body entirely, and
            // the smiley span built above goes unused.
            String html = HtmlUtil.newLine("<h>你对医生的好感度已低于50分!\n平台暂不支持好感度过低的医生为病人提供咨询。\n如果那并不是你的本意," +
                    "\n<font color=\"#FE3044\"><u>马上送心意</u></font>给医生可以为你的好感度加分哟</h>");
            contentView.setText(Html.fromHtml(html));
        }else{
            contentView.setText(span, TextView.BufferType.SPANNABLE);
        }
        handleTextMessage();
    }

    @Override
    protected void handleTextMessage() {
        if (message.direct == EMMessage.Direct.SEND) {
            // Outgoing rows only attach the send callback and take no other action for any status.
            setMessageSendCallback();
            switch (message.status) {
                case SUCCESS: // 发送成功
                    break;
                default:
                    break;
            }

        } else {
            //有爱心的类型
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat &&
                    message.getBooleanAttribute("em_is_playHeart",false)) {
                // The event is posted before the acknowledgement, so it still goes out if the
                // acknowledgement fails.
                EventBus.getDefault().post(new GiftEvent(message,true));
                try {
                    EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    // Setting the flag makes the check above fail on later set-ups of this row, so
                    // the event is posted once. If the acknowledgement throws, the flag stays
                    // false and the event can be posted again.
                    message.isAcked = true;
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
