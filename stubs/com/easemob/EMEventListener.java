// Stand-in for the chat SDK's listener of chat events (new messages), registered on EMChatManager.
package com.easemob;

import com.easemob.chat.EMNotifierEvent;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
