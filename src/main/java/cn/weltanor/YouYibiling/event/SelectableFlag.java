/*
 * Exposes a public, mutable selected boolean, initialised by the constructor.
 */
package cn.weltanor.YouYibiling.event;

public class SelectableFlag {
    public boolean selected;
    public SelectableFlag(boolean selected) {
        this.selected = selected;
    }
}
