/*
 * Pairs a tag string with a boolean; both are supplied to the constructor and read back through
 * getters.
 */
package cn.weltanor.YouYibiling.event;

public class TaggedFlag {
    String tag;
    boolean flag = false;
    public String getTag() {
        return tag;
    }
    public boolean isFlag() {
        return flag;
    }
    public TaggedFlag(String tag, boolean flag) {
        this.tag = tag;
        this.flag = flag;
    }
}
