// Stand-in for the chat SDK's chat room: its id and name.
package com.easemob.chat;

public class EMChatRoom extends EMContact {

    public EMChatRoom(String roomId, String name) {
        super(roomId);
        this.nick = name;
    }

    public String getName() {
        return nick;
    }
}
