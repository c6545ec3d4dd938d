/*
 * Lets the user pick a city by typing. Each edit runs the trimmed text through ContactsHelper,
 * which fills its static mSearchContacts list, and the list view shows either those matches or an
 * empty-result adapter. Tapping a match stores its name under the preference key "city", returns
 * it in the result intent under the same key with RESULT_OK, and closes the screen. The back
 * button closes the screen without setting a result.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.ContactsAdapter;
import cn.weltanor.YouYibiling.adapter.EmptyResultAdapter;
import cn.weltanor.YouYibiling.db.Contacts;
import cn.weltanor.YouYibiling.db.ContactsHelper;
import cn.weltanor.YouYibiling.db.DBManager;
import cn.weltanor.YouYibiling.widget.PrefsHelper;

public class searchactivity extends Activity {
    private EditText searchInput;
    private ImageButton clearButton;
    private ImageButton backButton;
    private SQLiteDatabase database;

    ListView resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.searchlayout);
        resultList = (ListView) findViewById(R.id.searchresult);
        searchInput = (EditText) findViewById(R.id.input);
        clearButton = (ImageButton) findViewById(R.id.clear);
        backButton = (ImageButton)findViewById(R.id.left_title_button);

        String db_name = "china_city_name.db";
        String database_path = DBManager.DB_PATH;

        // Opens the city-name database under DBManager.DB_PATH; openOrCreateDatabase creates an
        // empty file if none exists there.
        database = SQLiteDatabase.openOrCreateDatabase(database_path+"/"+db_name, null);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        // The adapter is built over ContactsHelper's static result list, which the click handler
        // below also reads.
        final ContactsAdapter contactsAdapter = new ContactsAdapter(ContactsHelper.mSearchContacts, this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchactivity.this.finish();
            }
        });
        resultList.setAdapter(contactsAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the static result list directly, so the rows shown must
                // come from that same list.
                Contacts contacts = ContactsHelper.mSearchContacts.get(position);

                PrefsHelper.putString(searchactivity.this, "city", contacts.getName());

                Intent intent=new Intent();
                intent.putExtra("city",contacts.getName());
                searchactivity.this.setResult(RESULT_OK,intent);
                finish();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input made only of spaces counts as empty; in that case null is
                // passed to the search.
                String input = s.toString().trim();
                if (TextUtils.isEmpty(input)) {
                    clearButton.setVisibility(View.INVISIBLE);
                    ContactsHelper.getInstance().parseQwertyInputSearchContacts(null);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    ContactsHelper.getInstance().parseQwertyInputSearchContacts(input);
                }

                // Swaps adapters: no matches shows the empty-result adapter; otherwise the
                // contacts adapter is reattached and given the new results.
                if (ContactsHelper.mSearchContacts.size() == 0) {
                    resultList.setAdapter(new EmptyResultAdapter(searchactivity.this));
                } else {
                    resultList.setAdapter(contactsAdapter);

                    contactsAdapter.setContacts(ContactsHelper.mSearchContacts);
                }
            }
        });
    }
}
