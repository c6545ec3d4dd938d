/*
 * Carries a success flag and a list of RowsEntity records. Each record is a flat set of account,
 * contact and referral fields with plain setters and getters. The flag and the list are
 * independent: rows stays null until setRows is called, whatever success holds. Several RowsEntity
 * getters return String fields typed as Object, so callers that want text must cast them or call
 * toString.
 */
package cn.weltanor.base.yybl.domain;

import java.util.List;

/**
 * 用途：获取患者个人信息，联系人信息等
 */
public class ContactRows {

    /**
     * Defaults to false until setSuccess is called, so an object that was never filled reads as
     * unsuccessful.
     */
    private boolean success;

    /**
     * Null until setRows. The caller's list is kept by reference, not copied, so later changes to
     * that list show through getRows.
     */
    private List<RowsEntity> rows;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * One record per row. The primitive fields createTime, usrType, useSex, valMobile and birthDay
     * default to 0 when they are not set, while the String fields default to null.
     */
    public static class RowsEntity {
        private String id;
        /**
         * A primitive long, so if the setter is never called it stays 0, and 0 cannot be told
         * apart from a real zero time.
         */
        private long createTime;
        private String email;
        private String loginName;
        private String mobile;
        private String msgEnable;
        private String photoId;
        private String pin;
        private String qq;
        private String status;
        private String usrName;
        private String weixiHao;
        private String refeWeixiHao;
        private String refeMobile;
        private String refeName;
        private String refeId;
        private String thirdId;
        /**
         * Like useSex and valMobile below, this int reads 0 when it was never set, so 0 cannot be
         * told apart from a missing value.
         */
        private int usrType;
        private int useSex;
        private String region;
        private String signature;
        private String qqOpenId;
        private int valMobile;
        /**
         * Stored as a long like createTime, and 0 when unset.
         */
        private long birthDay;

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

        public void setMsgEnable(String msgEnable) {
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

        public void setRefeWeixiHao(String refeWeixiHao) {
            this.refeWeixiHao = refeWeixiHao;
        }

        public void setRefeMobile(String refeMobile) {
            this.refeMobile = refeMobile;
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

        public void setUsrType(int usrType) {
            this.usrType = usrType;
        }

        public void setUseSex(int useSex) {
            this.useSex = useSex;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setQqOpenId(String qqOpenId) {
            this.qqOpenId = qqOpenId;
        }

        public void setValMobile(int valMobile) {
            this.valMobile = valMobile;
        }

        public void setBirthDay(long birthDay) {
            this.birthDay = birthDay;
        }

        /**
         * Only getId, getLoginName, getMobile, getPhotoId, getUsrName, getThirdId and getRegion
         * return String; the other String fields come back typed as Object.
         */
        public String getId() {
            return id;
        }

        public long getCreateTime() {
            return createTime;
        }

        /**
         * Returns the String field typed as Object. Callers need a cast or toString to use it as
         * text, and they get null when it is unset.
         */
        public Object getEmail() {
            return email;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getMobile() {
            return mobile;
        }

        public Object getMsgEnable() {
            return msgEnable;
        }

        public String getPhotoId() {
            return photoId;
        }

        /**
         * Like getEmail, the String pin comes back as an Object and is null when unset; the same
         * holds for the remaining Object getters.
         */
        public Object getPin() {
            return pin;
        }

        public Object getQq() {
            return qq;
        }

        public Object getStatus() {
            return status;
        }

        public String getUsrName() {
            return usrName;
        }

        public Object getWeixiHao() {
            return weixiHao;
        }

        public Object getRefeWeixiHao() {
            return refeWeixiHao;
        }

        public Object getRefeMobile() {
            return refeMobile;
        }

        public Object getRefeName() {
            return refeName;
        }

        public Object getRefeId() {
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

        public Object getSignature() {
            return signature;
        }

        public Object getQqOpenId() {
            return qqOpenId;
        }

        public int getValMobile() {
            return valMobile;
        }

        public long getBirthDay() {
            return birthDay;
        }
    }
}
