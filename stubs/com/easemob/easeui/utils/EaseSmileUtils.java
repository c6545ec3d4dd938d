// Stands in for EaseUI's EaseSmileUtils (com.easemob.easeui.utils): turns emoji text into images.
package com.easemob.easeui.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.easemob.easeui.base.EaseUI;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.model.EaseDefaultEmojiconDatas;

import java.util.HashMap;
import java.util.Map;

public class EaseSmileUtils {

    /**
     * Each text of EaseUI's built-in emoji page, and each text in the emojicon provider's mapping
     * (EaseUI.getEmojiconInfoProvider), is shown as its image: an Integer value is a drawable id, a
     * String value an image file path.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        EaseUI.EaseEmojiconInfoProvider provider = EaseUI.getInstance().getEmojiconInfoProvider();
        Map<String, Object> mapping = new HashMap<String, Object>();
        for (EaseEmojicon emojicon : EaseDefaultEmojiconDatas.getData().getEmojiconList()) {
            mapping.put(emojicon.getEmojiText(), emojicon.getIcon());
        }
        if (provider != null && provider.getTextEmojiconMapping() != null) {
            mapping.putAll(provider.getTextEmojiconMapping());
        }
        String str = spannable.toString();
        for (Map.Entry<String, Object> entry : mapping.entrySet()) {
            String key = entry.getKey();
            int start = str.indexOf(key);
            while (start >= 0) {
                int end = start + key.length();
                if (spannable.getSpans(start, end, ImageSpan.class).length == 0) {
                    Object value = entry.getValue();
                    ImageSpan span = value instanceof Integer
                            ? new ImageSpan(context, (Integer) value)
                            : new ImageSpan(context, BitmapFactory.decodeFile(String.valueOf(value)));
                    spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = str.indexOf(key, end);
            }
        }
        return spannable;
    }
}
