/*
 * Lists the members of a group so the user can pick one, and returns that pick to the caller.
 * onCreate reads the group id and calls loadGroupMembers with the current user's id. The request
 * runs on the io scheduler and its result is delivered on the main thread. showMembers turns each
 * row into an EaseUser and attaches a layout manager and adapter. A click on an item puts "nick"
 * and "thirdId" into the starting intent, sets it as the RESULT_OK result and finishes.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.AtFriendAdapter;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.GroupMembersResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(contentViewId = R.layout.activity_at_members)
public class AtFriendListActivity extends MBaseActivity{
    @Bind(R.id.rv_friends)
    RecyclerView rv_friends;

    @Override
    protected  void onCreate(Bundle saveIntanceState){
        super.onCreate(saveIntanceState);
        setContentView(R.layout.activity_at_members);
        ButterKnife.bind(this);
        // The group id is passed in under the "username" key.
        String groupId = getIntent().getStringExtra("username");
        loadGroupMembers(PreferenceManager.getInstance().getCurrentuserUsrid(), groupId);
    }

    @Override
    protected  void initView(){

    }

    private void loadGroupMembers(String hyId, String groupId) {
        // subscribeOn moves the request to the io scheduler, and observeOn delivers onNext and
        // onError on the main thread.
        YouYibilingFactory.getYYBLSingeleton().findGroupUser(hyId,groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    // On error nothing is shown, and the list simply stays empty.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        showMembers((GroupMembersResult)o);
                    }

                    public void showMembers(GroupMembersResult groupMembersResult) {
                        List<GenernalUser> dataResults = groupMembersResult.getRows();
                        final List<EaseUser> list = new ArrayList<EaseUser>();
                        // One EaseUser is built per returned row, in the same order, so adapter
                        // positions match indexes in list. No rows gives an empty adapter.
                        for(int i = 0; i < dataResults.size(); i++){
                            list.add(new EaseUser(dataResults.get(i)));
                        }
                        final AtFriendAdapter membersAdapter = new AtFriendAdapter(list, AtFriendListActivity.this);
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AtFriendListActivity.this);
                        // onNext already runs on the main thread, so runOnUiThread executes this
                        // at once. The layout manager is therefore set before the adapter is
                        // attached below.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rv_friends.setLayoutManager(linearLayoutManager);
                                rv_friends.setItemAnimator(new DefaultItemAnimator());
                            }
                        });
                        membersAdapter.setOnItemListener(new AtFriendAdapter.OnItemListener() {
                            @Override
                            public void onItemClick(int position) {
                                EaseUser easeUser = list.get(position);
                                // The result reuses the intent that started this activity, so its
                                // original extras, "username" included, go back along with "nick"
                                // and "thirdId".
                                Intent intent = getIntent();
                                intent.putExtra("nick",easeUser.getNick());
                                intent.putExtra("thirdId", easeUser.getUsername());
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public boolean onItemLongClick(int position) {
                                // Returning false means long clicks are not consumed.
                                return false;
                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rv_friends.setAdapter(membersAdapter);
                            }
                        });
                    }
                });

    }
}
