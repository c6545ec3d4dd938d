package cn.weltanor.YouYibiling.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放进 Bundle 的查询参数表（帖子列表的搜索条件）
 */
public class MapWrapper implements Serializable {

    /**
     * The raw Map is serialized with the wrapper, so the map and everything in it must be
     * Serializable, or putting it in a Bundle fails.
     */
    private Map data;

    public Map getData() {
        return data;
    }

    public void setData(Map data) {
        this.data = data;
    }
}
