package cn.weltanor.YouYibiling.domain;

/**
 * A friend request or group invitation kept in new_friends_msgs. The status is stored by its
 * ordinal, so the order of InviteMesageStatus must not change.
 */
public class InviteMessage {

    /**
     * This is the row id that updateMessage is keyed on.
     */
    private int id;
    private String from;
    private String groupId;
    private String groupName;
    private String reason;
    private long time;
    private InviteMesageStatus status;
    private String userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    /**
     * The user the message belongs to.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * The status is stored as its ordinal: BEINVITEED is 0 and REFUSED is 5. Add new values only
     * at the end.
     */
    public enum InviteMesageStatus {
        /** 被邀请 */
        BEINVITEED,
        /** 被拒绝 */
        BEREFUSED,
        /** 对方同意 */
        BEAGREED,
        /** 对方申请 */
        BEAPPLYED,
        /** 我同意了对方的请求 */
        AGREED,
        /** 我拒绝了对方的请求 */
        REFUSED
    }
}
