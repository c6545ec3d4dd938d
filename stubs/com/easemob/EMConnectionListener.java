// Stand-in for the chat SDK's listener of the connection to the chat server.
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
