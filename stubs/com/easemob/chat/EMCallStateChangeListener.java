// Stand-in for the chat SDK's listener of a voice call's states, registered on EMChatManager.
package com.easemob.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        CONNECTING, CONNECTED, ACCEPTED, DISCONNNECTED, NETWORK_UNSTABLE, NETWORK_NORMAL
    }

    enum CallError {
        REJECTED, ERROR_TRANSPORT, ERROR_INAVAILABLE, ERROR_BUSY, ERROR_NORESPONSE, ERROR_NO_DATA
    }

    /** error is null when the state change is no error. */
    void onCallStateChanged(CallState callState, CallError error);
}
