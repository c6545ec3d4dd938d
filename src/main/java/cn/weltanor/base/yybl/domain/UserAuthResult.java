package cn.weltanor.base.yybl.domain;

/**
 * 实名认证信息，obj 为认证的姓名与身份证号
 */
public class UserAuthResult {
    private boolean success;
    private String message;
    private ObjEntity obj;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public static class ObjEntity {
        private String userName;
        private String userCardId;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserCardId() {
            return userCardId;
        }

        public void setUserCardId(String userCardId) {
            this.userCardId = userCardId;
        }
    }
}
