// Stand-in for the chat SDK's path helper: the folders where chat files are kept on the device.
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {

    private static PathUtil instance;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /** The folder for chat images; made on first use. */
    public File getImagePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "chat/image");
        dir.mkdirs();
        return dir;
    }
}
