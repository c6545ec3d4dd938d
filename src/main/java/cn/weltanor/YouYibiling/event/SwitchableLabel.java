/*
 * Holds a boolean fixed at construction and a label. The label starts null and is read or replaced
 * through its accessors.
 */
package cn.weltanor.YouYibiling.event;

public class SwitchableLabel {
    String label;
    boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public SwitchableLabel(boolean flag) {
        this.flag = flag;
    }
}
