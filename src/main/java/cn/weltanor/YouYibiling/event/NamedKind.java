/*
 * Pairs an int kind with a name, both fixed by the constructor. It also offers the public static
 * values VALUE_ON = 1 and VALUE_OFF = 0.
 */
package cn.weltanor.YouYibiling.event;

public class NamedKind {

    public static int VALUE_ON = 1;
    public static int VALUE_OFF = 0;
    private String name;
    private int kind;

    public String getName() {
        return name;
    }

    public NamedKind(int kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    public int getKind() {
        return kind;
    }
}
