// Stand-in for the chat SDK's body of a message that carries a file (image, voice, video).
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    /** The file on this device. */
    String localUrl;
    /** Where the file is served from; null until the file is known to the server. */
    String remoteUrl;

    FileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
    }

    FileMessageBody(Parcel in) {
        localUrl = in.readString();
        remoteUrl = in.readString();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(localUrl);
        out.writeString(remoteUrl);
    }
}
