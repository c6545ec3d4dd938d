package cn.weltanor.base.yybl.domain;

import java.io.Serializable;

/**
 * 一条收藏消息
 */
public class CollectMessageInfo implements Serializable {
    /**
     * Serializable so it can travel in an Intent or Bundle; every field added must be serializable
     * too. With no serialVersionUID, changing the fields changes the default one and older
     * serialized copies no longer load.
     */
    private String id;
    private String detailId;
    /**
     * 1图片、2语音、3视频，其余为文本
     */
    private int collceType;
    private long collceTime;
    private String fileId;
    private String msgText;
    private String msgUserId;
    private String msgUsrName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public int getCollceType() {
        return collceType;
    }

    public void setCollceType(int collceType) {
        this.collceType = collceType;
    }

    public long getCollceTime() {
        return collceTime;
    }

    public void setCollceTime(long collceTime) {
        this.collceTime = collceTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getMsgUserId() {
        return msgUserId;
    }

    public void setMsgUserId(String msgUserId) {
        this.msgUserId = msgUserId;
    }

    public String getMsgUsrName() {
        return msgUsrName;
    }

    public void setMsgUsrName(String msgUsrName) {
        this.msgUsrName = msgUsrName;
    }
}
