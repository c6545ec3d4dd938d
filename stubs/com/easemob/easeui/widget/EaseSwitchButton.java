// Stands in for EaseUI's EaseSwitchButton (com.easemob.easeui.widget): an on/off switch the screen turns.
package com.easemob.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.easemob.easeui.R;

/**
 * Shows "开" on green when open and "关" on grey when closed; the layout may start it open with
 * switchStatus="open". A click goes to the screen's own listener, which opens or closes it.
 */
public class EaseSwitchButton extends FrameLayout {
    private View openView;
    private View closeView;

    public EaseSwitchButton(Context context) {
        this(context, null);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_switch_button, this);
        openView = findViewById(R.id.switch_open);
        closeView = findViewById(R.id.switch_close);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EaseSwitchButton);
        if (a.getInt(R.styleable.EaseSwitchButton_switchStatus, 1) == 0) {
            openSwitch();
        } else {
            closeSwitch();
        }
        a.recycle();
    }

    public boolean isSwitchOpen() {
        return openView.getVisibility() == View.VISIBLE;
    }

    public void openSwitch() {
        openView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.INVISIBLE);
    }

    public void closeSwitch() {
        openView.setVisibility(View.INVISIBLE);
        closeView.setVisibility(View.VISIBLE);
    }
}
