/*
 * Holds a name plus visible and enabled booleans. The constructor sets both booleans, while the
 * name is assigned separately through setName and stays null until then.
 */
package cn.weltanor.YouYibiling.event;

public class NamedDualFlag {
    String name;
    private boolean visible;
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public NamedDualFlag(boolean visible, boolean enabled) {
        this.visible = visible;
        this.enabled = enabled;
    }
}
