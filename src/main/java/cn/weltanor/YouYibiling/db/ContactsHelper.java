package cn.weltanor.YouYibiling.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.weltanor.YouYibiling.YouYibilingApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 按键盘输入（汉字或拼音）查找城市；结果放在 mSearchContacts（同一个列表，每次查找就地重填）
 */
public class ContactsHelper {
    /**
     * This list is cleared and refilled, never replaced, so holders of it see each new result.
     */
    public static final List<Contacts> mSearchContacts = new ArrayList<Contacts>();
    private static ContactsHelper instance;
    private List<Contacts> allContacts;

    public static synchronized ContactsHelper getInstance() {
        if (instance == null) {
            instance = new ContactsHelper();
        }
        return instance;
    }

    private List<Contacts> getAllContacts() {
        // The cities are loaded once, at the first search. Later changes to the city table are not
        // seen.
        if (allContacts == null) {
            allContacts = new ArrayList<Contacts>();
            SQLiteDatabase db = DBManager.openDatabase(YouYibilingApplication.a());
            // Ordering by id keeps the order in which DBManager inserted the names.
            Cursor cursor = db.rawQuery("SELECT name FROM city ORDER BY id", null);
            while (cursor.moveToNext()) {
                allContacts.add(new Contacts(cursor.getString(0)));
            }
            cursor.close();
            db.close();
        }
        return allContacts;
    }

    /** null 表示没有输入：列出全部 */
    public void parseQwertyInputSearchContacts(String input) {
        mSearchContacts.clear();
        for (Contacts contacts : getAllContacts()) {
            // null lists every city. An empty string does too, since every name contains "".
            if (input == null || contacts.matches(input)) {
                mSearchContacts.add(contacts);
            }
        }
    }
}
