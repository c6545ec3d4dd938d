package cn.weltanor.YouYibiling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.easemob.easeui.widget.emojicon.EaseEmojiconMenuBase;

/**
 * 发帖页的表情面板容器：addEmojiconMenu 放入表情菜单（传 null 用默认的），setEmojiMenuShown 控制显示
 */
public class MyEmojisMenu extends LinearLayout {

    private EaseEmojiconMenuBase emojiconMenu;

    public MyEmojisMenu(Context context) {
        super(context);
    }

    public MyEmojisMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEmojiconMenu(EaseEmojiconMenuBase menu) {
        // Passing null falls back to a default menu. removeAllViews keeps at most one menu in the
        // container.
        emojiconMenu = menu != null ? menu : new EaseEmojiconMenuBase(getContext());
        removeAllViews();
        addView(emojiconMenu);
        // A newly added menu starts hidden.
        setEmojiMenuShown(false);
    }

    public EaseEmojiconMenuBase getEmojiconMenu() {
        return emojiconMenu;
    }

    public void setEmojiMenuShown(boolean shown) {
        // GONE rather than INVISIBLE, so the hidden panel takes no space.
        setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
