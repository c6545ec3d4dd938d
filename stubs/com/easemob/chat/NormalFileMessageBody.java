// Stand-in for the chat SDK's body of a message that carries any other file.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

    public NormalFileMessageBody(File file) {
        super(file);
    }

    private NormalFileMessageBody(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<NormalFileMessageBody> CREATOR = new Parcelable.Creator<NormalFileMessageBody>() {
        public NormalFileMessageBody createFromParcel(Parcel in) {
            return new NormalFileMessageBody(in);
        }

        public NormalFileMessageBody[] newArray(int size) {
            return new NormalFileMessageBody[size];
        }
    };
}
