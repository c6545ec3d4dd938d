package cn.weltanor.base.yybl.domain;

/**
 * 群发消息的历史记录（存于本地数据库）
 */
public class GroupMsgHistoryInfo {
    private Long collceTime;
    private String msgText;
    private String[] msgThirdIds;
    private String msgUsrNames;
    private String filepath;
    private String url;
    /**
     * 1文本、2语音、3图片
     */
    private Integer type;

    public Long getCollceTime() {
        return collceTime;
    }

    public void setCollceTime(Long collceTime) {
        this.collceTime = collceTime;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String[] getMsgThirdIds() {
        return msgThirdIds;
    }

    public void setMsgThirdIds(String[] msgThirdIds) {
        this.msgThirdIds = msgThirdIds;
    }

    public String getMsgUsrNames() {
        return msgUsrNames;
    }

    public void setMsgUsrNames(String msgUsrNames) {
        this.msgUsrNames = msgUsrNames;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
