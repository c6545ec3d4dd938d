/*
 * Callback contract reporting that an item of type T was added, updated or removed.
 */
package cn.weltanor.YouYibiling.callback;

public interface DataChangeListener<T> {
    void onAdded(T data);
    void onUpdated(T data);
    void onRemoved(T data);
}
