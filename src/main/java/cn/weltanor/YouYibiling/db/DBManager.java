package cn.weltanor.YouYibiling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.YouYibilingApplication;

import java.io.File;

/**
 * 城市库 china_city_name.db：放在应用的数据库目录，第一次打开时由城市列表建成
 */
public class DBManager {
    public static final String DB_NAME = "china_city_name.db";
    /**
     * This is worked out once, when the class loads. mkdirs makes sure the folder exists before
     * openOrCreateDatabase creates the file.
     */
    public static final String DB_PATH = databaseDir();

    private static String databaseDir() {
        File dir = YouYibilingApplication.a().getDatabasePath(DB_NAME).getParentFile();
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 打开城市库；表 city(name) 不存在或为空时写入城市列表 */
    public static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/" + DB_NAME, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS city (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM city", null);
        // COUNT(*) always returns one row, so moveToFirst cannot fail here.
        cursor.moveToFirst();
        boolean empty = cursor.getInt(0) == 0;
        cursor.close();
        // Names are written only into an empty table, so later opens do not add them again.
        if (empty) {
            for (String name : context.getResources().getStringArray(R.array.city_names)) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                db.insert("city", null, values);
            }
        }
        // The caller owns the returned database and must close it.
        return db;
    }
}
