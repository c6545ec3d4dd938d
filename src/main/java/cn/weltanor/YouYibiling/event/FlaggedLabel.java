/*
 * Pairs a boolean flag with a label string; both are given to the constructor and exposed through
 * getters.
 */
package cn.weltanor.YouYibiling.event;

public class FlaggedLabel {
    String label;
    boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public FlaggedLabel(boolean flag, String label) {
        this.flag = flag;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
