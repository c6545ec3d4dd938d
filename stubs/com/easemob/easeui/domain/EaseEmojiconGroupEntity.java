// Stands in for EaseUI's EaseEmojiconGroupEntity (com.easemob.easeui.domain), one page of emojicons.
package com.easemob.easeui.domain;

import java.util.List;

public class EaseEmojiconGroupEntity {
    private List<EaseEmojicon> emojiconList;
    private int icon;
    private EaseEmojicon.Type type;

    public List<EaseEmojicon> getEmojiconList() { return emojiconList; }
    public void setEmojiconList(List<EaseEmojicon> emojiconList) { this.emojiconList = emojiconList; }
    public void setIcon(int icon) { this.icon = icon; }
    public void setType(EaseEmojicon.Type type) { this.type = type; }
}
