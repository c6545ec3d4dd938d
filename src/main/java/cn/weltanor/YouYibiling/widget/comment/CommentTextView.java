package cn.weltanor.YouYibiling.widget.comment;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.weltanor.base.yybl.bean.entity.CommentsBbs;

import com.easemob.easeui.utils.EaseSmileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 一条评论："名字: 内容"，回复时为"名字 回复 被回复人: 内容"。评论内容按 UTF-8 URL 编码保存，显示前解码。
 * 点名字是看名片，点其它地方是回复，长按是收藏
 */
public class CommentTextView extends TextView {

    /**
     * Held so every click callback reports the comment bound by the latest setReply.
     */
    private CommentsBbs reply;
    private CommentListener listener;
    /**
     * Set by the name span. A tap on the name also reaches the view's own click listener
     * afterwards, and this flag makes that second call skip the reply callback.
     */
    private boolean nameClicked;

    public CommentTextView(Context context) {
        this(context, null);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this movement method the ClickableSpan on the name never receives taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset here so the next tap elsewhere on the line counts as a reply again.
                if (nameClicked) {
                    nameClicked = false;
                } else if (listener != null) {
                    listener.onItemClick(v, reply);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, reply);
                }
                // Consuming the long press stops a click from following it, so collecting never
                // also triggers a reply.
                return true;
            }
        });
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * reply must not be null. Builds "A: hi", or "A 回复 B: hi" when there is a parent; a null name
     * shows as empty text.
     */
    public void setReply(CommentsBbs reply) {
        this.reply = reply;
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, reply.getUsrName());
        if (reply.getParent() != null) {
            text.append(" 回复 ");
            text.append(reply.getParent().getUsrName() == null ? "" : reply.getParent().getUsrName());
        }
        text.append(": ");
        String msg = reply.getCommentsMsg() == null ? "" : reply.getCommentsMsg();
        try {
            // Stored text is URL-encoded: "a%20b" becomes "a b", and "+" also turns into a space.
            msg = URLDecoder.decode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Smiley conversion runs on the decoded text so it sees the codes as typed.
        text.append(EaseSmileUtils.getSmiledText(getContext(), msg));
        setText(text);
    }

    private void appendName(SpannableStringBuilder text, String name) {
        // The span covers exactly the name characters; EXCLUSIVE_EXCLUSIVE keeps later appends out
        // of it. An empty name gives a span nobody can tap.
        int start = text.length();
        text.append(name == null ? "" : name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                nameClicked = true;
                if (listener != null) {
                    listener.onItemAvatarClick(widget, reply);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFF3F6FA8);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
