// Stands in for EaseUI's EaseChatRowImage (com.easemob.easeui.widget.chatrow): one image message in a chat list.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.easeui.R;

import java.io.File;

/** Shows the picture from its file on this device when there is one, else from its remote url. */
public class EaseChatRowImage extends EaseChatRowText {
    private ImageView imageView;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_picture
                : R.layout.ease_row_sent_picture, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    public void onSetUpView() {
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        String local = body.getLocalUrl();
        String source = local != null && new File(local).isFile() ? local : body.getRemoteUrl();
        Glide.with(context).load(source).placeholder(R.drawable.ease_default_image).into(imageView);
        handleTextMessage();
    }
}
