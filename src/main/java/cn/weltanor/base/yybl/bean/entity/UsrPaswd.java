/*
 * Serializable holder for an id and two password strings. Each setter stores its String exactly as
 * passed, with no trimming. The fixed serialVersionUID of 1 lets serialized forms load after
 * compatible field changes.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;

public class UsrPaswd implements Serializable {
    private static final long serialVersionUID = 1L;



    private String id;

    private String usrPwd;
    //交易密码
    private String traderPwd;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTraderPwd() {
        return traderPwd;
    }

    public void setTraderPwd(String traderPwd) {
        this.traderPwd = traderPwd;
    }

    public String getUsrPwd() {
        return usrPwd;
    }

    public void setUsrPwd(String usrPwd) {
        this.usrPwd = usrPwd;
    }
}
