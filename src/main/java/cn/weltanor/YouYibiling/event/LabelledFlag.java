/*
 * Stores a name and a boolean from its constructor; only the boolean has a getter.
 */
package cn.weltanor.YouYibiling.event;

public class LabelledFlag {
    String name;
    boolean flag = false;
    public boolean isFlag() {
        return flag;
    }
    public LabelledFlag(String name, boolean flag) {
        this.name = name;
        this.flag = flag;
    }
}
