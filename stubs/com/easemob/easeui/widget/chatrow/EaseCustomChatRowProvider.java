// Stands in for EaseUI's EaseCustomChatRowProvider (com.easemob.easeui.widget.chatrow).
package com.easemob.easeui.widget.chatrow;

/**
 * Supplies the chat rows of a chat screen's own message kinds; the chat screen returns null when
 * it has none.
 */
public interface EaseCustomChatRowProvider {
}
