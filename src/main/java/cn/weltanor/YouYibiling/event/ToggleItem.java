/*
 * Holds an int type fixed at construction and a checked state. The checked state starts false and
 * changes only through setChecked.
 */
package cn.weltanor.YouYibiling.event;

public class ToggleItem {
    int type;
    boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ToggleItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
