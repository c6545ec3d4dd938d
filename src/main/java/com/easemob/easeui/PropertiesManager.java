/*
 * Lazily creates one process-wide Properties store, read on first use from grobal.properties in
 * the disk cache directory if that file exists, and from the bundled asset of the same name
 * otherwise. getValueByKey reads only from memory. writeProperties merges the file back in, sets
 * one entry and saves the whole set to the cache file, so after the first write, later startups
 * load the cache copy instead of the asset.
 */
package com.easemob.easeui;

import android.content.Context;

import com.easemob.easeui.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesManager {
    private static PropertiesManager mSingleton = null;
    protected static final Object monitor = new Object();
    private String filePath = "";
    private Properties myProperties = new Properties();

    private PropertiesManager(Context context) {
        try {
            // A failed read is only printed, leaving the store empty so every lookup returns null.
            filePath = MyUtils.getDiskCacheDir(context) + File.separator + "grobal.properties";
            File sdCardPropertiesFile = new File(filePath);
            myProperties.load(sdCardPropertiesFile.exists() ? new FileInputStream(sdCardPropertiesFile) : context.getResources().getAssets().open("grobal.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked under monitor so that at most one instance is built; only the context passed
     * on the first call is ever used.
     */
    public static PropertiesManager getInstance(Context context) {
        if (mSingleton == null) {
            synchronized (monitor) {
                if (mSingleton == null) {
                    mSingleton = new PropertiesManager(context);
                }
            }
        }
        return mSingleton;
    }

    public String getValueByKey(String key) {
        return myProperties.getProperty(key);
    }


    /**
     * Reloading merges the entries on disk into memory first, with file values replacing in-memory
     * ones for the same key. The new value is then set, and the output stream replaces the file
     * with the full in-memory set.
     */
    public void writeProperties(String keyName, String keyValue) throws IOException {
        if (new File(filePath).exists()) {
            FileInputStream s = new FileInputStream(filePath);
            try {
                myProperties.load(s);
            } finally {
                s.close();
            }
        }
        FileOutputStream o = new FileOutputStream(filePath);
        try {
            myProperties.setProperty(keyName, keyValue);
            myProperties.store(o, "Update " + keyName + " name");
        } finally {
            o.close();
        }
    }
}
