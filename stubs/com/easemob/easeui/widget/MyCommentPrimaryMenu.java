// Stands in for the comment input row of EaseUI's widgets (com.easemob.easeui.widget): a face button, an edit text, a send button.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.easeui.R;

/** The primary menu of a comment box (EaseChatInputMenu.initComment), which handles its send and face buttons. */
public class MyCommentPrimaryMenu extends LinearLayout {
    private EditText editText;

    public MyCommentPrimaryMenu(Context context) {
        this(context, null);
    }

    public MyCommentPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(8, 8, 8, 8);
        setBackgroundColor(0xFFFAFAFA);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_comment_primary_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
    }

    public EditText getEditText() {
        return editText;
    }

    /** The face button back in its plain (not chosen) look. */
    public void showNormalFaceImage() {
        findViewById(R.id.iv_face).setSelected(false);
    }

    public void showKeyboard() {
        editText.requestFocus();
        inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        inputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
