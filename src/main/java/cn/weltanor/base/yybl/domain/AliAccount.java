package cn.weltanor.base.yybl.domain;

/**
 * 提现账户
 */
public class AliAccount {
    /**
     * Filled by field name; id and cardNo must match the JSON keys.
     */
    private String id;
    private String cardNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
