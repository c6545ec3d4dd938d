// Stands in for EaseUI's EaseChatInputMenu (com.easemob.easeui.widget): the chat screen's input bar.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;
import com.easemob.easeui.model.EaseDefaultEmojiconDatas;
import com.easemob.easeui.utils.EaseSmileUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The primary menu on top, set up by init (chat) or initComment (comment box): an edit text
 * (et_sendmessage) with a send button, and where its layout has them a voice/keyboard button, a
 * press-to-speak button, a face button and a "+" button; below it the emojicon grid and the extend
 * menu, shown one at a time.
 */
public class EaseChatInputMenu extends LinearLayout {

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onBigExpressionClicked(EaseEmojicon emojicon);
    }

    private FrameLayout primaryMenuContainer;
    private View chatPrimaryMenu;
    private GridView emojiconMenu;
    private EaseChatExtendMenu extendMenu;
    private EditText editText;
    private View faceView;
    private ChatInputMenuListener listener;
    private ArrayAdapter<EaseEmojicon> emojiconAdapter;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        primaryMenuContainer = (FrameLayout) findViewById(R.id.primary_menu_container);
        emojiconMenu = (GridView) findViewById(R.id.emojicon_menu);
        extendMenu = (EaseChatExtendMenu) findViewById(R.id.extend_menu);
        emojiconAdapter = new ArrayAdapter<EaseEmojicon>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView
                        : (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.ease_emojicon_item, parent, false);
                view.setImageResource(getItem(position).getIcon());
                return view;
            }
        };
        emojiconMenu.setAdapter(emojiconAdapter);
        emojiconMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EaseEmojicon emojicon = emojiconAdapter.getItem(position);
                if (emojicon.getType() == EaseEmojicon.Type.BIG_EXPRESSION) {
                    if (listener != null) {
                        listener.onBigExpressionClicked(emojicon);
                    }
                } else if (emojicon.getEmojiText() != null) {
                    editText.append(EaseSmileUtils.getSmiledText(getContext(), emojicon.getEmojiText()));
                }
            }
        });
    }

    /**
     * Sets up the chat input: the default primary menu, and the groups' emojicons in the emojicon
     * grid; with no groups, EaseUI's built-in emoji page.
     */
    public void init(List<EaseEmojiconGroupEntity> emojiconGroupList) {
        if (emojiconGroupList == null) {
            emojiconGroupList = Arrays.asList(EaseDefaultEmojiconDatas.getData());
        }
        setPrimaryMenu(LayoutInflater.from(getContext()).inflate(R.layout.ease_widget_chat_primary_menu, primaryMenuContainer, false));
        setEmojicons(emojiconGroupList);
    }

    /** Sets up a comment box: a MyCommentPrimaryMenu as the primary menu, and the groups' emojicons. */
    public void initComment(List<EaseEmojiconGroupEntity> emojiconGroupList) {
        setPrimaryMenu(new MyCommentPrimaryMenu(getContext()));
        setEmojicons(emojiconGroupList);
    }

    private void setEmojicons(List<EaseEmojiconGroupEntity> emojiconGroupList) {
        emojiconAdapter.clear();
        if (emojiconGroupList != null) {
            for (EaseEmojiconGroupEntity group : emojiconGroupList) {
                emojiconAdapter.addAll(group.getEmojiconList());
            }
        }
    }

    private void setPrimaryMenu(View menu) {
        chatPrimaryMenu = menu;
        primaryMenuContainer.removeAllViews();
        primaryMenuContainer.addView(menu);
        editText = (EditText) menu.findViewById(R.id.et_sendmessage);
        faceView = menu.findViewById(R.id.iv_face);
        final View voiceButton = menu.findViewById(R.id.btn_set_mode_voice);
        final View speakButton = menu.findViewById(R.id.btn_press_to_speak);
        menu.findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // EaseUI offers the send button only while there is text: an empty one is not sent
                if (content.isEmpty()) {
                    return;
                }
                editText.setText("");
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }
        });
        if (voiceButton != null) {
            voiceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean toVoice = speakButton.getVisibility() != View.VISIBLE;
                    voiceButton.setSelected(toVoice);
                    speakButton.setVisibility(toVoice ? View.VISIBLE : View.GONE);
                    editText.setVisibility(toVoice ? View.GONE : View.VISIBLE);
                    hideExtendMenuContainer();
                }
            });
            speakButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return listener != null && listener.onPressToSpeakBtnTouch(v, event);
                }
            });
        }
        if (faceView != null) {
            faceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmojicon(emojiconMenu.getVisibility() != View.VISIBLE);
                }
            });
        }
        View moreButton = menu.findViewById(R.id.btn_more);
        if (moreButton != null) {
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean show = extendMenu.getVisibility() != View.VISIBLE;
                    hideExtendMenuContainer();
                    extendMenu.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(name, drawableRes, itemId, listener);
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        registerExtendMenuItem(getContext().getString(nameRes), drawableRes, itemId, listener);
    }

    /** Shows or hides the emojicon grid; showing it hides the extend menu. */
    public void showEmojicon(boolean show) {
        extendMenu.setVisibility(View.GONE);
        emojiconMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        if (faceView != null) {
            faceView.setSelected(show);
        }
    }

    /** Hides the emojicon grid and the extend menu. */
    public void hideExtendMenuContainer() {
        showEmojicon(false);
    }

    /** Back: hides the emojicon grid or the extend menu when one shows; true when neither did, so the screen may close. */
    public boolean onBackPressed() {
        if (emojiconMenu.getVisibility() == View.VISIBLE || extendMenu.getVisibility() == View.VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }

    public EaseChatExtendMenu getExtendMenu() {
        return extendMenu;
    }

    public View getChatPrimaryMenu() {
        return chatPrimaryMenu;
    }
}
