/*
 * Shows the stored invite and notification messages, marks them all read, and opens a doctor or
 * patient page when a row is tapped. onCreate registers for EventBus, wires the views, then loads
 * the list from InviteMessgeDao. A tap goes to openUserDetail, which uses the locally cached
 * EaseUser if there is one or fetches a GenernalUser off the main thread and continues in
 * onUserLoaded. Type "0" opens Doc_infoActivity directly. Any other type first runs
 * PatientQuestionTask, which fetches one question for the user and opens PatientInfoActivity from
 * it. Every Bundle carries the tapped row's "position", and ToggleItem events received in
 * onEventMainThread update the adapter row given by the event.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.InviteMessageAdapter;
import cn.weltanor.YouYibiling.db.InviteMessgeDao;
import cn.weltanor.YouYibiling.domain.InviteMessage;
import cn.weltanor.YouYibiling.domain.UserQuestionList;
import cn.weltanor.YouYibiling.event.ToggleItem;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseTitleBar;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import de.greenrobot.event.EventBus;

/**
 * 申请与通知
 */
@ActivityFragmentInject(contentViewId = R.layout.em_activity_new_friends_msg)
public class NewFriendsMsgActivity extends MBaseActivity {

    /**
     * Assigned in initViews; loadInviteMessages and the item click listener both depend on it.
     */
    private ListView listView;
    /**
     * Created in loadInviteMessages; onEventMainThread uses it, so it must exist before any
     * ToggleItem event arrives.
     */
    private InviteMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_new_friends_msg);
        // Registration is undone in onDestroy; until then ToggleItem events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // initViews must run first because loadInviteMessages calls listView.setAdapter, and
        // listView is only assigned in initViews.
        initViews();
        loadInviteMessages();
    }

    @Override
    protected void onDestroy() {
        // The isRegistered check means unregister is called only when this activity is still
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();

    }


    @Override
    protected void initView() {

    }

    private void loadInviteMessages() {
        InviteMessgeDao dao = new InviteMessgeDao(this);
        // The DAO's current messages are handed directly to the adapter.
        List<InviteMessage> msgs = dao.getMessagesList();
        adapter = new InviteMessageAdapter(this, 1, msgs);
        listView.setAdapter(adapter);
        // 设置adapter
        // specially marked this as read
        dao.saveUnreadMessageCount(0);

    }

    private void initViews() {
        RelativeLayout addlocalcontact = (RelativeLayout) findViewById(R.id.rl_addlocalcontact);
        listView = (ListView) findViewById(R.id.list);
        EaseTitleBar titlebar = (EaseTitleBar) findViewById(R.id.title_bar);
        titlebar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewFriendsMsgActivity.this, AddContactActivity.class));
            }
        });
        addlocalcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewFriendsMsgActivity.this, LocalContactsActivity.class));
            }
        });
        // 设置item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's sender id goes to openUserDetail together with the row position, which
                // ends up in the "position" extra of the page that opens.
                InviteMessage model = (InviteMessage) listView.getAdapter().getItem(position);
                openUserDetail(model.getFrom(), position);

            }
        });

    }

    @Override
    public void back(View view) {
        finish();
    }

    private void openUserDetail(final String contacts, final int position) {

        // A null result means there is no cached profile for this id, so the profile is fetched
        // remotely instead.
        EaseUser user = EaseUserUtils.getUserInfo(contacts);
        if (null == user) {
            // The lookup is subscribed on the io scheduler and observed on the main thread, so
            // onUserLoaded can start activities. onCompleted and onError are empty, so a failed
            // lookup opens nothing.
            YouYibilingFactory.getYYBLSingeleton().getGeneralUser(contacts).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GenernalUser>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(GenernalUser genernalUser) {
                            onUserLoaded(genernalUser, position);
                        }
                    });
        } else {
            // Returns when the type is null, so the equals call below always has a type.
            if (user.getUserType() == null)
                return;

            Log.e("newFriend", "user type is " + user.getUserType());
            // Type "0" opens the doctor page. Any other non-null type, for example "1", goes
            // through PatientQuestionTask.
            if (user.getUserType().equals("0")) {
                Intent intent = new Intent(this, Doc_infoActivity.class);
                Bundle bd = new Bundle();
                // Doc_infoActivity receives its values inside a nested Bundle stored under the key
                // "Bundle", not as top-level extras.
                bd.putString("doctorId", user.getUserID());
                bd.putInt("position", position);
                intent.putExtra("Bundle", bd);
                startActivity(intent);
            } else {
                // A new task is needed for each tap, because an AsyncTask instance can be executed
                // only once. The user id becomes params[0].
                new PatientQuestionTask(position).execute(user.getUserID());
            }
        }
    }


    /**
     * Does the same branching as the cached-user path, but uses GenernalUser's getUsrType and
     * getId. It is called on the main thread from the Rx observer.
     */
    protected void onUserLoaded(GenernalUser generalUser, int position) {
        Log.e("newFriend", "user type is " + generalUser.getUsrType());
        if (generalUser.getUsrType().equals("0")) {
            Intent intent = new Intent(this, Doc_infoActivity.class);
            Bundle bd = new Bundle();
            bd.putString("doctorId", generalUser.getId());
            bd.putInt("position", position);
            intent.putExtra("Bundle", bd);
            startActivity(intent);
        } else {

            new PatientQuestionTask(position).execute(generalUser.getId());
        }
    }

    /**
     * An inner class, so onPostExecute can start activities on the enclosing activity. It keeps
     * the row position for the Bundle it builds.
     */
    class PatientQuestionTask extends AsyncTask<String, Void, UserQuestionList> {

        int position;

        public PatientQuestionTask(int position) {
            this.position = position;
        }

        @Override
        protected UserQuestionList doInBackground(String... params) {
            // Runs on the AsyncTask worker thread, so the blocking OkHttp call stays off the UI
            // thread.
            return queryUserQuestions(params);
        }

        /**
         * Posts usrid with page "0" and pageSize "1", so at most one question row is expected
         * back. The result is null if any exception occurs, because respose then stays null.
         */
        protected UserQuestionList queryUserQuestions(String... params){
            OkHttpClient okHttpClient = OkHttpClientManager.getInstance().getClient();
            FormBody.Builder builder = new FormBody.Builder();
            FormBody body = builder.add("usrid",params[0])
                    .add("page", "0")
                    .add("pageSize", "1").build();
            Request request = new Request.Builder().url(YouYibilingConstant.USERQUESTIONLIST).post(body).build();
            String respose = null;
            try {
                Response response = okHttpClient.newCall(request).execute();
                // A non-success status is turned into an IOException, which the catch below
                // swallows. The method then returns null.
                if (!response.isSuccessful()) throw new IOException("Unexpected code" + response);
                respose = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();

            }
            Gson gson = new Gson();
            if(respose != null) {
                return gson.fromJson(respose, UserQuestionList.class);
            }
            return null;
        }


        @Override
        protected void onPostExecute(UserQuestionList userQuestionList) {
            // onPostExecute runs on the main thread; a null result simply opens nothing.
            openPatientInfo(userQuestionList);

        }

        protected void openPatientInfo(UserQuestionList userQuestionList) {
            // PatientInfoActivity opens only when the list has at least one row, and only the
            // first row is used.
            if(userQuestionList != null && userQuestionList.getRows().size()>0){
                UserQuestionList.RowsEntity row = userQuestionList.getRows().get(0);
                Bundle bd = new Bundle();
                bd.putString("patientId", row.getAskUserId());
                // The question text and aqTime are joined with no separator, so a question "Q" and
                // a time "T" give "QT".
                bd.putString("zhusu", row.getAskQuestion() + row.getAqTime());
                bd.putString("xiangqing", row.getAskMemo());
                bd.putLong("createTime",row.getCreateTime());
                bd.putInt("position", position);
                bd.putString("id",row.getId());
                Intent intent = new Intent(NewFriendsMsgActivity.this, PatientInfoActivity.class);
                intent.putExtra("Bundle",bd);
                startActivity(intent);

            }
        }
    }

    /**
     * The patient page opened from the row at this position answered the request, so it is
     * accepted; invalidating instead of just notifying makes the list drop its current row views.
     */
    public void onEventMainThread(ToggleItem event) {
        // The event's getType() value is used as the row index passed to acceptInviteAt.
        adapter.acceptInviteAt(event.getType());
        adapter.notifyDataSetInvalidated();
    }

}
