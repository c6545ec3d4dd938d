/*
 * Shows one user's profile (avatar, name, age, sex, area) with an action button that opens a chat
 * with a contact or sends a friend request. The user to show is named by the launch extra
 * "username" or "userId". Its record is loaded asynchronously, and only then are the views bound
 * (bindViews) and filled (refreshProfile), in that order. A chat user's record may then be checked
 * against the server. The activity is registered with EventBus from onCreate until onDestroy so
 * that TaggedFlag events can replace the shown nickname. A title-bar popup offers sending the
 * user's card or changing the remark name.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.TaggedFlag;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.DipToPx;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.easeui.widget.EaseTitleBar;

import info.hoang8f.widget.FButton;

import java.util.Calendar;
import java.util.Date;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import de.greenrobot.event.EventBus;

@ActivityFragmentInject(
        contentViewId = R.layout.userprofile
)
public class UserProfileActivity extends MBaseActivity implements View.OnClickListener {
    /**
     * Kept so the load callbacks can read the "stranger" and "strangerRecommand" extras after
     * onCreate has returned.
     */
    Intent launchIntent;
    /**
     * Looked-up record of the shown user; read by the chat-user branch, the server comparison, the
     * popup menu actions and the chat launch.
     */
    EaseUser chatUser;
    GenernalUser strangerUser;
    GenernalUser recommendedUser;
    String username;
    private ImageView avatarView;
    private TextView sexView;
    private TextView ageView;
    private TextView areaView;
    private TextView nickView;
    private TextView nickDetailView;
    private FButton actionButton;
    private EaseTitleBar titleBar;
    /**
     * From the "isMyself" extra, default false; when true, bindViews hides the action button and
     * the title bar's menu area.
     */
    private boolean isMyself;
    private String userId;
    /**
     * Rebuilt each time the menu is opened; it is kept so the menu toggle and item handlers can
     * tell whether it is showing and dismiss it.
     */
    PopupWindow popupMenu = null;
    /**
     * Set by the server comparison when any field differs and never cleared in this class. Once
     * true, a later comparison saves the contact even if nothing new differs.
     */
    boolean profileChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be paired with the unregister in onDestroy, or the bus keeps a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        this.setContentView(R.layout.userprofile);
        this.launchIntent = this.getIntent();
        this.username = this.launchIntent.getStringExtra("username");
        this.userId = this.launchIntent.getStringExtra("userId");
        this.isMyself = this.launchIntent.getBooleanExtra("isMyself", false);
        // "username" takes precedence over "userId". When both are empty, nothing is loaded and
        // the views are never bound.
        if(!TextUtils.isEmpty(this.username)) {
            AppManager2.getInstance().loadUserByUsername(this.username, new EMValueCallBack() {
                @Override
                public void onSuccess(Object value) {
                    this.applyGenernalUser((GenernalUser)value);
                }

                // The by-username lookup yields a GenernalUser, which is wrapped in an EaseUser.
                // The views are bound only after the record exists, because refreshProfile reads
                // it straight away. On error nothing is bound or shown.
                public void applyGenernalUser(GenernalUser user) {
                    UserProfileActivity.this.chatUser = new EaseUser(user);
                    UserProfileActivity.this.strangerUser = (GenernalUser)UserProfileActivity.this.launchIntent.getSerializableExtra("stranger");
                    UserProfileActivity.this.recommendedUser = (GenernalUser)UserProfileActivity.this.launchIntent.getSerializableExtra("strangerRecommand");
                    UserProfileActivity.this.bindViews();
                    UserProfileActivity.this.refreshProfile();
                }

                @Override
                public void onError(int i, String error) {

                }
            });
        } else if(!TextUtils.isEmpty(this.userId)) {
            AppManager2.getInstance().loadUserById(this.userId, new EMValueCallBack() {
                @Override
                public void onSuccess(Object value) {
                    this.applyEaseUser((EaseUser)value);
                }

                public void applyEaseUser(EaseUser easeUser) {
                    UserProfileActivity.this.chatUser = easeUser;
                    // The by-id lookup does not know the username, so it is copied here.
                    // refreshProfile, the button handler and addContact all compare or send
                    // this.username and need it to be non-null.
                    UserProfileActivity.this.username = easeUser.getUsername();
                    UserProfileActivity.this.strangerUser = (GenernalUser)UserProfileActivity.this.launchIntent.getSerializableExtra("stranger");
                    UserProfileActivity.this.recommendedUser = (GenernalUser)UserProfileActivity.this.launchIntent.getSerializableExtra("strangerRecommand");
                    UserProfileActivity.this.bindViews();
                    UserProfileActivity.this.refreshProfile();
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no TaggedFlag event is delivered while the
        // activity is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Left empty; the views are found in bindViews only after the user record has loaded.
     */
    @Override
    protected void initView() {
    }

    /**
     * Fills the views from the first source that applies: the recommended user (button reads "add
     * friend"), then the stranger, then a chat user who is not the current user (checked for
     * changes against the server), then the current user's cached "me" record (loaded from the
     * server again when it is gone). Anything else is loaded from the server.
     */
    private void refreshProfile() {
        if(this.recommendedUser != null) {
            this.actionButton.setText("添加好友");
            Glide.with(this).load(EaseConstant
                    .base_url + "psnPhoto/showImpl/" + this.recommendedUser.getId()).centerCrop().transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user_default_avatar).into(this.avatarView);
            this.nickView.setText(this.recommendedUser.getUsrName());
            if(this.recommendedUser.getBirthDay() == null) {
                this.ageView.setText("未填写");
            } else {
                this.ageView.setText(this.formatAge(new Date(this.recommendedUser.getBirthDay().longValue())));
            }

            // On every path, a sex value of "0" shows as male and any other value as female. A null
            // value leaves the field blank, except in the chat-user branch, which shows "unknown".
            if("0".equals(this.recommendedUser.getUseSex())) {
                this.sexView.setText("男");
            } else if(this.recommendedUser.getUseSex() != null) {
                this.sexView.setText("女");
            }

            if(this.recommendedUser.getRegion() != null) {
                this.areaView.setText(this.recommendedUser.getRegion());
            }
        } else {
            if(this.strangerUser != null) {
                Glide.with(this).load(EaseConstant
                        .base_url + "psnPhoto/showImpl/" + this.strangerUser.getId()).centerCrop().transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user_default_avatar).into(this.avatarView);
                this.nickView.setText(this.strangerUser.getUsrName());
                if(this.strangerUser.getBirthDay() == null) {
                    this.ageView.setText("未填写");
                } else {
                    this.ageView.setText(this.formatAge(new Date(this.strangerUser.getBirthDay().longValue())));
                }

                if("0".equals(this.strangerUser.getUseSex())) {
                    this.sexView.setText("男");
                } else if(this.strangerUser.getUseSex() != null) {
                    this.sexView.setText("女");
                }

                if(this.strangerUser.getRegion() != null) {
                    this.areaView.setText(this.strangerUser.getRegion());
                }
            } else if(this.chatUser != null && !this.username.equals(PreferenceManager.getInstance().getCurrentUsername())) {
                // The button keeps its layout text when the user is already a contact. Only
                // non-contacts get the add-friend label.
                if(!AppManager2.getInstance().getContacts().containsKey(this.chatUser.getUsername())) {
                    this.actionButton.setText("添加好友");
                }

                Glide.with(this).load(this.chatUser.getAvatar()).centerCrop().transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user_default_avatar).into(this.avatarView);
                // The remark name (nickName) wins over the user's own nick when it is set. The
                // detail line below shows the own nick in either case.
                if(!TextUtils.isEmpty(this.chatUser.getNickName())) {
                    this.nickView.setText(this.chatUser.getNickName());
                } else {
                    this.nickView.setText(this.chatUser.getNick());
                }

                this.nickDetailView.setText("昵称：" + this.chatUser.getNick());
                if(this.chatUser.getBirthday() == null) {
                    this.ageView.setText("未填写");
                } else {
                    this.ageView.setText(this.formatAge(new Date(this.chatUser.getBirthday().longValue())));
                }

                if(this.chatUser.getSex() != null) {
                    if(this.chatUser.getSex().equals("0")) {
                        this.sexView.setText("男");
                    } else {
                        this.sexView.setText("女");
                    }
                } else {
                    this.sexView.setText("未知");
                }

                if(this.chatUser.getCity() != null) {
                    this.areaView.setText(this.chatUser.getCity());
                }

                // The cached chat-user record can be stale, so it is compared field by field with
                // a fresh server copy and the views are updated where they differ.
                this.syncProfileFromServer();

            } else if(this.username.equals(PreferenceManager.getInstance().getCurrentUsername())) {
                // The current user's own profile comes from the ACache entry "me", not from the
                // lookup result. When that entry is gone (the app's cache was cleared), it is
                // loaded from the server and stored again, as at login, and then shown.
                GenernalUser user2 = (GenernalUser)ACache.get(this).getAsObject("me");
                if(user2 == null) {
                    AppManager2.getInstance().getCurrentUser(this, new EMValueCallBack() {
                        @Override
                        public void onSuccess(Object value) {
                            if(value != null) {
                                ACache.get(UserProfileActivity.this).put("me", (GenernalUser)value);
                                UserProfileActivity.this.refreshProfile();
                            }
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                    return;
                }
                Glide.with(this).load(EaseConstant
                        .base_url + "psnPhoto/showImpl/" + user2.getId()).centerCrop().transform(new GlideCircleTransform(this)).placeholder(R.drawable.user_default_avatar).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.avatarView);
                this.nickView.setText(PreferenceManager.getInstance().getUserNickName());
                if(user2.getBirthDay() == null) {
                    this.ageView.setText("未填写");
                } else {
                    this.ageView.setText(this.formatAge(new Date(user2.getBirthDay().longValue())));
                }

                if(user2.getRegion() != null) {
                    this.areaView.setText(user2.getRegion());
                }

                if("0".equals(user2.getUseSex())) {
                    this.sexView.setText("男");
                } else if(user2.getUseSex() != null) {
                    this.sexView.setText("女");
                }
            } else {
                // Reached when a chat user is missing and the username is not the current user's.
                // Note that applyServerUser reads chatUser.
                this.syncProfileFromServer();
            }

        }
    }

    /**
     * Fetches the GenernalUser for this.username on the io scheduler and handles it on the main
     * thread, since it updates views. Errors and completion are ignored, leaving the views as
     * refreshProfile set them.
     */
    private void syncProfileFromServer() {
        YouYibilingFactory.getYYBLSingeleton().getGeneralUser(this.username).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object value) {
                this.applyServerUser((GenernalUser)value);
            }

            public void applyServerUser(GenernalUser genernalUser) {
                // The name counts as changed when the cached nick is null or differs from the
                // server's usrName. The server name is then shown even if it is null.
                if(UserProfileActivity.this.chatUser.getNick() == null || !UserProfileActivity.this.chatUser.getNick().equals(genernalUser.getUsrName())) {
                    UserProfileActivity.this.profileChanged = true;
                    UserProfileActivity.this.nickView.setText(genernalUser.getUsrName());
                }

                // The cached avatar URL is compared with DOWNLOAD_PHOTO plus the server photoId,
                // but the new image is loaded from base_url plus "psnPhoto/showImpl/" plus the
                // user id.
                if(UserProfileActivity.this.chatUser.getAvatar() == null || !UserProfileActivity.this.chatUser.getAvatar().equals(YouYibilingConstant.DOWNLOAD_PHOTO + genernalUser.getPhotoId())) {
                    UserProfileActivity.this.profileChanged = true;
                    Glide.with(UserProfileActivity.this).load(EaseConstant
                            .base_url + "psnPhoto/showImpl/" + genernalUser.getId()).centerCrop().transform(new GlideCircleTransform(UserProfileActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(UserProfileActivity.this.avatarView);
                }

                // Birthday, region and sex are updated only when the server value is non-null. A
                // server null never blanks a field that refreshProfile filled.
                if((UserProfileActivity.this.chatUser.getBirthday() == null || !UserProfileActivity.this.chatUser.getBirthday().equals(genernalUser.getBirthDay())) && genernalUser.getBirthDay() != null) {
                    UserProfileActivity.this.profileChanged = true;
                    UserProfileActivity.this.ageView.setText(UserProfileActivity.this.formatAge(new Date(genernalUser.getBirthDay().longValue())));
                }

                if((UserProfileActivity.this.chatUser.getCity() == null || !UserProfileActivity.this.chatUser.getCity().equals(genernalUser.getRegion())) && genernalUser.getRegion() != null) {
                    UserProfileActivity.this.profileChanged = true;
                    UserProfileActivity.this.areaView.setText(genernalUser.getRegion());
                }

                // The sex field follows the same rule as elsewhere: "0" shows as male and any
                // other non-null value as female.
                if((UserProfileActivity.this.chatUser.getSex() == null || !UserProfileActivity.this.chatUser.getSex().equals(genernalUser.getUseSex())) && genernalUser.getUseSex() != null) {
                    if(genernalUser.getUseSex().equals("0")) {
                        UserProfileActivity.this.sexView.setText("男");
                    } else {
                        UserProfileActivity.this.sexView.setText("女");
                    }

                    UserProfileActivity.this.profileChanged = true;
                }

                // Only a user already in the contact map, keyed by third id, is persisted. The map
                // entry is replaced with a new EaseUser built from the server record, so other
                // screens see the update.
                if(AppManager2.getInstance().getContacts().containsKey(genernalUser.getThirdId()) && UserProfileActivity.this.profileChanged) {
                    EaseUser user = new EaseUser(genernalUser);
                    AppManager2.getInstance().saveContact(user);
                    AppManager2.getInstance().getContacts().put(genernalUser.getThirdId(), user);
                }

            }
        });
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention. When the flag is
     * set, the event's tag becomes the remark name shown in the large name view, while the detail
     * line keeps the user's own nick.
     */
    public void onEventMainThread(TaggedFlag event) {
        if(event.isFlag()) {
            this.chatUser.setNickName(event.getTag());
            this.nickView.setText(this.chatUser.getNickName());
            this.nickDetailView.setText("昵称：" + this.chatUser.getNick());
        }

    }

    /**
     * Runs once per successful load, before refreshProfile, which writes to every view found here.
     * The action button's listener is this activity's onClick.
     */
    private void bindViews() {
        this.actionButton = (FButton)this.findViewById(R.id.btn_action);
        this.areaView = (TextView)this.findViewById(R.id.tv_area);
        this.ageView = (TextView)this.findViewById(R.id.tv_age);
        this.sexView = (TextView)this.findViewById(R.id.tv_sex);
        this.avatarView = (ImageView)this.findViewById(R.id.iv_avatar);
        this.nickView = (TextView)this.findViewById(R.id.tv_nick);
        this.nickDetailView = (TextView)this.findViewById(R.id.tv_nick2);
        this.titleBar = (EaseTitleBar)this.findViewById(R.id.title_bar);
        this.actionButton.setOnClickListener(this);
        // The title-bar click listener below is still attached; only the right layout is hidden.
        if(this.isMyself) {
            this.actionButton.setVisibility(View.GONE);
            this.titleBar.setRightLayoutVisibility(View.GONE);
        }

        this.titleBar.setRightLayoutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.this.showPopupMenu();
            }
        });
    }

    /**
     * Toggles the menu: a showing menu is dismissed, otherwise a new window is inflated, wired and
     * shown below the title bar's right layout.
     */
    private void showPopupMenu() {
        if(this.popupMenu != null && this.popupMenu.isShowing()) {
            this.popupMenu.dismiss();
        } else {
            // Inflated without a parent, so the layout's root parameters are not applied; the
            // PopupWindow size below governs.
            View menuView = this.getLayoutInflater().inflate(R.layout.personal_pop_menu, (ViewGroup)null);
            TextView beiZhu = (TextView)menuView.findViewById(R.id.tv_beizhu);
            TextView sendCard = (TextView)menuView.findViewById(R.id.send_card);
            sendCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserProfileActivity.this.popupMenu != null && UserProfileActivity.this.popupMenu.isShowing()) {
                        UserProfileActivity.this.popupMenu.dismiss();
                    }

                    Intent intent = new Intent(UserProfileActivity.this, RecommendFriendsActivity.class);
                    intent.putExtra("doctorUserId", UserProfileActivity.this.chatUser.getUserID());
                    intent.putExtra("doctorUsername", UserProfileActivity.this.chatUser.getNick());
                    intent.putExtra("doctorThirdId", UserProfileActivity.this.chatUser.getUsername());
                    intent.putExtra("headPic", UserProfileActivity.this.chatUser.getAvatar());
                    intent.putExtra("userType", "1");
                    UserProfileActivity.this.startActivity(intent);
                }
            });
            beiZhu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserProfileActivity.this.popupMenu != null && UserProfileActivity.this.popupMenu.isShowing()) {
                        UserProfileActivity.this.popupMenu.dismiss();
                    }

                    Intent i = new Intent(UserProfileActivity.this, ChangeNameActivity.class);
                    i.putExtra("nickName", UserProfileActivity.this.chatUser.getNickName());
                    i.putExtra("friendId", UserProfileActivity.this.chatUser.getUserID());
                    UserProfileActivity.this.startActivity(i);
                }
            });
            // The width is 300 pixels; the height of -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
            this.popupMenu = new PopupWindow(menuView, 300, -2);
            // Colour 0 gives a fully transparent background drawable, which the window needs for
            // its outside-touch settings below.
            ColorDrawable dw = new ColorDrawable(0);
            this.popupMenu.setBackgroundDrawable(dw);
            this.popupMenu.setAnimationStyle(R.style.PopupAnimation);
            this.popupMenu.update();
            // Mode 1 is PopupWindow.INPUT_METHOD_NEEDED.
            this.popupMenu.setInputMethodMode(1);
            this.popupMenu.setTouchable(true);
            this.popupMenu.setOutsideTouchable(true);
            this.popupMenu.setFocusable(true);
            RelativeLayout rightLayout = this.titleBar.getRightLayout();
            int bottom = rightLayout.getBottom();
            // bottom minus height is the layout's top, so the y offset is half that top, less 10
            // dip in pixels. With bottom 96 and height 96 the top is 0, and the menu is pulled up
            // by 10 dip over the anchor.
            this.popupMenu.showAsDropDown(rightLayout, 0, (bottom - rightLayout.getHeight()) / 2 - DipToPx.dipToPx(this, 10));
            // An ACTION_OUTSIDE touch dismisses the menu and is consumed. Any other touch returns
            // false and reaches the menu's own views.
            this.popupMenu.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean consume = false;
                    if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        UserProfileActivity.this.popupMenu.dismiss();
                        consume = true;
                    }

                    return consume;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_action:
            // Contacts get a chat, and anyone else goes to addContact. The self and blacklist
            // checks below show an alert and leave the activity open.
            if(AppManager2.getInstance().getContacts().containsKey(this.username)) {
                if(EMChatManager.getInstance().getCurrentUser().equals(this.username)) {
                    (new EaseAlertDialog(this, "不能和自己聊天")).show();
                    break;
                }

                if(AppManager2.getInstance().getContacts().containsKey(this.username)) {
                    if(EMContactManager.getInstance().getBlackListUsernames().contains(this.username)) {
                        (new EaseAlertDialog(this, "此用户在您的黑名单当中")).show();
                        break;
                    }

                    // The chat is keyed by the username. This activity finishes, so pressing back
                    // from the chat skips the profile.
                    this.startActivity((new Intent(this, ChatActivity.class)).putExtra("userId", this.username).putExtra("nick", this.chatUser.getNickName()));
                    this.finish();
                }
            } else {
                this.addContact();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Counts calendar years only: birth year subtracted from the current year, ignoring month and
     * day. Born 31 Dec 2000 and checked on 1 Jan 2024 gives "24". A null date returns null; the
     * callers pass only non-null dates.
     */
    private String formatAge(Date date) {
        String age = null;
        if(date != null) {
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            // Field 1 is Calendar.YEAR.
            int yearBirth = ca.get(1);
            ca = Calendar.getInstance();
            int yearNow = ca.get(1);
            age = String.valueOf(yearNow - yearBirth);
        }

        return age;
    }

    /**
     * Refuses the current user, and shows an alert for an existing contact, choosing the message
     * by whether that contact is blacklisted. Otherwise it sends the request on a worker thread
     * behind a progress dialog that cannot be dismissed by an outside touch.
     */
    public void addContact() {
        if(EMChatManager.getInstance().getCurrentUser().equals(this.username)) {
            (new EaseAlertDialog(this, R.string.not_add_myself)).show();
        } else if(AppManager2.getInstance().getContacts().containsKey(this.username)) {
            if(EMContactManager.getInstance().getBlackListUsernames().contains(this.username)) {
                (new EaseAlertDialog(this, R.string.user_already_in_contactlist)).show();
            } else {
                (new EaseAlertDialog(this, R.string.This_user_is_already_your_friend)).show();
            }

        } else {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(this.getResources().getString(R.string.Is_sending_a_request));
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // The chat-server request is sent first. The app's own friend-request record
                    // is written only if it did not throw, and an exception from either call lands
                    // in the failure branch.
                    try {
                        String reason = UserProfileActivity.this.getResources().getString(R.string.Add_a_friend);
                        EMContactManager.getInstance().addContact(UserProfileActivity.this.username, reason);
                        AppManager2.getInstance().addFriendRequest(UserProfileActivity.this.username, reason);
                        // Views may be changed only on the UI thread, so both the success and the
                        // failure results are posted back with runOnUiThread.
                        UserProfileActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                String s1 = UserProfileActivity.this.getResources().getString(R.string.send_successful);
                                Toast.makeText(UserProfileActivity.this.getApplicationContext(), s1, Toast.LENGTH_SHORT).show();
                                // After a successful send the button reads "waiting for approval"
                                // and is disabled, so the same request cannot be sent twice from
                                // this screen.
                                UserProfileActivity.this.actionButton.setText("等待通过");
                                UserProfileActivity.this.actionButton.setEnabled(false);
                            }
                        });
                    } catch (final Exception ex) {
                        // The exception message is appended directly to the failure text, without
                        // a separator.
                        UserProfileActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                String s1 = UserProfileActivity.this.getResources().getString(R.string.Request_add_buddy_failure);
                                Toast.makeText(UserProfileActivity.this.getApplicationContext(), s1 + ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            })).start();
        }
    }
}
