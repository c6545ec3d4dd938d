package cn.weltanor.base.yybl.domain;

/**
 * 用户VIP状态：success 表示已购买，endDate 为到期时间（永久会员没有），vipValid 为可购买的年费套餐
 */
public class YearVipResult {
    private boolean success;
    private String message;
    private String link;
    private String phone;
    private Ticket vipValid;
    private Long endDate;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Ticket getVipValid() {
        return vipValid;
    }

    public void setVipValid(Ticket vipValid) {
        this.vipValid = vipValid;
    }

    public Long getEndDate() {
        return endDate;
    }
}
