package cn.weltanor.base.yybl.event;

/**
 * 备注名或群名改好后发出：新名字，以及是否修改成功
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
