/*
 * Lists the device's phone contacts with a first-letter sidebar and a search filter, marking which
 * contacts are registered users of the app. Once READ_CONTACTS is granted, loadLocalContacts reads
 * every phone number on a background thread, normalises it, and sends the numbers as one
 * comma-joined string to getLocalContacs. The returned ContactRows goes to loadContactDetails,
 * which queries the phone table again for names, ids and photos, matches each number against the
 * returned mobiles, and builds LocalContacts beans for the adapter and sidebar. One ProgressDialog
 * spans both stages. If permission is denied, a toast is shown and the screen finishes.
 */
package cn.weltanor.YouYibiling.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.LocalContactsAdapter;
import cn.weltanor.YouYibiling.domain.LocalContacts;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.ContactRows;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseSidebar;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.util.HanziToPinyin;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 匹配通讯录中peihao和电话号码
 * 
 */
@ActivityFragmentInject(contentViewId = R.layout.localcontacts_actvitiy)
public class LocalContactsActivity extends MBaseActivity {

  private ListView listView;
  private LocalContactsAdapter adapter;
  protected EditText queryEdit;
  protected ImageButton clearButton;
  private InputMethodManager inputMethodManager;
  private EaseSidebar sidebar;
  

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.localcontacts_actvitiy);
    // Fetched before the permission request because hideKeyboard needs it in the granted branch.
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    RxPermissions.getInstance(this).request(Manifest.permission.READ_CONTACTS)
            .subscribe(new Action1<Boolean>() {
              @Override
              public void call(Boolean hasPermission) {
                if (hasPermission) {
                  // Views and listeners exist only after permission is granted; the loading code
                  // depends on listView and sidebar being set here.
                  initViews();
                  loadLocalContacts();
                  hideKeyboard();
                } else {
                  Toast.makeText(LocalContactsActivity.this, "你拒绝了查看本地通讯录的权限", Toast.LENGTH_SHORT).show();
                  finish();
                }
              }
            });

  }

  @Override
  protected void initView() {

  }

  /**
   * 初始化右侧的按拼音首字母分类的listview
   */

  private void setupAdapter(final List<LocalContacts> users) {
    adapter = new LocalContactsAdapter(this, 0, users);
    listView.setAdapter(adapter);
    // Links the sidebar to the list so the sidebar's letter index can move the list.
    sidebar.setListView(listView);
  }

  private void initViews() {
    sidebar = (EaseSidebar) findViewById(R.id.sidebar);
    EaseTitleBar titleBar =  (EaseTitleBar) findViewById(R.id.title_bar);
    listView = (ListView) findViewById(R.id.localcontact_listview);
    queryEdit = (EditText) findViewById(R.id.query);
    clearButton = (ImageButton) findViewById(R.id.search_clear);
    titleBar.getRightLayout().setEnabled(false);
    queryEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter exists only after the contacts have loaded, so typing before that point
        // does not filter.
        if (adapter != null) {
          adapter.getFilter().filter(s);
        }
        // The clear button shows only while the query has text.
        if (s.length() > 0) {
          clearButton.setVisibility(View.VISIBLE);
        } else {
          clearButton.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    });
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing the text fires onTextChanged with an empty query, which resets the filter and
        // hides the button.
        queryEdit.getText().clear();
        hideKeyboard();
      }
    });

    listView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        // Returning false lets the list still handle its own scrolling and clicks after the
        // keyboard is hidden.
        return false;
      }
    });
  }

  /**
   * 加载本地通讯录联系人
   */
  public void loadLocalContacts() {
    // The same dialog is passed on to loadContactDetails, which switches it to horizontal progress
    // and dismisses it.
    final ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("正在读取通讯录...");
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
    final ArrayList<LocalContacts> contactList = new ArrayList<LocalContacts>();
    final Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    final List<String> phones = new ArrayList<>();
    new Thread(new Runnable() {
      @Override
      public void run() {
        // This query and the one in loadContactDetails use the same URI, no selection and the same
        // sort order. loadContactDetails relies on this, since it walks its cursor by index up to
        // the count taken here.
        final Cursor cursorPhone =
            getContentResolver().query(contactUri, new String[] {Phone.NUMBER}, null, null,
                Contacts.SORT_KEY_PRIMARY);
        int count = 0;
        if (cursorPhone != null) {
          count = cursorPhone.getCount();
        }
        // Sets the max to the row count, so the horizontal progress in the second stage runs from
        // 0 to count-1.
        progressDialog.setMax(count);

        // On a fresh cursor, moveToNext lands on the first row, so false means there are no phone
        // numbers. Execution still continues below, so the server request is sent with an empty
        // string.
        if (cursorPhone == null || !cursorPhone.moveToNext()) {
          // 本地无通讯录
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(LocalContactsActivity.this, "本地找不到联系人", Toast.LENGTH_SHORT).show();
              if (progressDialog.isShowing()) {
                progressDialog.dismiss();
              }
              if (cursorPhone != null) {
                cursorPhone.close();
              }
            }
          });
        } else {
          // 遍历通讯录的联系人的手机号str
          for (int index = 0; index < count; index++) {
            cursorPhone.moveToPosition(index);
            String strPhoneNumber = normalizePhone(cursorPhone.getString(0));
            phones.add(strPhoneNumber);
          }
        }

        // 通讯录的联系人的手机号匹配当前应用注册用户
        String ownPhone = phones.toString().replace(" ", "");
        final String strPhones = ownPhone.substring(1, ownPhone.length() - 1);
        final int contactCount = count;
        // The request runs on the io scheduler and its results arrive on the main thread, so
        // onNext and onError can touch the UI directly.
        YouYibilingFactory.getYYBLSingeleton().getLocalContacs(strPhones)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ContactRows>() {
                  @Override
                  public void onNext(ContactRows contactRows) {
                    handleContacts(contactRows);
                  }

                  @Override
                  public void onCompleted() {
                  }

                  @Override
                  public void onError(Throwable e) {
                    Toast.makeText(LocalContactsActivity.this, "出错啦，请稍后再试",
                            Toast.LENGTH_SHORT).show();
                    if (progressDialog.isShowing()) {
                      progressDialog.dismiss();
                    }
                  }

                  // Closes the number-only cursor before the second stage opens its own.
                  public void handleContacts(ContactRows contacts) {
                    if (cursorPhone != null) {
                      cursorPhone.close();
                    }
                    loadContactDetails(contacts, progressDialog, contactUri, contactCount, contactList);
                  }
                });
      }
    }).start();

  }

  /**
   * Builds one bean per phone row on a background thread, then hands the list to the adapter on
   * the UI thread. count comes from the first query, so both queries must return the same rows in
   * the same order.
   */
  private void loadContactDetails(final ContactRows contactRows, final ProgressDialog progressDialog, final Uri contactUri, final int count, final ArrayList<LocalContacts> contactList) {
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//修改进度条样式
    progressDialog.setIndeterminate(false); //进度条显示确定进度
    progressDialog.setMessage("正在读取联系人信息...");

    new Thread(new Runnable() {
      @Override
      public void run() {
        // Columns are read by position: 0 display name, 2 contact id, 3 photo id, 4 photo URI and
        // 5 number; changing the projection order breaks the reads below.
        final Cursor cursor =
                getContentResolver().query(
                        contactUri,
                        new String[]{Contacts.DISPLAY_NAME, Contacts.SORT_KEY_PRIMARY,
                                Phone.CONTACT_ID, Phone.PHOTO_ID, Phone.PHOTO_URI, Phone.NUMBER}, null,
                        null, Contacts.SORT_KEY_PRIMARY);

        if (cursor == null || !cursor.moveToFirst()) {
          // 本地无通讯录
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(LocalContactsActivity.this, "本地找不到联系人", Toast.LENGTH_SHORT).show();
              if (progressDialog.isShowing()) {
                progressDialog.dismiss();
              }
              assert cursor != null;
              cursor.close();
            }
          });
        } else {
          // 遍历通讯录的联系人的其他信息
          for (int index = 0; index < count; index++) {
            cursor.moveToPosition(index);
            // Progress follows the row index, so the last value shown is count-1 of a max of
            // count.
            progressDialog.setProgress(index);
            LocalContacts bean = new LocalContacts();
            String strPhoneNumber = normalizePhone(cursor.getString(5));
            // Scans the server rows linearly for each contact, and the first row whose mobile
            // equals the normalised number wins. A mismatch sets isRegistered false; if the server
            // returns no rows, the setter is never called. The work grows as contacts × returned
            // rows.
            for (int j = 0; j < contactRows.getRows().size(); j++) {
              if (contactRows.getRows().get(j).getMobile().equals(strPhoneNumber)) {
                bean.setIsRegistered(true);
                bean.setNick(contactRows.getRows().get(j).getUsrName());
                bean.setHxid(contactRows.getRows().get(j).getThirdId());
                bean.setRowsEntity(contactRows.getRows().get(j));
                break;
              } else {
                bean.setIsRegistered(false);
              }
            }
            bean.setSortKey(toSortLetter(cursor.getString(0)));
            bean.setAvatar(cursor.getString(4));
            bean.setContactId(cursor.getInt(2));
            bean.setContactName(cursor.getString(0));
            bean.setContatPhone(strPhoneNumber);
            bean.setAvatarId(cursor.getInt(3));
            bean.setAdded(false);
            // The bean is filled for every row, but rows with a null display name are left out of
            // the list.
            if (cursor.getString(0) != null) {
              contactList.add(bean);
            }
          }
        }
        // Runs after either branch, so the adapter is set even when the list is empty.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            setupAdapter(contactList);
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
            if (cursor != null) {
              cursor.close();
            }
          }
        });
      }
    }).start();
  }


  /**
   * Returns an uppercase A–Z index letter taken from the pinyin of the first character, or "#" for
   * names that are null, empty, or begin with a digit, a space or a character whose pinyin does
   * not start with a letter. For example, "3rd" gives "#" because its first character is a digit.
   */
  private static String toSortLetter(String matchStr) {
    String sortKey;
    // A null or empty matchStr is sorted under "#".
    if (matchStr == null || matchStr.isEmpty() || Character.isDigit(matchStr.charAt(0))) {
      // 以数字开头
      sortKey = "#";
    } else if (!matchStr.substring(0, 1).equals(" ") && !matchStr.substring(0, 1).equals("")) {
      // 汉字转拼音取首字母
      sortKey =
          HanziToPinyin.getInstance().get(matchStr.substring(0, 1)).get(0).target.substring(0, 1)
              .toUpperCase();
      char[] sortKeyChars = sortKey.toLowerCase().toCharArray();
      // 97–122 are the codes of 'a'–'z', which is why the key is lowercased for this check while
      // the returned value stays uppercase.
      if (sortKeyChars[0] < 97 || sortKeyChars[0] > 122) {
        // 以特殊字符开头
        sortKey = "#";
      }
    } else {
      // 以空字符开头
      sortKey = "#";
    }
    return sortKey;
  }


  /**
   * 通过正则表达式过滤特殊字符,去掉86,+86匹配手机号
   */
  private String normalizePhone(String phone) {
    // phone must not be null. Values of 11 characters or fewer are returned unchanged, even with
    // spaces or dashes. Longer values lose every non-digit, and if more than 11 digits remain the
    // first two are dropped. For example, "+86 123 4567 8901" becomes "8612345678901" (13 digits)
    // and then "12345678901", while "123-4567-8901" becomes "12345678901" and is kept.
    String phoneNumber = phone;
    if (phone.length() > 11) {
      String regEx = "[^0-9]";
      Pattern p = Pattern.compile(regEx);
      Matcher contactPhoneNumber = p.matcher(phone);
      String PhoneNumber = contactPhoneNumber.replaceAll("").trim();
      if (PhoneNumber.length() > 11) {
        PhoneNumber = PhoneNumber.substring(2);
      }
      phoneNumber = PhoneNumber;
    }
    return phoneNumber;
  }

  /**
   * 隐藏软键盘
   */
  protected void hideKeyboard() {
    // Hides the keyboard only when the window's soft input mode is not STATE_HIDDEN and some view
    // has focus, since the window token comes from that focused view.
    if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
      if (getCurrentFocus() != null)
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

}
