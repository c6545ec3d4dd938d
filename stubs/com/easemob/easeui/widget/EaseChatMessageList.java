// Stands in for EaseUI's EaseChatMessageList (com.easemob.easeui.widget): the messages of one conversation, oldest first.
package com.easemob.easeui.widget;

import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.R;
import com.easemob.easeui.widget.chatrow.EaseChatRowFile;
import com.easemob.easeui.widget.chatrow.EaseChatRowImage;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Each message is a chat row (text, image, or a label for voice, video and file messages). A tap on
 * a row is a bubble click, a long press a bubble long click, a tap on its avatar an avatar click.
 */
public class EaseChatMessageList extends RelativeLayout {

    public interface MessageListItemClickListener {
        /** True when the click was handled. */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);
    }

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EMConversation conversation;
    private MessageListItemClickListener itemClickListener;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = getItem(position);
            EaseChatRowText row;
            if (message.getType() == EMMessage.Type.TXT) {
                row = new EaseChatRowText(getContext(), message, position, this);
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                row = new EaseChatRowImage(getContext(), message, position, this);
            } else {
                row = new EaseChatRowFile(getContext(), message, position, this);
            }
            View avatar = row.findViewById(R.id.iv_userhead);
            if (avatar != null) {
                avatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onUserAvatarClick(message.getFrom());
                        }
                    }
                });
            }
            return row;
        }
    };

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    // The returned flag is ignored here; in EaseUI a false return lets the row run
                    // its own click action, such as opening the picture.
                    itemClickListener.onBubbleClick(messages.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(messages.get(position));
                }
                return true;
            }
        });
    }

    /** Shows the conversation with the user or group; chat rows of the app's own kinds are not drawn here. */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        refresh();
    }

    /** Shows the conversation's messages as they are now (from any thread). */
    public void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
            return;
        }
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
    }

    /** Refreshes, then scrolls to the newest message. */
    public void refreshSelectLast() {
        refresh();
        post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(messages.size() - 1);
            }
        });
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        itemClickListener = listener;
    }
}
