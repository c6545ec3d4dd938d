package cn.weltanor.YouYibiling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 帖子正文：最多显示 MAX_LINES 行；记下帖子 id 和当前用户昵称
 */
public class ExpandTextView extends TextView {

    public static final int MAX_LINES = 6;
    private String name;
    private String bbsId;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super has applied the XML attributes, so a maxLines given in XML is overridden
        // by MAX_LINES.
        setMaxLines(MAX_LINES);
    }

    /**
     * name and bbsId are only stored here for callers to read back.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getBbsId() {
        return bbsId;
    }
}
