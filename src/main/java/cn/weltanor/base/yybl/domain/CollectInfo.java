package cn.weltanor.base.yybl.domain;

/**
 * 待收藏的消息
 */
public class CollectInfo {
    /**
     * Plain holder with no parsing logic; int fields start at 0 and strings at null until set.
     */
    private int collectType;
    private int type;
    private String content;
    private String nickName;
    private String msgUserId;

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMsgUserId() {
        return msgUserId;
    }

    public void setMsgUserId(String msgUserId) {
        this.msgUserId = msgUserId;
    }
}
