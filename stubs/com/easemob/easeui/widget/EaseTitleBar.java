// Stands in for EaseUI's EaseTitleBar (com.easemob.easeui.widget): a screen's title with a left and a right button.
package com.easemob.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.R;

/**
 * The layout that holds it sets the title and each button's image and/or text with the attributes
 * titleBarTitle, titleBarLeftImage, titleBarLeftText, titleBarRightImage and titleBarRightText; a
 * button with neither is hidden. Screens hand the buttons their click handlers; a hidden left
 * button that gets one shows the word 返回.
 */
public class EaseTitleBar extends RelativeLayout {
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView titleView;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        leftLayout = (RelativeLayout) findViewById(R.id.title_bar_left_layout);
        rightLayout = (RelativeLayout) findViewById(R.id.title_bar_right_layout);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        if (getBackground() == null) {
            setBackgroundResource(R.color.ease_title_bar_bg);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EaseTitleBar);
        titleView.setText(a.getString(R.styleable.EaseTitleBar_titleBarTitle));
        setButton(leftLayout, (ImageView) findViewById(R.id.title_bar_left_image), (TextView) findViewById(R.id.title_bar_left_text),
                a.getResourceId(R.styleable.EaseTitleBar_titleBarLeftImage, 0), a.getString(R.styleable.EaseTitleBar_titleBarLeftText));
        setButton(rightLayout, (ImageView) findViewById(R.id.title_bar_right_image), (TextView) findViewById(R.id.title_bar_right_text),
                a.getResourceId(R.styleable.EaseTitleBar_titleBarRightImage, 0), a.getString(R.styleable.EaseTitleBar_titleBarRightText));
        a.recycle();
    }

    private void setButton(RelativeLayout layout, ImageView image, TextView text, int imageRes, String word) {
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        } else {
            image.setVisibility(View.GONE);
        }
        text.setText(word);
        if (word == null) {
            text.setVisibility(View.GONE);
        }
        if (imageRes == 0 && word == null) {
            layout.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** A group chat's title: the group's name. */
    public void setGroupTile(String groupName) {
        titleView.setText(groupName);
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
        if (leftLayout.getVisibility() == View.INVISIBLE) {
            TextView text = (TextView) findViewById(R.id.title_bar_left_text);
            text.setText(R.string.ease_back);
            text.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }
}
