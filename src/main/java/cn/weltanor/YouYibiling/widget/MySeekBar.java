package cn.weltanor.YouYibiling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 语音播放进度条
 */
public class MySeekBar extends SeekBar {

    /**
     * Adds no behaviour beyond SeekBar.
     */
    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
