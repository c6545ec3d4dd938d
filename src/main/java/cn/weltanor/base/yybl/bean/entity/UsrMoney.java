/*
 * Serializable holder for three BigDecimal amounts and a creation time tied to one usrId. The
 * setters store values unchanged, and nothing links the amounts to each other.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class UsrMoney implements Serializable {
    /***
     * 用户金钱
     */
    private static final long serialVersionUID = 1L;


    private String id;

    private String usrId;

    private Date createTime;

    /**
     * The amounts may be null; compare them with compareTo, because BigDecimal.equals treats 10.0
     * and 10.00 as different by scale.
     */
    private BigDecimal rmbMoney;

    private BigDecimal usdMoney;

    private BigDecimal repMoney;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public BigDecimal getRmbMoney() {
        return rmbMoney;
    }

    public void setRmbMoney(BigDecimal rmbMoney) {
        this.rmbMoney = rmbMoney;
    }

    public BigDecimal getUsdMoney() {
        return usdMoney;
    }

    public void setUsdMoney(BigDecimal usdMoney) {
        this.usdMoney = usdMoney;
    }

    public BigDecimal getRepMoney() {
        return repMoney;
    }

    public void setRepMoney(BigDecimal repMoney) {
        this.repMoney = repMoney;
    }


    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }
}
