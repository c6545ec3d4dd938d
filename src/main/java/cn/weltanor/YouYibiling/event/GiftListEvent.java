package cn.weltanor.YouYibiling.event;

import java.util.List;
import java.util.Map;

/**
 * Gifts chosen in a dialog: one map per item (num, type, name, permoney, cost), whether they are
 * banners (true) or a medal (false), and the total count and cost.
 */
public class GiftListEvent {
    /**
     * The list is kept by reference. Later changes by the poster are seen by subscribers.
     */
    List<Map<String, Object>> items;
    boolean banner;
    /**
     * count is passed separately and is not worked out from items.
     */
    int count;
    int totalMoney;

    public GiftListEvent(List<Map<String, Object>> items, boolean banner, int count, int totalMoney) {
        this.items = items;
        this.banner = banner;
        this.count = count;
        this.totalMoney = totalMoney;
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public boolean isBanner() {
        return banner;
    }

    public int getCount() {
        return count;
    }

    public int getTotalMoney() {
        return totalMoney;
    }
}
