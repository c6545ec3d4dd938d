// Stand-in for the chat SDK's contact: a chat user name and its nickname.
package com.easemob.chat;

public class EMContact {

    protected String username;
    protected String nick;

    public EMContact(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }
}
