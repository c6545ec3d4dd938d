package cn.weltanor.YouYibiling.domain;

/**
 * A gift on offer: type code, icon, name, unit price and unit are fixed; count is what the user
 * picked and starts at 0.
 */
public class GiftInfo {

    private int type;
    private int icon;
    private String name;
    private double money;
    private String unit;
    private int count;

    /**
     * count is not taken here. It is changed only through setCount.
     */
    public GiftInfo(int type, int icon, String name, double money, String unit) {
        this.type = type;
        this.icon = icon;
        this.name = name;
        this.money = money;
        this.unit = unit;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public double getMoney() {
        return money;
    }

    public String getUnit() {
        return unit;
    }

    public int getCount() {
        return count;
    }

    /**
     * Any int is stored as given.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
