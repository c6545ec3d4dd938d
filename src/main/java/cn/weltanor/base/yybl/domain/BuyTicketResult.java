package cn.weltanor.base.yybl.domain;

/**
 * 创建套餐订单结果，obj 为生成的订单
 */
public class BuyTicketResult {
    private boolean success;
    private String message;
    /**
     * Stays null when the reply has no obj key, so check getSuccess and null before reading the
     * order.
     */
    private ObjEntity obj;

    /**
     * Named getSuccess, not isSuccess, unlike most result classes here.
     */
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

    /**
     * Static so Gson can build it without an enclosing BuyTicketResult instance.
     */
    public static class ObjEntity {
        private String orderNo;
        private String mealName;
        private double orderMoney;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getMealName() {
            return mealName;
        }

        public void setMealName(String mealName) {
            this.mealName = mealName;
        }

        public double getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(double orderMoney) {
            this.orderMoney = orderMoney;
        }
    }
}
