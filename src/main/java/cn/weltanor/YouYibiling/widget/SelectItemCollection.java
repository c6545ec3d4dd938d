/*
 * Holds a set of selected string items, refusing duplicates and logging add or remove calls that
 * find nothing to change, and can render the set as a comma-separated string.
 */
package cn.weltanor.YouYibiling.widget;

import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 选中项目的容器
 */

public class SelectItemCollection {
    public HashSet<String> items = new HashSet<String>();

    /**
     * 添加新的项目
     */
    public void addItem(String item) {
        // A duplicate is not added again; the call only logs.
        if (!items.contains(item))
            items.add(item);
        else
            Log.e("SelectItemCollection", "the collection has this item---------------Line 22");
    }

    public void removeItem(String item) {
        if (items.contains(item)) {
            items.remove(item);
        } else
            Log.e("SelectItemCollection", "the collection didn't has this item---------------Line 28");
    }

    /**
     * 将集合转化为字符串。以逗号分割。
     */
    public String join() {
        // HashSet order is unspecified, and every item is followed by a comma, so two items give
        // "a,b," and an empty set gives "".
        Iterator<String> iterator = items.iterator();
        StringBuffer joinedStr = new StringBuffer("");
        while (iterator.hasNext()) {
            joinedStr.append(iterator.next());
            joinedStr.append(",");
        }
        return joinedStr.toString();
    }
}
