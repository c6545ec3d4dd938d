/*
 * Holds one boolean; the no-argument constructor leaves it false, which is Java's default.
 */
package cn.weltanor.YouYibiling.event;

public class DefaultFlag {
    private boolean flag;
    public boolean isFlag() {
        return flag;
    }

    public DefaultFlag() {

    }

    public DefaultFlag(boolean flag) {
        this.flag = flag;
    }
}
