package cn.weltanor.YouYibiling.domain;

/**
 * A notice kept in the news table, keyed by orderId. type picks the title shown in the list
 * (1 message, 2 wallet recharge, 3 served order, 4 paid order, 5 certification).
 */
public class News {

    private String orderId;
    private int type;
    private String title;
    private String content;
    private long createTime;
    private String userId;

    /**
     * All fields are set here and none has a setter, so a News does not change after it is built.
     */
    public News(String orderId, int type, String title, String content, long createTime, String userId) {
        this.orderId = orderId;
        this.type = type;
        this.title = title;
        this.content = content;
        this.createTime = createTime;
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUserId() {
        return userId;
    }
}
