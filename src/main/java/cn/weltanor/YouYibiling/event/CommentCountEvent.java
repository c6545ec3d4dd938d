package cn.weltanor.YouYibiling.event;

/**
 * Total number of comments of a doctor. The comment list posts it as a {@link CountHolder}.
 */
public interface CommentCountEvent {
    /**
     * Being an interface, any class that carries the count can be posted as this event.
     */
    int getCount();
}
