/*
 * A serializable praise record linking a user id to a post id, with creation time, display name,
 * avatar path, user type and third-party id. Only the id, user id and post id setters trim
 * whitespace and pass null through. The rest store their values as given.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;

/**
 * 点赞记录表(PraiseBbs)表实体类
 *
 */
public class PraiseBbs implements Serializable {

    /**
     * id
     */
    private String id;


    /**
     * 用户id
     */
    private String usrId;


    /**
     * 动弹id
     */
    private String bbsId;


    /**
     * 创建时间
     */
    private Long createTime;

    /**
     * 点赞用户名称
     * */
    private String usrName;

    /**
     * 点赞用户头像
     * */
    private String headPhoPath;

    //广场动态所属用户类型ID
    private String usrType;
    //第三方生成ID
    private String thirdId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // For example, setId("  a1 ") stores "a1", and setId(null) stores null without throwing.
        this.id = id == null ? null : id.trim();
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId == null ? null : usrId.trim();
    }

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId == null ? null : bbsId.trim();
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * A boxed Long, so a praise whose time was never set returns null, not 0.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        // Not trimmed, unlike the three id setters, so surrounding spaces in a name are kept.
        this.usrName = usrName;
    }

    public String getHeadPhoPath() {
        return headPhoPath;
    }

    public void setHeadPhoPath(String headPhoPath) {
        this.headPhoPath = headPhoPath;
    }

    public String getUsrType() {
        return usrType;
    }

    public void setUsrType(String usrType) {
        this.usrType = usrType;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
}
