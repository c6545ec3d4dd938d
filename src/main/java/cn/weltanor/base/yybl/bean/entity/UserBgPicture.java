package cn.weltanor.base.yybl.bean.entity;

/**
 * 相册背景图
 */
public class UserBgPicture {
    /**
     * Stays null when the reply has no phoUrl key.
     */
    private String phoUrl;

    public String getPhoUrl() {
        return phoUrl;
    }

    public void setPhoUrl(String phoUrl) {
        this.phoUrl = phoUrl;
    }
}
