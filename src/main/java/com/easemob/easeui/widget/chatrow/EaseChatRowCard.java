/*
 * Renders a chat message as a card row for either a group or a doctor, chosen by boolean
 * attributes on the message. It overrides the text row's inflate, find-view and set-up hooks: it
 * picks a received or sent layout by message direction, binds the picture and three text views,
 * then fills them from string attributes on the message. Pictures load with Glide over a
 * placeholder. When neither flag is set, the views keep their layout values and only the shared
 * text handling runs.
 */
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.base.yybl.EaseConstant;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.R;

public class EaseChatRowCard extends EaseChatRowText{
    public EaseChatRowCard(Context context, EMMessage message, int position,
                           BaseAdapter adapter) {
        super(context, message, position, adapter);
    }
    private ImageView imageView;
    private TextView tv_doctor_name;
    private TextView tv_type;
    private TextView tv_detail;
    @Override
    protected void onInflatView() {
        // Only received messages get the received layout; every other direction uses the sent
        // layout.
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_card
                : R.layout.ease_row_sent_card, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
    }

    @Override
    public void onSetUpView() {
        // Both flags default to false when the attribute is missing, and the group branch wins
        // when both are true.
        boolean isGroupCard = message.getBooleanAttribute("em_is_group_card",false);
        boolean isCard = message.getBooleanAttribute("em_is_card",false);
        if(isGroupCard){
            //群聊天消息
            imageView.setImageResource(R.drawable.ease_group_icon);
            tv_type.setText(R.string.group_activy_card_type);
            tv_detail.setText(R.string.group_activy_card_detail);
            String groupPic = message.getStringAttribute("groupPic",null);
            String groupName = message.getStringAttribute("groupName",null);
            // An empty picture name or the literal "default" skips the network load and keeps the
            // bundled group icon.
            if(!TextUtils.isEmpty(groupPic) && !groupPic.equals("default")){
                Glide.with(activity).load(EaseConstant.photo_url_middle+groupPic)
                        .placeholder(R.drawable.ease_default_image).into(imageView);
            }else{
                imageView.setImageResource(R.drawable.ease_group_icon);
            }
            // An absent or empty group name leaves the name view with whatever the layout holds.
            if(groupName!=null&&!groupName.equals("")){
                tv_doctor_name.setText(groupName);
            }
        }else if(isCard){
            //普通聊天消息
            String userId = message.getStringAttribute("doctorUserId",null);
            String userName = message.getStringAttribute("doctorUsername",null);
            // Without a doctor id, the name is never set, even when a username is present.
            if(userId!=null){
                Glide.with(activity).load(EaseConstant.base_url+"psnPhoto/showImpl/"+userId)
                        .placeholder(R.drawable.shape_head_circle_default).into(imageView);
                if(userName!=null&&!userName.equals("")){
                    tv_doctor_name.setText(userName);
                }
            }else{
                imageView.setImageResource(R.drawable.ease_default_image);
            }
        }
        // Runs after the views are filled, for cards and for messages that carry neither flag.
        handleTextMessage();
    }
}
