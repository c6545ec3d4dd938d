// Stands in for EaseUI's EaseEmojicon (com.easemob.easeui.domain), one emoji or big expression.
package com.easemob.easeui.domain;

public class EaseEmojicon {
    public enum Type {
        NORMAL, BIG_EXPRESSION
    }

    private int icon;
    private int bigIcon;
    private String emojiText;
    private String name;
    private String identityCode;
    private Type type;

    public EaseEmojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
    }

    public int getIcon() { return icon; }
    public int getBigIcon() { return bigIcon; }
    public void setBigIcon(int bigIcon) { this.bigIcon = bigIcon; }
    public String getEmojiText() { return emojiText; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdentityCode() { return identityCode; }
    public void setIdentityCode(String identityCode) { this.identityCode = identityCode; }
    public Type getType() { return type; }
}
