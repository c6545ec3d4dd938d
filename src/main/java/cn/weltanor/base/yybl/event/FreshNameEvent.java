package cn.weltanor.base.yybl.event;

/**
 * 名称修改后的通知：新的名称及是否修改成功
 */
public class FreshNameEvent {
    private String nickname;
    private boolean success;

    public FreshNameEvent(String nickname, boolean success) {
        this.nickname = nickname;
        this.success = success;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isSuccess() {
        return success;
    }
}
