/*
 * Lets the user find another user and send them a contact request through the Easemob chat SDK.
 * The target is held in toAddUsername, which is filled either from intent extras when a username
 * is passed in or by a backend lookup by mobile number in searchContact. Either way it ends up as
 * the user's thirdId, and the found user's name and round avatar are shown. addContact then
 * rejects the current user and existing contacts, sends the request, records it locally through
 * AppManager2 and disables the button while the request is pending.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GeneralUserByMobile;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.exceptions.EaseMobException;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加联系人
 */
@ActivityFragmentInject(contentViewId = R.layout.em_activity_add_contact)
public class AddContactActivity extends MBaseActivity{
    private EditText noteEdit;
    private LinearLayout userLayout;
    private TextView nameText,titleText;
    private Button searchButton;
    private ImageView avatarView;
    private InputMethodManager inputMethodManager;
    private String toAddUsername;
    private Button actionButton;
    private String currentUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_add_contact);
        titleText = (TextView) findViewById(R.id.add_list_friends);
        noteEdit = (EditText) findViewById(R.id.edit_note);
        String strAdd = getResources().getString(R.string.add_friend);
        titleText.setText(strAdd);
        String strUserName = getResources().getString(R.string.user_name);
        noteEdit.setHint(strUserName);
        userLayout = (LinearLayout) findViewById(R.id.ll_user);
        nameText = (TextView) findViewById(R.id.name);
        searchButton = (Button) findViewById(R.id.search);
        avatarView = (ImageView) findViewById(R.id.avatar);
        actionButton = (Button) findViewById(R.id.indicator);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        currentUserId = PreferenceManager.getInstance().getCurrentuserUsrid();
        loadIntentExtras();
    }

    /**
     * Filled from intent extras; userType defaults to -1 when the extra is absent, and a search
     * result overwrites it.
     */
    String username;
    String thirdId;
    String userId;
    int userType;
    private void loadIntentExtras() {
        // The extras are used only when a non-empty username is passed; otherwise the screen waits
        // for a search.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("username"))){
            username = getIntent().getStringExtra("username");
            thirdId = getIntent().getStringExtra("thirdId");
            userId = getIntent().getStringExtra("userId");
            userType = getIntent().getIntExtra("userType",-1);
            actionButton.setText("添加");
            actionButton.setEnabled(true);
            userLayout.setVisibility(View.VISIBLE);
            nameText.setText(username);
            // The target's chat id is its thirdId, not its display name or userId.
            toAddUsername = thirdId;
            // The avatar URL is base_url plus "psnPhoto/showImpl/" plus the user id, so user 42
            // gives base_url + "psnPhoto/showImpl/42"; a default image shows until it loads.
            Glide.with(this)
                    .load(EaseConstant.base_url+"psnPhoto/showImpl/"+userId).centerCrop().placeholder(cn.weltanor.YouYibiling.R.drawable.user_default_avatar)
                    .transform(new GlideCircleTransform(this)).into(avatarView);
        }
    }

    /**
     * 查询
     * @param v
     */
    public void searchContact(View v) {
        final String name = noteEdit.getText().toString();
        String saveText = searchButton.getText().toString();

        // The search runs only while the button shows the search label; with any other label the
        // tap does nothing.
        if (getString(R.string.button_search).equals(saveText)) {
            // The typed text is stored first, so until a lookup succeeds addContact works with the
            // raw input.
            toAddUsername = name;

            if(TextUtils.isEmpty(name)) {
                new EaseAlertDialog(this, R.string.Please_enter_a_username).show();
                return;
            }

                // The lookup by mobile number runs on an IO thread and its result is handled on
                // the main thread; errors produce no message.
                YouYibilingFactory.getYYBLSingeleton().getUserByMobile(name).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            @Override
                            public void onNext(Object o) {
                                GeneralUserByMobile mobile = (GeneralUserByMobile) o;
                                handleUserResult(mobile);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            void handleUserResult(GeneralUserByMobile mobile) {
                                if (mobile.getSuccess()) {

                                    actionButton.setText("添加");
                                    actionButton.setEnabled(true);
                                    userLayout.setVisibility(View.VISIBLE);
                                    // usrType arrives as a string and is parsed to an int here.
                                    userType = Integer.parseInt(mobile.getObj().getUsrType());
                                    nameText.setText(mobile.getObj().getUsrName());
                                    // When a user is found, the raw input is replaced by that
                                    // user's thirdId.
                                    toAddUsername = mobile.getObj().getThirdId();
                                    Glide.with(AddContactActivity.this)
                                            .load(EaseConstant.base_url+"psnPhoto/showImpl/"+mobile.getObj().getId()).centerCrop().placeholder(cn.weltanor.YouYibiling.R.drawable.user_default_avatar)
                                            .transform(new GlideCircleTransform(AddContactActivity.this)).into(avatarView);

                                } else {
                                    // When no user is found, toAddUsername keeps the typed text.
                                    Toast.makeText(AddContactActivity.this,"找不到这个人...",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

        }

    }

    /**
     * add contact
     *
     * @param view
     */
    public void addContact(View view) {

        // The checks run in order: first the current user, then existing contacts, and only after
        // both pass is a request sent.
        if(EMChatManager.getInstance().getCurrentUser().equals(toAddUsername)){
            new EaseAlertDialog(this, R.string.not_add_myself).show();
            return;
        }

        // An existing contact who is also on the blacklist gets its own message; every other
        // existing contact gets the already-a-friend message.
        if(AppManager2.getInstance().getContactMap().containsKey(toAddUsername)){
            //let the user know the contact already in your contact list
            if(EMContactManager.getInstance().getBlackListUsernames().contains(toAddUsername)){
                new EaseAlertDialog(this,R.string.user_already_in_contactlist).show();
                return;
            }
            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
            return;
        }

        final String addMessage = getResources().getString(R.string.Add_a_friend);
        // The local record and the pending state are set only if the SDK call returns without an
        // exception; on EaseMobException the stack trace is printed and the button stays
        // unchanged.
        try {
            EMContactManager.getInstance().addContact(toAddUsername, addMessage);
            AppManager2.getInstance().saveContact(toAddUsername,addMessage);
            Toast.makeText(AddContactActivity.this, getResources().getString(R.string.send_successful),Toast.LENGTH_SHORT).show();

            actionButton.setText("等待通过");
            actionButton.setEnabled(false);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void back(View v) {
        finish();
    }

    /**
     * Left empty, because the views are set up in onCreate.
     */
    @Override
    protected void initView() {

    }
}
