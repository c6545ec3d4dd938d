// Stand-in for the chat SDK's exception of a call made while not connected to the chat server.
package com.easemob.exceptions;

public class EMServiceNotReadyException extends EaseMobException {

    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
