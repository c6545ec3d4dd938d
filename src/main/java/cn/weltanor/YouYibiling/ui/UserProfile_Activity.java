/*
 * Shows one user's profile (avatar, nickname, age, sex and region) for the "username" passed in
 * the starting intent, and lets the viewer open a chat with that user. onCreate looks up views,
 * reads the extra, fetches the locally known EaseUser and calls loadUserInfo. For another user the
 * cached contact data is shown first, then a server request runs on an IO thread and its result is
 * applied on the main thread, also refreshing the stored contact when any compared field differs.
 * For the logged-in user the values come from the cached "me" object instead. onDestroy cancels
 * the pending request.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import cn.weltanor.base.yybl.YouYibilingFactory;
import com.easemob.easeui.domain.EaseUser;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.ACache;
import com.easemob.easeui.utils.EaseUserUtils;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.easeui.widget.EaseTitleBar;

import info.hoang8f.widget.FButton;

import java.util.Calendar;
import java.util.Date;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserProfile_Activity extends BaseActivity implements View.OnClickListener {
    private FButton actionButton;
    private ImageView avatarView;
    private TextView sexView;
    private TextView ageView;
    private TextView areaView;
    private TextView nickView;
    private EaseTitleBar titleBar;
    Intent intent;
    String username;
    EaseUser user ;
    private Subscription profileSubscription;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.userprofile);
        // Views must be looked up here, before loadUserInfo at the end of onCreate writes into
        // them.
        initViews();
        intent = getIntent() ;
        username = intent.getStringExtra("username");
        // 获取用户信息
        user = EaseUserUtils.getUserInfo(username) ;
        loadUserInfo();
    }

    private void loadUserInfo(){
        // With no local user info nothing is filled in, and the views keep their layout text.
        if (user != null) {
            // A name different from the logged-in account takes the other-user path, which is the
            // only path that also queries the server.
            if(!user.getUsername().equals(PreferenceManager.getInstance().getCurrentUsername())) {
                // 加载头像
                com.bumptech.glide.Glide.with(this).load(user.getAvatar()).centerCrop().transform(new GlideCircleTransform(this)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.user_default_avatar).into(avatarView);
                // 设置昵称
                nickView.setText(user.getNick());
                // 设置年龄
                if(user.getBirthday()==null){
                    // A missing birthday shows the "not filled in" label instead of an age.
                    ageView.setText("未填写");
                }else{
                    ageView.setText(calculateAge(new Date(user.getBirthday())));
                }
                // 设置性别
                if ("0".equals(user.getSex())) {
                    // Sex code "0" shows the male label, any other non-null code shows the female
                    // label, and null leaves the view as it was.
                    sexView.setText("男");
                } else if (user.getSex() != null) {
                    sexView.setText("女");
                }
                // 设置地区
                if (user.getCity()!=null) {
                    areaView.setText(user.getCity());
                }
                // 同步通讯录中有关信息，避免通讯录中缓存数据和后台用户数据不一致的问题.
                profileSubscription = YouYibilingFactory.getYYBLSingeleton().getGeneralUser(username)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            // onCompleted and onError are empty, so if the request fails the
                            // locally cached values stay on screen.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {
                                // The cast expects the observable to emit a GenernalUser.
                                handleUserDetail((GenernalUser)o);
                            }
                            public void handleUserDetail(GenernalUser give){
                                // The server avatar is rebuilt as the download prefix plus photo
                                // id and compared, along with birthday, region and sex, using
                                // isSame. The views are redrawn only if at least one differs; the
                                // nickname is not compared but is overwritten whenever this block
                                // runs.
                                if (!isSame(user.getAvatar(), "http://photo-server.example/yybl/psnPhoto/download/" + give.getPhotoId()) || !isSame(user.getBirthday(), give.getBirthDay()) || !isSame(user.getCity(), give.getRegion()) || !isSame(user.getSex(), give.getUseSex())) {
                                    // 立即更新
                                    com.bumptech.glide.Glide.with(UserProfile_Activity.this).load("http://photo-server.example/yybl/psnPhoto/download/" + give.getPhotoId()).centerCrop().transform(new GlideCircleTransform(UserProfile_Activity.this)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(avatarView);
                                    // Region and sex only replace what is shown when the server
                                    // value is non-null, while a null birthday resets the age to
                                    // "not filled in".
                                    if (give.getRegion() != null) {
                                        areaView.setText(give.getRegion());
                                    }
                                    if (give.getBirthDay() == null) {
                                        ageView.setText("未填写");
                                    } else {
                                        ageView.setText(calculateAge(new Date(give.getBirthDay())));
                                    }
                                    nickView.setText(give.getUsrName());
                                    if ("0".equals(give.getUseSex())) {
                                        sexView.setText("男");
                                    } else if (give.getUseSex() != null) {
                                        sexView.setText("女");
                                    }
                                    // The contact store is touched only when the user is already a
                                    // contact keyed by third id; the new EaseUser is then saved
                                    // and put into the in-memory list under its own username.
                                    if (AppManager2.getInstance().getContactList().containsKey(give.getThirdId())) {
                                        EaseUser easeUser = new EaseUser(give);
                                        AppManager2.getInstance().saveContact(easeUser);
                                        AppManager2.getInstance().getContactList().put(easeUser.getUsername(), easeUser);
                                    }
                                }
                            }
                        });
            }else if(user.getUsername().equals(PreferenceManager.getInstance().getCurrentUsername())){
                // 设置自己的信息
                GenernalUser me = (GenernalUser)ACache.get(this).getAsObject("me");
                // 加载头像
                com.bumptech.glide.Glide.with(this).load("http://photo-server.example/yybl/psnPhoto/download/"+me.getPhotoId()).centerCrop().transform(new GlideCircleTransform(this)).placeholder(R.drawable.user_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(avatarView);
                // 设置昵称
                nickView.setText(PreferenceManager.getInstance().getUserNickName());
                // 设置年龄
                if(me.getBirthDay()==null){
                    // For the logged-in user, age, region, sex and photo id come from the "me"
                    // object in ACache and the nickname from PreferenceManager, not from the
                    // contact entry.
                    ageView.setText("未填写");
                }else{
                    ageView.setText(calculateAge(new Date(me.getBirthDay())));
                }
                // 设置地区
                if (me.getRegion()!=null) {
                    areaView.setText(me.getRegion());
                }
                // 设置性别
                if ("0".equals(me.getUseSex())) {
                    sexView.setText("男");
                } else if (me.getUseSex() != null) {
                    sexView.setText("女");
                }
            }else{
                nickView.setText(user.getUsername());
            }
        }
    }

    // 比较两个可能为空的值
    private static boolean isSame(Object first, Object second) {
        // Two nulls count as equal and null against a non-null as different; otherwise
        // first.equals(second) decides, e.g. isSame(null, null) is true and isSame("a", null) is
        // false.
        return first == null ? second == null : first.equals(second);
    }

    @Override
    protected void onDestroy() {
        // The subscription is only created on the other-user path, so it can be null here.
        if (profileSubscription != null) {
            profileSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initViews() {
        actionButton = (FButton) findViewById(R.id.btn_action);
        areaView = (TextView) findViewById(R.id.tv_area);
        ageView = (TextView) findViewById(R.id.tv_age);
        sexView = (TextView) findViewById(R.id.tv_sex);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nickView = (TextView) findViewById(R.id.tv_nick);
        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);

        actionButton.setOnClickListener(this);

        // The title bar's right area opens the popup menu for the same username shown on this
        // page.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserProfilePopupMenu(UserProfile_Activity.this,username).show(v);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_action:
                //判断聊天一方是否是自己
                if(EMChatManager.getInstance().getCurrentUser().equals(username)){
                    new EaseAlertDialog(this, "不能和自己聊天").show();
                    return;
                }

                // Only users already in the contact list can open a chat; for anyone else the
                // click falls through to break with no message.
                if (AppManager2.getInstance().getContactList().containsKey(username)) {
                    // 判断是否在黑名单中
                    if (EMContactManager.getInstance().getBlackListUsernames().contains(username)) {
                        new EaseAlertDialog(UserProfile_Activity.this, "此用户在您的黑名单当中").show();
                        return;
                    }

                    // The nickname passed to the chat is whatever the nick view shows at click
                    // time, which may already be the server value; finish then closes this
                    // profile.
                    startActivity(new Intent(this, ChatActivity.class).putExtra("userId", username).putExtra("nick", nickView.getText().toString()));
                    finish();
                }

                break ;
            default: break ;
        }
    }


    /**
     * Age is the difference of calendar years only: a birth year 30 below the current year gives
     * "30" whether or not the birthday has passed this year, and a null date returns null.
     */
    private String calculateAge(Date birthday) {
        String age = null ;
        if (birthday != null) {
            Calendar birthdayCalendar = Calendar.getInstance();
            birthdayCalendar.setTime(birthday);
            int birthYear = birthdayCalendar.get(Calendar.YEAR);
            Calendar nowCalendar = Calendar.getInstance();
            int nowYear = nowCalendar.get(Calendar.YEAR);
            age = String.valueOf(nowYear - birthYear);
        }
        return age ;
    }
}
