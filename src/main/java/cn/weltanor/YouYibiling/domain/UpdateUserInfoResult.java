/*
 * Carries a success flag, a message and an ObjEntity with a user's profile: ids, login name,
 * contact details, a pin, flags, names, referral fields, a type code, region and signature. Each
 * method reads or writes one field with no checks, so a caller sees exactly the values that were
 * set. Boolean getters here are named getSuccess and getMsgEnable, without an is prefix, so
 * callers must use those names.
 */
package cn.weltanor.YouYibiling.domain;

public class UpdateUserInfoResult {


    /**
     * Primitive, so it reads false until setSuccess is called.
     */
    private boolean success;

    private ObjEntity obj;
    /**
     * Null until set; no fallback text is supplied.
     */
    private String message;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getSuccess() {
        return success;
    }

    public ObjEntity getObj() {
        return obj;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Static nested, so it is created on its own and attached through setObj; getObj returns null
     * until then.
     */
    public static class ObjEntity {

        private String id;
        /**
         * Primitive long that reads 0 until set; no unit is applied.
         */
        private long createTime;
        private String email;
        private String loginName;
        private String mobile;
        /**
         * Defaults to false when not set.
         */
        private boolean msgEnable;
        private String photoId;
        private String pin;
        private String qq;
        /**
         * status is a String here while usrType and useSex are ints, so status must be compared as
         * a string.
         */
        private String status;
        private String usrName;
        /**
         * Like usrType, a primitive int that reads 0 until set; the class gives no meaning to
         * particular values.
         */
        private int useSex;
        private String weixiHao;
        private String refeName;
        private String refeId;
        private String thirdId;
        private int usrType;
        private String region;
        private String signature;

        public void setId(String id) {
            this.id = id;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMsgEnable(boolean msgEnable) {
            this.msgEnable = msgEnable;
        }

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUsrName(String usrName) {
            this.usrName = usrName;
        }

        public void setWeixiHao(String weixiHao) {
            this.weixiHao = weixiHao;
        }

        public void setRefeName(String refeName) {
            this.refeName = refeName;
        }

        public void setRefeId(String refeId) {
            this.refeId = refeId;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        /**
         * Accepts any int value.
         */
        public void setUsrType(int usrType) {
            this.usrType = usrType;
        }

        public void setUseSex(int useSex) {
            this.useSex = useSex;
        }

        /**
         * The parameter is named addr, but the value is stored in region and returned by
         * getRegion.
         */
        public void setRegion(String addr) {
            this.region = addr;
        }

        /**
         * sign is stored in signature and returned by getSignature.
         */
        public void setSignature(String sign) {
            this.signature = sign;
        }

        public String getId() {
            return id;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getEmail() {
            return email;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getMobile() {
            return mobile;
        }

        public boolean getMsgEnable() {
            return msgEnable;
        }

        public String getPhotoId() {
            return photoId;
        }

        public String getPin() {
            return pin;
        }

        public String getQq() {
            return qq;
        }

        public String getStatus() {
            return status;
        }

        public String getUsrName() {
            return usrName;
        }

        public String getWeixiHao() {
            return weixiHao;
        }

        public String getRefeName() {
            return refeName;
        }

        public String getRefeId() {
            return refeId;
        }

        public String getThirdId() {
            return thirdId;
        }

        public int getUsrType() {
            return usrType;
        }

        public int getUseSex() {
            return useSex;
        }

        public String getRegion() {
            return region;
        }

        public String getSignature() {
            return signature;
        }
    }
}
