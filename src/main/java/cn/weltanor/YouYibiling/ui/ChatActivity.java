/*
 * Hosts a ChatFragment for the conversation named by the "userId" extra. First the other user is
 * resolved. If the id is in the contact list, it is read from the local database; otherwise it is
 * fetched remotely. The user goes into the intent extras under "user", and those extras become the
 * fragment's arguments. If the fetch fails, an EaseUser built from the id alone is used, so the
 * chat still opens. onNewIntent switches conversations by restarting the activity. onPause sends
 * any pending BaseChatFragment.activeCount to the server.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.utils.KeyboardHeightFixer;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMValueCallBack;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.domain.EaseUser;

import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * chat activity
 */
@ActivityFragmentInject(contentViewId = R.layout.em_activity_chat)
public class ChatActivity extends MBaseActivity {
    /**
     * Set in onCreate and cleared to null in onDestroy.
     */
    public static ChatActivity instance;
    private ChatFragment chatFragment;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Drops the saved fragment state before super restores it, so that a restored ChatFragment
        // is not recreated next to the new one added below.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        instance = this;
        // The launching intent must carry extras, including "userId".
        userId = getIntent().getExtras().getString("userId");
        // Created before loadUser because the database path calls back right away, and both
        // callbacks use chatFragment.
        chatFragment = new ChatFragment();

        loadUser(userId, new EMValueCallBack<EaseUser>() {

            public void onSuccess(EaseUser user) {
                bindUser(user);
            }

            private void bindUser(EaseUser user) {
                // Put into the activity's intent before getExtras() is called, so the fragment's
                // arguments hold both "userId" and the resolved "user".
                getIntent().putExtra("user", user);
                chatFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
            }

            public void onError(int error, String errorMsg) {
                getIntent().putExtra("user", new EaseUser(userId));
                chatFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
            }
        });

        // This can run before the fragment is added, because the remote fetch path adds it later.
        KeyboardHeightFixer.assistActivity(this);
    }

    private void loadUser(final String userId, final EMValueCallBack<EaseUser> callback) {
        Map<String, EaseUser> userMap = AppManager2.getInstance().getContactList();
        // For a known contact, the database copy is read and put back into the cached map under
        // its username. This replaces the cached entry, so changes saved to the database, such as
        // a new remark name, show up here.
        if (userMap.containsKey(userId)) {
            EaseUser easeUser = YouYibilingDBManager.getInstance().getEaseUser(userId);
            AppManager2.getInstance().getContactList().put(easeUser.getUsername(), easeUser);
            callback.onSuccess(easeUser);
        } else {
            AppManager2.getInstance().fetchUserInfo(userId, new EMValueCallBack<GenernalUser>() {
                @Override
                public void onSuccess(GenernalUser generalUser) {
                    // The fetched user is wrapped for the fragment but is not added to the contact
                    // list.
                    callback.onSuccess(new EaseUser(generalUser));
                }

                @Override
                public void onError(int i, String s) {
                    callback.onError(i, s);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 其他会话的intent：关闭当前页面并重新打开
        String username = intent.getStringExtra("userId");
        // userId is the id from onCreate. The same user keeps this activity and its fragment. A
        // different user closes this screen and starts a new one for the new conversation.
        if (userId.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to the fragment, which decides whether to close the screen.
        if (chatFragment != null) {
            chatFragment.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The count is a boxed number shared through BaseChatFragment. Nothing is sent when it is
        // null or 0.
        if(BaseChatFragment.activeCount!=null&&BaseChatFragment.activeCount!=0){
            String myUserId = PreferenceManager.getInstance().getCurrentuserUsrid();
            YouYibilingFactory.getYYBLSingeleton().activeCnt(myUserId, BaseChatFragment.activeCount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((Map)o);
                        }

                        private void handleResult(Map result){
                            boolean success = (boolean)result.get("success");
                            if (success){
                                // Reset only on success. After an error the count stays as it is
                                // and is sent again on the next onPause.
                                BaseChatFragment.activeCount = 0;
                            }
                        }
                    });
        }

    }

    @Override
    protected void initView() {

    }
}
