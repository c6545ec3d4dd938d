/*
 * Keeps one private boolean from the constructor, which can only be read via isFlag.
 */
package cn.weltanor.YouYibiling.event;

public class PrivateFlag {
    private boolean flag;
    public PrivateFlag(boolean flag) {
        this.flag = flag;
    }
    public boolean isFlag() {
        return flag;
    }
}
