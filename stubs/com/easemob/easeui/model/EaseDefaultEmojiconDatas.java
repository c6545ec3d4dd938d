// Stands in for EaseUI's EaseDefaultEmojiconDatas (com.easemob.easeui.model): the built-in emoji page.
package com.easemob.easeui.model;

import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

/** Each emoji is sent as its text (the text of a message) and shown as its image. */
public class EaseDefaultEmojiconDatas {

    /**
     * Only eight of EaseUI's thirty-five built-in emoji are listed here.
     */
    private static final String[] TEXTS = {"[):]", "[:D]", "[;)]", "[:-o]", "[:p]", "[(H)]", "[:@]", "[:(]"};
    private static final int[] ICONS = {R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4,
            R.drawable.ee_5, R.drawable.ee_6, R.drawable.ee_7, R.drawable.ee_8};

    private static final EaseEmojiconGroupEntity DATA = createData();

    private static EaseEmojiconGroupEntity createData() {
        List<EaseEmojicon> emojicons = new ArrayList<EaseEmojicon>();
        for (int i = 0; i < TEXTS.length; i++) {
            emojicons.add(new EaseEmojicon(ICONS[i], TEXTS[i], EaseEmojicon.Type.NORMAL));
        }
        EaseEmojiconGroupEntity group = new EaseEmojiconGroupEntity();
        group.setEmojiconList(emojicons);
        group.setIcon(ICONS[0]);
        group.setType(EaseEmojicon.Type.NORMAL);
        return group;
    }

    public static EaseEmojiconGroupEntity getData() {
        return DATA;
    }
}
