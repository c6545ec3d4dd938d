/*
 * Shows the current user's friends and lets the user share a card with one of them, either a
 * person card or, when em_is_group_card is set, a group card. onCreate reads the mode flags from
 * the intent, sets the title and starts loadFriends, which fetches the friend list on an I/O
 * thread and builds the RecyclerView adapter and its click handling on the main thread. Row 0
 * opens RecommendToGroupsActivity with the same mode data, while a friend row either sends a card
 * message into the current chat or opens ChatActivity with the card data, then closes this screen.
 * For person cards sendCard also records the recommendation with the server.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.RecommendFriendAdapter2;
import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.ContactList;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.SendDoctorCardResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.base.MBaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  推荐联系人
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_recommend_friends)
public class RecommendFriendsActivity extends MBaseActivity {

    @Bind(R.id.rv_friends)
    RecyclerView rv_friends;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;

    /**
     * True when opened from an existing chat; a friend tap then sends the card straight into that
     * chat instead of opening a new one.
     */
    private boolean isFromChat = false;

    /**
     * Id of the chat the card goes to when isFromChat is set; it is also passed on to
     * RecommendToGroupsActivity.
     */
    private String thirdId;

    /**
     * Set when a group card is shared; it selects the group extras and the group title.
     */
    boolean isGroupCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friends);
        ButterKnife.bind(this);
        // Both flags default to false, so a plain launch falls through to the doctor-card handling
        // in the click listener.
        isFromChat = getIntent().getBooleanExtra("isFromChat", false);
        isGroupCard = getIntent().getBooleanExtra("em_is_group_card", false);
        thirdId = getIntent().getStringExtra("thirdId");
        if(isFromChat) {
            String title = getIntent().getStringExtra("title");
            if(title != null){
                tv_title.setText(title);
            }
        }
        // Checked after the chat title so a group card always shows the group title, even when a
        // custom title was passed in.
        if(isGroupCard){
            tv_title.setText("分享群名片给");
        }
        loadFriends();
    }

    @Override
    protected void initView() {

    }

    private void loadFriends(){
        // 请求网络
        String mUserId = PreferenceManager.getInstance().getCurrentuserUsrid();
        YouYibilingFactory.getYYBLSingeleton().findFriends(mUserId)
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
                        handleContacts((ContactList)o);
                    }

                    void handleContacts(ContactList list){
                        final List<GenernalUser> friends = new ArrayList<GenernalUser>();
                        // Rows are copied one by one into a new list that both the adapter and the
                        // click listener index into.
                        for(int i = 0; i < list.getRows().size(); i++){
                            friends.add(list.getRows().get(i));
                        }

                        final RecommendFriendAdapter2 adapter = new RecommendFriendAdapter2(friends, RecommendFriendsActivity.this);
                        final LinearLayoutManager layoutManager = new LinearLayoutManager(RecommendFriendsActivity.this);
                        rv_friends.setLayoutManager(layoutManager);
                        rv_friends.setItemAnimator(new DefaultItemAnimator());
                        adapter.setListener(new RecommendFriendAdapter2.OnFriendItemClickListener() {

                            @Override
                            public boolean onItemLongClick(int position) {
                                return false;
                            }

                            @Override
                            public void onItemClick(int position) {
                                // Row 0 is not a friend: it opens group selection, and friend rows
                                // are shifted by one, so position 3 maps to friends.get(2).
                                if(position == 0){
                                    Intent intent = new Intent(RecommendFriendsActivity.this, RecommendToGroupsActivity.class);
                                    Bundle args = new Bundle();
                                    intent.putExtras(args);
                                    intent.putExtra("thirdId", thirdId);
                                    intent.putExtra("em_is_group_card", isGroupCard);
                                    // Here isGroupCard is tested before isFromChat, while friend
                                    // rows test isFromChat first; when both flags are set, row 0
                                    // uses the group extras.
                                    if(isGroupCard){
                                        intent.putExtra("groupName", getIntent().getStringExtra("groupName"));
                                        intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                                        intent.putExtra("groupPic", getIntent().getStringExtra("groupPic"));
                                        intent.putExtra("extension", getIntent().getStringExtra("extension"));
                                    }else if(!isFromChat){

                                        intent.putExtra("doctorUserId", getIntent().getStringExtra("doctorUserId"));
                                        intent.putExtra("doctorUsername", getIntent().getStringExtra("doctorUsername"));
                                        intent.putExtra("doctorThirdId", getIntent().getStringExtra("doctorThirdId"));
                                        intent.putExtra("headPic", getIntent().getStringExtra("headPic"));
                                        String psnType = getIntent().getStringExtra("userType");
                                        if(!TextUtils.isEmpty(psnType)){
                                            intent.putExtra("userType", psnType);
                                        }
                                    }
                                    intent.putExtra("isFromChat" , isFromChat);
                                    startActivity(intent);
                                }else{
                                    GenernalUser user = friends.get(position - 1);
                                    // 发送名片
                                    String username = PreferenceManager.getInstance().getUserNickName();
                                    String name = user.getNickName();
                                    // Three modes: a card sent into the current chat, a group card
                                    // opened in a chat with the chosen friend, or the card
                                    // described by the doctor extras opened in a chat with the
                                    // chosen friend.
                                    if(isFromChat){
                                        // send name card
                                        int chatType = getIntent().getIntExtra("chatType", -1);
                                        EMMessage textMessage = EMMessage.createTxtSendMessage("[名片]", thirdId);
                                        // The card carries the chosen friend's own details, with
                                        // headPic built as a relative path from the friend id, for
                                        // example id 42 gives psnPhoto/showImpl/42.
                                        textMessage.setAttribute("headPic", "psnPhoto/showImpl/" + user.getId());
                                        textMessage.setAttribute("doctorUserId", user.getId());
                                        textMessage.setAttribute("doctorUsername", user.getUsrName());
                                        textMessage.setAttribute("doctorThirdId", user.getThirdId());
                                        textMessage.setAttribute("userType", user.getUsrType());
                                        textMessage.setAttribute("em_is_card", true);
                                        ChatMessageUtil.sendMessage2(textMessage, chatType);
                                        // finish does not cancel the server request started next;
                                        // in this mode the card recorded is the chosen friend's.
                                        finish();
                                        sendCard(username, name, user.getId());
                                    }else if(isGroupCard){
                                        // The friend becomes the chat partner and the group
                                        // details travel along with em_is_group_card; no server
                                        // card record is made in this mode.
                                        Intent intent = new Intent(RecommendFriendsActivity.this, ChatActivity.class);
                                        intent.putExtra("nick", user.getNickName());
                                        intent.putExtra("userId", user.getThirdId());
                                        intent.putExtra("groupName", getIntent().getStringExtra("groupName"));
                                        intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                                        intent.putExtra("groupPic", getIntent().getStringExtra("groupPic"));
                                        intent.putExtra("extension", getIntent().getStringExtra("extension"));
                                        intent.putExtra("em_is_group_card", true);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else {
                                        // start chat activity
                                        Intent intent = new Intent(RecommendFriendsActivity.this, ChatActivity.class);
                                        intent.putExtra("nick", user.getNickName());
                                        intent.putExtra("userId", user.getThirdId());
                                        // The chosen friend is only the chat partner here; the
                                        // card data comes from the doctor extras received from the
                                        // caller.
                                        intent.putExtra("chatType", 1);
                                        intent.putExtra("doctorUserId", getIntent().getStringExtra("doctorUserId"));
                                        intent.putExtra("doctorUsername", getIntent().getStringExtra("doctorUsername"));
                                        intent.putExtra("doctorThirdId", getIntent().getStringExtra("doctorThirdId"));
                                        intent.putExtra("isSendCard", true);
                                        intent.putExtra("headPic", getIntent().getStringExtra("headPic"));
                                        String psnType = getIntent().getStringExtra("userType");
                                        if(!TextUtils.isEmpty(psnType)){
                                            intent.putExtra("userType", psnType);
                                        }
                                        startActivity(intent);
                                        finish();
                                        // The server record names the doctor from the incoming
                                        // extras, unlike chat mode where the chosen friend's id is
                                        // used.
                                        sendCard(username, name, getIntent().getStringExtra("doctorUserId"));
                                    }
                                }
                            }
                        });

                        // The adapter is attached only after its listener is set, so no row can be
                        // clicked without a handler.
                        rv_friends.setAdapter(adapter);
                    }
                });
    }

    /**
     * Records a card recommendation from username for the card named cardname with id cardUsrid;
     * only a successful result shows a toast, while errors and unsuccessful results stay silent.
     */
    private void sendCard(String username, String cardname, String cardUsrid){
        YouYibilingFactory.getYYBLSingeleton().sendUserCard(username, cardname, cardUsrid)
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
                        handleResult((SendDoctorCardResult)o);
                    }

                    public void handleResult(SendDoctorCardResult result){
                        if(result.isSuccess()){
                            Toast.makeText(RecommendFriendsActivity.this, "推荐名片成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @OnClick(R.id.iv_back)
    public void closeMethod(){
        finish();
    }

}
