package cn.weltanor.YouYibiling.event;

/**
 * Immutable holder of an order list type.
 */
public class OrderEvent {
    int type;

    public OrderEvent(int type) {
        this.type = type;
    }

    /**
     * The type is set only by the constructor. The class has no setter.
     */
    public int getType() {
        return type;
    }
}
