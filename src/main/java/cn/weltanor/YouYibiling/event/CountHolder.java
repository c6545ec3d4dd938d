/*
 * Wraps an int count, set once in the constructor, as a CommentCountEvent.
 */
package cn.weltanor.YouYibiling.event;

public class CountHolder implements CommentCountEvent {
    int count;
    public int getCount() {
        return count;
    }
    public CountHolder(int count) {
        this.count = count;
    }
}
