/*
 * Wraps a single name string given at construction.
 */
package cn.weltanor.YouYibiling.event;

public class NamedHolder {
    private String name;

    public NamedHolder(String name) {
        this.name = name;
    }
}
