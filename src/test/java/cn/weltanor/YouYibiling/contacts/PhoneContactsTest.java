package cn.weltanor.YouYibiling.contacts;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import backend.ContactEndpoints;
import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.LocalContacts;
import cn.weltanor.YouYibiling.orders.People;
import cn.weltanor.YouYibiling.ui.LocalContactsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone's contacts are matched against the app's users, and a matched one can be asked to be a friend. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** The phone's contacts provider: the phone rows it holds, answered in sort-key order. */
    public static class PhoneBook extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Contact ids are 1-based by insert order: the first row gets 1, the second 2. The
            // caller's values object is changed in place.
            values.put(Phone.CONTACT_ID, rows.size() + 1);
            rows.add(values);
            // The returned uri ends in the same number as the row's contact id.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, final String sortOrder) {
            List<ContentValues> sorted = new ArrayList<ContentValues>(rows);
            // sortOrder is used as a column name, not as an SQL clause, so every row must hold
            // that column; a null value throws once two rows are compared.
            Collections.sort(sorted, new Comparator<ContentValues>() {
                public int compare(ContentValues a, ContentValues b) {
                    return a.getAsString(sortOrder).compareTo(b.getAsString(sortOrder));
                }
            });
            // projection must not be null; a projected column the row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : sorted) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Delete and update change nothing and report zero rows.
         */
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void phoneBook() {
        // Registered under the contacts authority, so the app's queries on Phone.CONTENT_URI reach
        // PhoneBook. READ_CONTACTS is granted so the read is not refused.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static void addToPhone(String name, String number) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        // The sort key is the name, so Fay comes before Gus; the item indexes below rely on that
        // order.
        row.put(ContactsContract.Contacts.SORT_KEY_PRIMARY, name);
        row.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, row);
    }

    @Test
    public void matchesThePhonesContactsWithTheAppsUsers() throws Exception {
        Store.User me = Users.register(backend.server(), "蒋医生", "0");
        Store.User friend = Users.register(backend.server(), "Fay", "1");
        People.signIn(me);
        // The number is written with country code, space and dash, so matching must strip them;
        // for mobile "13900012345" this gives "+86 139-00012345".
        addToPhone("Fay", "+86 " + friend.get("mobile").substring(0, 3) + "-" + friend.get("mobile").substring(3));
        // This number is expected to belong to no registered user.
        addToPhone("Gus", "13000000001");

        LocalContactsActivity screen = app.launch(LocalContactsActivity.class, new Intent());
        final ListView list = (ListView) screen.findViewById(R.id.localcontact_listview);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        }, 10000);
        LocalContacts fay = (LocalContacts) list.getAdapter().getItem(0);
        LocalContacts gus = (LocalContacts) list.getAdapter().getItem(1);
        assertTrue(fay.isRegistered());
        assertEquals(friend.get("thirdId"), fay.getHxid());
        assertFalse(gus.isRegistered());

        // "添加" on the matched contact asks that user to be a friend
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.btn_invite).performClick();
        final String to = friend.id();
        // A push recorded for the friend shows that the request reached the server.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ContactEndpoints.of(backend.server()).pushesTo(backend.server(), to).isEmpty();
            }
        }, 5000);
        assertEquals("等待验证", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
    }
}
