/*
 * Carries one boolean, set at construction and read through isActive.
 */
package cn.weltanor.YouYibiling.event;

public class ActivationFlag {
    boolean active = false;
    public boolean isActive() {
        return active;
    }
    public ActivationFlag(boolean active) {
        this.active = active;
    }
}
