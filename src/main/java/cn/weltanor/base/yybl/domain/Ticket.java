package cn.weltanor.base.yybl.domain;

/**
 * 套餐（通票）
 */
public class Ticket {
    /**
     * 套餐类型，id 为 mealCode 的取值
     */
    public enum TYPE_CODE {
        renzheng("renzheng");
        private String id;
        TYPE_CODE(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }
    }

    private String mealCode;
    private String mealName;
    private String showDesc;
    /**
     * 现价
     */
    private double currentPrice;
    /**
     * 原价，没有时为 null
     */
    private Double costPrice;
    /**
     * 图标的资源id
     */
    private int icon;

    public String getMealCode() {
        return mealCode;
    }

    public void setMealCode(String mealCode) {
        this.mealCode = mealCode;
    }

    public String getMealName() {
        return mealName;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public Double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(Double costPrice) {
        this.costPrice = costPrice;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
