package cn.weltanor.YouYibiling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.widget.EaseChatInputMenu;

/**
 * 帖子列表上的评论框：上方的空白处点一下即通知 OnMyClickListener（收起评论框），下方是输入菜单
 */
public class MyInputMenu extends LinearLayout {

    public interface OnMyClickListener {
        void onMyClick();
    }

    private EaseChatInputMenu inputMenu;
    private OnMyClickListener listener;

    public MyInputMenu(Context context) {
        this(context, null);
    }

    public MyInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout must contain comment_input_menu and v_blank; findViewById returning null here
        // would throw.
        LayoutInflater.from(context).inflate(R.layout.widget_my_input_menu, this);
        inputMenu = (EaseChatInputMenu) findViewById(R.id.comment_input_menu);
        findViewById(R.id.v_blank).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after construction.
                if (listener != null) {
                    listener.onMyClick();
                }
            }
        });
    }

    public EaseChatInputMenu getInputMenu() {
        return inputMenu;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }
}
