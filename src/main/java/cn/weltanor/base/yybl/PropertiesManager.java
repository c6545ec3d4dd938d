/*
 * Loads a key-value settings file once per process and lets callers read and persist entries. The
 * first getInstance call builds the single instance with that call's Context; later Contexts are
 * ignored. Values come from the copy in the disk cache directory if it exists, otherwise from the
 * bundled asset of the same name. writeProperties always writes the cache copy, so after the first
 * write, later loads read that file instead of the asset.
 */
package cn.weltanor.base.yybl;

import android.content.Context;
import android.content.res.AssetManager;

import cn.weltanor.base.yybl.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesManager {
    private static PropertiesManager mSingleton = null;
    protected static final Object monitor = new Object();
    private String filePath = "";

    private Properties myProperties;

    private PropertiesManager(Context mContext) {
        myProperties = new Properties();
        try {
            String CACHE_DIR = MyUtils.getDiskCacheDir(mContext); // 获取缓存文件地址
            String cachefile = CACHE_DIR + File.separator + "grobal.properties"; // 文件路径
            filePath = cachefile;
            File filer = new File(cachefile);
            InputStream in;
            if (filer.exists()) {
                in = new FileInputStream(cachefile);
                myProperties.load(in);
            } else {
               AssetManager assetManager = mContext.getResources().getAssets();
                in = assetManager.open("grobal.properties");
                myProperties.load(in);
            }
        } catch (IOException e) {
            // A read failure is only printed. The instance keeps whatever entries were loaded,
            // possibly none, and getValueByKey then returns null for them.
            e.printStackTrace();
        }
    }

    public static PropertiesManager getInstance(Context mContext) {
        if (mSingleton == null) {
            synchronized (monitor) {
                if (mSingleton == null) {
                    mSingleton = new PropertiesManager(mContext);
                }
            }
        }
        return mSingleton;
    }



    public String getValueByKey(String key) {
        return myProperties.getProperty(key);
    }

    public void writeProperties(String keyname, String keyvalue) throws IOException {
        // Reloads the cache file into the existing table before writing. load adds and overwrites
        // keys but never removes them, so the stored file holds every loaded entry plus the new
        // value.
        if (new File(filePath).exists()) {
            FileInputStream inputFile = new FileInputStream(filePath);
            try {
                myProperties.load(inputFile);
            } finally {
                inputFile.close();
            }
        }
        // Opening this stream truncates the file, so the reload above has to happen first.
        FileOutputStream outputFile = new FileOutputStream(filePath);
        try {
            myProperties.setProperty(keyname, keyvalue);
            myProperties.store(outputFile, "Update " + keyname + " name");
        } finally {
            outputFile.close();
        }
    }
}
