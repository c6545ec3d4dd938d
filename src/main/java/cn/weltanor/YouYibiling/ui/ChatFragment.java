/*
 * Runs a one-to-one, group or room chat screen by adding custom behaviour on top of
 * BaseChatFragment. In one-to-one chats it drives a floating heart button with a heart animation,
 * a set of EventBus-driven favorability and gift dialogs, and extend-menu items chosen from a
 * service price lookup. In group chats it watches typing for "@" and collects mention targets. It
 * also handles results from child screens (context menu, video, file, mention picker, group
 * details) and routes message taps by message attributes. The fields toChatUser, chatType and
 * toChatUsername come from the base class. initView registers with EventBus and starts the heart
 * timer, and onDestroy must undo both.
 */
package cn.weltanor.YouYibiling.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.RobotUser;
import cn.weltanor.YouYibiling.event.LevelLabel;
import cn.weltanor.YouYibiling.event.NamedKind;
import cn.weltanor.YouYibiling.event.OptionalFlag;
import cn.weltanor.YouYibiling.event.SwitchableLabel;
import cn.weltanor.YouYibiling.event.ValueFlag;
import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.YouYibiling.utils.ImageDownloadTask;
import cn.weltanor.YouYibiling.utils.PhoneUtil;
import cn.weltanor.YouYibiling.widget.animlayout.HeartLayout;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.base.MValueCallBack;
import cn.weltanor.base.yybl.domain.CoveritLive;
import cn.weltanor.base.yybl.domain.FindOneFriendResult;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.SaveCollectResult;
import cn.weltanor.base.yybl.domain.ServicePriceInfo;
import cn.weltanor.base.yybl.event.FreshNameEvent;
import cn.weltanor.base.yybl.event.ShowcaseEvent;
import cn.weltanor.base.yybl.utils.HtmlUtil;
import cn.weltanor.base.yybl.utils.MyDialogUtil;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import cn.weltanor.base.yybl.utils.permission.PermissionManager;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.domain.ChatPermissionResult;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.event.GiftEvent;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseVoiceRecorderView;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own ChatActionListener (registered in setUpView), so the base class calls back into
 * this class for message clicks, long clicks, extend-menu clicks and robot marking.
 */
public class ChatFragment extends BaseChatFragment implements BaseChatFragment.ChatActionListener {
    /**
     * 是否为机器人
     */
    private boolean isRobotUser;
    /**
     * A placeholder user object built when the fragment is constructed; none of the code below
     * reads it.
     */
    GenernalUser emptyUser = new GenernalUser();
    ImageButton heartButton;
    /**
     * Created when the fragment is constructed, so posts run on that thread's looper (the main
     * thread for a fragment); sendAppraiseInvite uses it to return results from its worker thread
     * to the UI.
     */
    Handler handler = new Handler();

    /**
     * Collects the third ids of users mentioned in the message being sent; it is replaced with a
     * new empty array after each mention send so ids never carry over to the next message.
     */
    private JSONArray remindEIds = new JSONArray();
    /**
     * Each entry is a one-key map from "@" plus a nickname to that user's third id, added when the
     * mention picker returns (request 123) and cleared after a mention message is sent.
     */
    private List<Map> atRemindList = new ArrayList<Map>();
    private Random random = new Random();
    /**
     * A single Timer thread drives the periodic heart animation; it is cancelled in onDestroy, and
     * Timer cannot be restarted after cancel.
     */
    private Timer timer = new Timer();
    /**
     * Written on the main thread by onStart and onPause and read from the timer thread; hearts are
     * only added while it is true.
     */
    boolean isForeground = false;
    private EditText inputEditText;
    /**
     * Holds the whole text as it was just before each edit, so onTextChanged can tell whether the
     * text grew.
     */
    private String lastInputText;

    @Override
    public void ShowTitleBar() {
        super.ShowTitleBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        // super.initView() runs first so the base views exist before the heart button and guide
        // are set up.
        super.initView();
        //注册eventbus
        de.greenrobot.event.EventBus.getDefault().register(this);
        setupHeartButton();
        //如果是单聊显示引导
        if (chatType == 1) {
            // The heart guide is shown only after prepareChat reports success; errors and progress
            // reports are ignored, so no guide appears if preparation fails.
            prepareChat(new EMCallBack() {
                @Override
                public void onSuccess() {
                    showHeartShowcase();
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer task from adding hearts while the screen is paused; the timer itself
        // keeps running.
        isForeground = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables heart animation when the fragment becomes visible again.
        isForeground = true;
    }

    //顶部的粉心
    private void setupHeartButton() {
        // Both views are looked up in the hosting activity's layout, not in this fragment's view,
        // so that layout must contain R.id.fab and R.id.heart_layout.
        heartButton = (ImageButton) getActivity().findViewById(R.id.fab);
        final HeartLayout heartLayout = (HeartLayout) getActivity().findViewById(R.id.heart_layout);
        // Both views start hidden and are shown again below only for chatType 1.
        heartButton.setVisibility(View.GONE);
        heartLayout.setVisibility(View.GONE);
        //判断是否在前台
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isForeground) {
                    heartLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            heartLayout.addHeart();
                        }
                    });
                }
            }
        }, 500, 5000);

        if (chatType == 1) {
            heartButton.setVisibility(View.VISIBLE);
            heartLayout.setVisibility(View.VISIBLE);
            // Read once and declared final so the click listener below sees the same type that
            // chose the icon.
            final String currentuserType = PreferenceManager.getInstance().getCurrentuserType();
            // There are three outcomes. If both users are type "1", the button and hearts are
            // hidden. If only the current user is type "1", the heart icon is shown. If the
            // current user is any other type, the ask-gifts icon is shown.
            if (currentuserType.equals("1")) {
                if (toChatUser.getUserType().equals("1")) {
                    //对方类型也为1时不显示粉心
                    heartButton.setVisibility(View.GONE);
                    heartLayout.setVisibility(View.GONE);
                } else {
                    heartButton.setImageResource(R.drawable.heart);
                }
            } else {
                heartButton.setImageResource(R.drawable.ic_ask_gifts);
            }

            // The click path depends on the types. A current user of type "1" opens the gift
            // screen directly. Otherwise, a peer of type "0" triggers a gift-state check, and any
            // other peer type gets a heart message straight away.
            heartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentuserType.equals("1")) {
                        //点击粉心
                        Intent intent = new Intent(getActivity(), GiftsMainActivity.class);
                        intent.putExtra("doctorId", toChatUser.getUserID());
                        intent.putExtra("thirdId", toChatUsername);
                        intent.putExtra("nickName", toChatNickName);
                        startActivity(intent);
                    } else if (toChatUser.getUserType().equals("0")) {
                         // A true result opens the gift screen and false sends a heart message;
                         // onError is empty, so a failed check leaves the click with no visible
                         // effect.
                         AppManager2.getInstance().checkGiftState(getActivity(), new EMValueCallBack<Boolean>() {
                            @Override
                            public void onSuccess(Boolean value) {
                                if (value) {
                                    Intent intent = new Intent(getActivity(), GiftsMainActivity.class);
                                    intent.putExtra("doctorId", toChatUser.getUserID());
                                    intent.putExtra("thirdId", toChatUsername);
                                    intent.putExtra("nickName", toChatNickName);
                                    startActivity(intent);
                                } else {
                                    sendHeartMessage();
                                }
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });

                    } else {
                        sendHeartMessage();
                    }
                }
            });//点击事件结束
        } else {
            heartButton.setVisibility(View.GONE);
            heartLayout.setVisibility(View.GONE);
        }

    }

    //发送粉心消息
    private void sendHeartMessage() {
        // The heart is an ordinary text message marked with em_is_playHeart=true and is_read=0.
        // The 1 passed to ChatMessageUtil is the same chat type value this class uses for
        // one-to-one chats.
        EMMessage sendingMessage = EMMessage.createTxtSendMessage("[逗心意]", toChatUsername);
        sendingMessage.setAttribute("em_is_playHeart", true);
        sendingMessage.setAttribute("is_read", 0);
        ChatMessageUtil.sendMessageWithCallback(sendingMessage, 1, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The list is refreshed directly, while the confirmation dialog goes through
                // runOnUiThread so it is shown on the main thread whichever thread calls
                // onSuccess. A send error shows nothing.
                messageList.refresh();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyDialogUtil.showMySingleDialog(getActivity(), "提示", "您的“逗心意”已送达", null, new MValueCallBack() {

                            @Override
                            public void onSuccess(Object object) {
                            }

                            @Override
                            public void onError(int code, String error) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Delivered on the main thread by EventBus. The gift dialog opens only if four conditions
     * hold: the event succeeded, the message came from the current peer, it went to the logged-in
     * user, and the peer's type is "0". For example, a gift message from another conversation's
     * user is ignored here.
     */
    public void onEventMainThread(GiftEvent event) {
        //赠送礼物回调
        EMMessage message = event.getMessage();
        String currentUsername = PreferenceManager.getInstance().getCurrentUsername();
        boolean isIsDoctor = toChatUser.getUserType().equals("0");
        if (event.isSuccess() && toChatUser.getUsername().equals(message.getFrom())
                && currentUsername.equals(message.getTo()) && isIsDoctor) {
            showGiftsDialog(getActivity());
        }
    }

    /**
     * 更改备注名称后handleTitle显示修改
     */
    public void onEventMainThread(FreshNameEvent event) {
        // A failed rename event leaves the current title as it is.
        if (event.isSuccess()) {
            titleBar.setTitle(event.getNickname());
        }
    }

    public void onEventMainThread(ValueFlag valueFlag) {
        // Only events with the flag set replace the group title, and the new title is the event's
        // value.
        if (valueFlag.isFlag()) {
            titleBar.setGroupTile(valueFlag.getValue());
        }
    }

    public void onEventMainThread(NamedKind event) {
        // When favorability is turned off, all NamedKind events are dropped before any dialog or
        // score change.
        if (!isFavorabilityEnabled()) {
            return;
        }
        if (event.getKind() == NamedKind.VALUE_ON) {
            // For VALUE_ON the event name must be a decimal integer string. It is used as the
            // score delta and as the number in the message, so a name of "10" adds 10 and shows
            // "+10分".
            int nameInt = Integer.parseInt(event.getName());
            updateFavorability(nameInt);
            //加分提示
            showFavorabilityUp(getActivity(), nameInt);
        } else if (event.getKind() == NamedKind.VALUE_OFF) {
            //扣分提示
            showSatisfyDialog(getActivity(), "<h>残忍拒绝1次将导致你对医生的好感度<font color=\"#FE3044\">-15分</font>。平台将不支持好感度<font color=\"#FE3044\">小于50分</font>的医生继续为病人提供咨询。</h>", null, null, new EMCallBack() {
                // The dialog's positive button reaches onSuccess and opens the gift screen with
                // the docterSendDou marker. The negative button reaches onError, which subtracts
                // 15 (the same number as in the text) and records a refusal for this peer.
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(getActivity(), GiftsMainActivity.class);
                    intent.putExtra("docterSendDou", "docterSendDou");
                    intent.putExtra("doctorId", toChatUser.getUserID());
                    intent.putExtra("thirdId", toChatUsername);
                    intent.putExtra("nickName", toChatNickName);
                    startActivity(intent);
                }

                @Override
                public void onError(int i, String s) {
                    updateFavorability(-15);
                    AppManager2.getInstance().recordRefusal(toChatUsername);
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }


    //加分提示
    private void showFavorabilityUp(final Context context, int score) {
        // The score is joined into the HTML after a plus sign, so 10 renders as "+10分". The
        // negative button is relabelled "我知道了" and only closes the dialog. The positive button is
        // relabelled "追加心意" and opens the gift screen.
        showSatisfyDialog(context, "<h>恭喜你，对医生的好感度<font color=\"#FE3044\">+" + score + "分。</font>人的好感是相互的，你的心意是对医生价值的认可。祝愿你拥有满意的沟通体验。</h>", "我知道了", "追加心意", new EMCallBack() {
            @Override
            public void onSuccess() {
                //赠送逗新意
                Intent intent = new Intent(getActivity(), GiftsMainActivity.class);
                intent.putExtra("doctorId", toChatUser.getUserID());
                intent.putExtra("thirdId", toChatUsername);
                intent.putExtra("nickName", toChatNickName);
                startActivity(intent);
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    private void showFavorabilityDown(final Context context) {
        // This is only reached from the gift dialog's negative button when favorability is
        // enabled. It follows the same flow as the VALUE_OFF case, but with a 25-point penalty,
        // and it starts activities through the passed context rather than the fragment.
        showSatisfyDialog(context, "<h>残忍拒绝1次将导致你对医生的好感度<font color=\"#FE3044\">-25分</font>。平台将不支持好感度<font color=\"#FE3044\">小于50分</font>的医生继续为病人提供咨询。</h>", null, null, new EMCallBack() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(context, GiftsMainActivity.class);
                intent.putExtra("docterSendDou", "docterSendDou");
                intent.putExtra("doctorId", toChatUser.getUserID());
                intent.putExtra("thirdId", toChatUsername);
                intent.putExtra("nickName", toChatNickName);
                context.startActivity(intent);
            }

            @Override
            public void onError(int i, String s) {
                // onError is the negative-button path of showSatisfyDialog, so declining here
                // costs 25 points and records a refusal.
                updateFavorability(-25);
                AppManager2.getInstance().recordRefusal(toChatUsername);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    //好感度提示
    private void showSatisfyDialog(final Context context, String text0, String negativeText, String positiveText, final EMCallBack callBack) {
        // The callback contract is fixed: the positive button calls onSuccess(), the negative
        // button calls onError(0, "") and onProgress is never called. Either button then closes
        // the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_satisfy, null);
        // Touching outside does not close this dialog, but no key listener is set here, unlike
        // showGiftsDialog, so the back key follows the dialog's default behaviour.
        alertDialog.setCanceledOnTouchOutside(false);
        final TextView tv_score = (TextView) view.findViewById(R.id.tv_score);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_msg);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        Button negativeButtonStart = (Button) view.findViewById(R.id.negativeButtonStart);
        Button positiveButtonStart = (Button) view.findViewById(R.id.positiveButtonStart);
        alertDialog.setView(view);
        // Button labels and text are filled after show(); the views are already inflated into the
        // dialog, so the changes still appear.
        alertDialog.show();
        // A null or empty label keeps the text from the dialog_satisfy layout.
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButtonStart.setText(negativeText);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButtonStart.setText(positiveText);
        }


        // HtmlUtil.newLine prepares the text and Html.fromHtml renders the font colour tags as
        // coloured spans.
        tv_text.setText(Html.fromHtml(HtmlUtil.newLine(text0)));

        //获取好感度
        fetchFavorability(new EMValueCallBack<Integer>() {
            @Override
            public void onSuccess(Integer score) {
                // The score arrives asynchronously, so the score text and seek bar keep their
                // layout values until it does. Scores at or below 50 use the red drawable and
                // higher scores use the other one, so 50 is red and 51 is not. On error both stay
                // unchanged.
                tv_score.setText(score + "分");
                Drawable progressDrawable;
                if (score <= 50) {
                    progressDrawable = getResources().getDrawable(R.drawable.progressbar_color_red);
                } else {
                    progressDrawable = getResources().getDrawable(R.drawable.progressbar_color2);
                }
                seekBar.setProgressDrawable(progressDrawable);
                seekBar.setProgress(score);
            }

            @Override
            public void onError(int i, String s) {

            }
        });

        // The callback runs before the dialog is dismissed, so any activity it starts is launched
        // while the dialog is still showing.
        positiveButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onSuccess();
                alertDialog.dismiss();
            }
        });

        negativeButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onError(0, "");
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Guards against stacking gift dialogs. showGiftsDialog clears it on entry. Either button, the
     * dismiss listener and onResume set it back.
     */
    boolean giftDialogAllowed = true;

    //赠送礼物提示
    public void showGiftsDialog(final Context context) {
        // A second GiftEvent that arrives while a gift dialog is open is ignored.
        if (!giftDialogAllowed) {
            return;
        }
        giftDialogAllowed = false;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gifts, null);
        Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
        Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
        alertDialog.setView(view);
        // The positive path re-allows the dialog and then opens the gift screen with the
        // docterSendDou marker, the peer's user id, third id and nickname.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giftDialogAllowed = true;
                alertDialog.dismiss();
                //赠送逗新意
                Intent intent = new Intent(context, GiftsMainActivity.class);
                intent.putExtra("docterSendDou", "docterSendDou");
                intent.putExtra("doctorId", toChatUser.getUserID());
                intent.putExtra("thirdId", toChatUsername);
                intent.putExtra("nickName", toChatNickName);
                context.startActivity(intent);
            }
        });
        // The negative path only shows the penalty dialog when favorability is enabled; otherwise
        // it just closes.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giftDialogAllowed = true;
                alertDialog.dismiss();
                //扣分提示
                if (isFavorabilityEnabled()) {
                    showFavorabilityDown(context);
                }
            }
        });

        // Covers every way the dialog can close, so the guard cannot stay false after the dialog
        // is gone.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                giftDialogAllowed = true;
            }
        });

        // 设置不能手动取消Dialog
        alertDialog.show();
        // Touching outside is turned off after show(). The key listener returns true for every
        // back event with repeat count 0, which covers both the press and the release, so back
        // never closes the dialog and only the two buttons can.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen always re-allows the gift dialog, even if it was blocked when
        // the fragment paused.
        giftDialogAllowed = true;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    protected void setUpView() {
        // The listener is set and isRobotUser is computed before super.setUpView() runs, so both
        // are in place for the base class setup.
        setChatFragmentListener(this);
        if (chatType == 1) {
            Map<String, RobotUser> robotMap = AppManager2.getInstance().getRobotList();
            // A null robot map, or one without this username, leaves isRobotUser false.
            if (robotMap != null && robotMap.containsKey(toChatUsername)) {
                isRobotUser = true;
            }
        }
        super.setUpView();
        // set click listener
        titleBar.setRightLayoutClickListener((new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In one-to-one chats the title bar's right area opens the peer's profile; in
                // every other chat type it opens group details.
                if (chatType == 1) {
                    openUserProfile(toChatUsername);
                } else {
                    toGroupDetails();
                }

            }
        }));
        //添加At关注
        if (chatType == 2) {
            // Mention watching is installed only for chatType 2 and 3. The mention-picker result
            // in onActivityResult relies on inputEditText, which is set only here.
            setupAtWatcher();
        } else if (chatType == 3) {
            setupAtWatcher();
        }
        //点击发送图片或位置时
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                //检测好感度
                fetchFavorability(new EMValueCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer favorability) {
                        // This check runs asynchronously and does not hold up the send below. A
                        // score under 50 disables free messages and calls for this peer locally,
                        // so 49 disables them and 50 does not. A null score or an error changes
                        // nothing.
                        if (favorability != null && favorability < 50) {
                            //本地不允许好感度低于50的医生发送免费的
                            AppManager2.getInstance().disableFreeMessage(toChatUsername);
                            //本地不允许拨打/回复
                            AppManager2.getInstance().disableCall(toChatUsername);
                        }

                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
                // The mention path is used only when at least one mention was picked. Chat
                // permission is refreshed for the peer and then read back at once through
                // hasChatPermission.
                if (atRemindList != null && atRemindList.size() > 0) {
                    updateChatPermission(toChatUser.getUserID());
                    boolean hasThird = hasChatPermission();
                    if (hasThird) {
                        EMMessage sendingMessage = EMMessage.createTxtSendMessage(content, toChatUsername);
                        // Each map's only key is "@" plus a nickname. A mention counts only if the
                        // final text still contains it. For example, with
                        // [{"@Li":"u1"},{"@Wang":"u2"}] and content "@Li hi", only "u1" is added,
                        // because "@Wang" was deleted from the text.
                        for (int i = 0; i < atRemindList.size(); i++) {
                            String userName = atRemindList.get(i).keySet().iterator().next().toString();
                            if (content.contains(userName)) {
                                remindEIds.put(atRemindList.get(i).get(userName));
                            }
                        }
                        // The collected ids travel with the message as the remindEId attribute.
                        sendingMessage.setAttribute("remindEId", remindEIds);
                        sendMessage(sendingMessage);
                        // After the send, a fresh array and an emptied list make sure the next
                        // message starts with no mentions. When permission is missing, the list is
                        // kept and the membership dialog is shown instead.
                        remindEIds = null;
                        remindEIds = new JSONArray();
                        atRemindList.clear();
                    } else {
                        String userID = toChatUser.getUserID();
                        AppManager2.getInstance().showMembershipDialog(getActivity(), userID);
                    }
                } else {
                    // Messages without mentions go through the base class's plain text send.
                    sendTextMessage(content);
                }

            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // isRecordPermissionGranted comes from the base class. When it is false, the touch
                // is not consumed and a toast explains that microphone permission was refused.
                if (isRecordPermissionGranted) {
                    return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                        @Override
                        public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                            sendVoiceMessage(voiceFilePath, voiceTimeLength);
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "你拒绝获取麦克风的权限", Toast.LENGTH_SHORT).show();
                    return false;
                }

            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                // A big expression is sent by the emoji's name and identity code rather than as an
                // image.
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());

            }

        });
    }

    private void setupAtWatcher() {
        // The input field is taken from the activity layout by id, not from this fragment's view.
        inputEditText = (EditText) getActivity().findViewById(R.id.et_sendmessage);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A snapshot of the full text before the edit, compared by length in
                // onTextChanged.
                lastInputText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // currentAt is the last character of the whole text, not of the inserted range. An
                // "@" typed in the middle of existing text only triggers the picker if the text
                // also ends with "@".
                String currentAt = null;
                if (s != null && s.length() > 0) {
                    currentAt = s.charAt(s.length() - 1) + "";
                }
                if (currentAt != null) {
                    // The main trigger needs two things: the text grew, and it now ends with a
                    // half-width or full-width at sign. For example, "hi" becoming "hi@" opens the
                    // picker with request 123, while deleting back to "hi@" does not, because the
                    // text got shorter.
                    if (lastInputText != null && lastInputText.length() < s.length() && (currentAt.equals("@") || currentAt.equals("＠"))) {
                        Intent intent = new Intent(getActivity(), AtFriendListActivity.class);
                        intent.putExtra("username", toChatUsername);
                        startActivityForResult(intent, 123);
                    } else if ((lastInputText == null || lastInputText.toString().equals("")) && lastInputText.length() < s.length() && currentAt.equals("@")) {
                        Intent intent = new Intent(getActivity(), AtFriendListActivity.class);
                        intent.putExtra("username", toChatUsername);
                        startActivityForResult(intent, 123);
                    } else if (lastInputText == null || lastInputText.toString().equals("")) {
                        if (currentAt.equals("@") || currentAt.equals("＠")) {
                            Intent intent = new Intent(getActivity(), AtFriendListActivity.class);
                            intent.putExtra("username", toChatUsername);
                            startActivityForResult(intent, 123);
                        }
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void registerExtendMenuItems() {
        // Base items come first. Video (11), card (18) and collect (19) are always added. Every id
        // registered here is handled by the matching case in onExtendMenuItemClick.
        super.registerExtendMenuItems();
        inputMenu.registerExtendMenuItem(R.string.attach_video, R.drawable.em_chat_video_selector, 11, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("名片", R.drawable.card, 18, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("收藏", R.drawable.icon_collect, 19, extendMenuItemClickListener);

        if (chatType == 1) {
            // Without a resolved peer, only the items above are registered, and the service lookup
            // is skipped.
            if (toChatUser == null) {
                return;
            }
            //注册项目
            if (PreferenceManager.getInstance().getCurrentuserType().equals("0") && toChatUser.getUserType().equals("1")) {
                // When the current user is type "0" and the peer is type "1", the price lookup
                // uses the current user's own id. Items are added when the response arrives, after
                // the menu has first been built.
                fetchServicePrice(PreferenceManager.getInstance().getCurrentuserUsrid(), new EMValueCallBack<ServicePriceInfo>() {
                    @Override
                    public void onSuccess(ServicePriceInfo servicePriceInfo) {
                        // Each loop scans every row. A row adds its item only when its flag is
                        // neither -1 nor 0. The mapping is: service code "131" gives item 15,
                        // "111" gives 13, "121" gives 14 and "141" gives 16. For example, a row
                        // with code "111" and flag 1 adds the voice-call item, while the same row
                        // with flag 0 adds nothing.
                        for (int i = 0; i < servicePriceInfo.getRows().size(); i++) {
                            if (servicePriceInfo.getRows().get(i).getServiceCode().equals("131") && servicePriceInfo.getRows().get(i).getFlag() != -1
                                    && servicePriceInfo.getRows().get(i).getFlag() != 0) {
                                inputMenu.registerExtendMenuItem("院内加号", R.drawable.yuanneijiahao, 15, extendMenuItemClickListener);
                            }
                        }

                        for (int i = 0; i < servicePriceInfo.getRows().size(); i++) {
                            if (servicePriceInfo.getRows().get(i).getServiceCode().equals("111") && servicePriceInfo.getRows().get(i).getFlag() != -1
                                    && servicePriceInfo.getRows().get(i).getFlag() != 0) {
                                inputMenu.registerExtendMenuItem(R.string.attach_voice_call, R.drawable.shape_yuyin, 13, extendMenuItemClickListener);
                            }
                        }

                        for (int i = 0; i < servicePriceInfo.getRows().size(); i++) {
                            if (servicePriceInfo.getRows().get(i).getServiceCode().equals("121") && servicePriceInfo.getRows().get(i).getFlag() != -1
                                    && servicePriceInfo.getRows().get(i).getFlag() != 0) {
                                inputMenu.registerExtendMenuItem(R.string.attach_video_call, R.drawable.shipin, 14, extendMenuItemClickListener);
                            }
                        }

                        for (int i = 0; i < servicePriceInfo.getRows().size(); i++) {
                            if (servicePriceInfo.getRows().get(i).getServiceCode().equals("141") && servicePriceInfo.getRows().get(i).getFlag() != -1
                                    && servicePriceInfo.getRows().get(i).getFlag() != 0) {
                                inputMenu.registerExtendMenuItem("专家约见", R.drawable.yuanwaiyuejian, 16, extendMenuItemClickListener);
                            }
                        }

                        // This branch already requires the current type to be "0", so the appraise
                        // item 17 is always added once the lookup succeeds.
                        if (PreferenceManager.getInstance().getCurrentuserType().equals("0")) {
                            inputMenu.registerExtendMenuItem("评价", R.drawable.icon_comment, 17, extendMenuItemClickListener);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                    }
                });

            } else if (PreferenceManager.getInstance().getCurrentuserType().equals("1") && toChatUser.getUserType().equals("0")
                    || PreferenceManager.getInstance().getCurrentuserType().equals("0") && toChatUser.getUserType().equals("0")) {
                // When the current user is type "1" and the peer is type "0", or both are type
                // "0", the lookup uses the peer's id instead. Any other type pair registers no
                // service items.
                fetchServicePrice(toChatUser.getUserID(), new EMValueCallBack<ServicePriceInfo>() {
                    @Override
                    public void onSuccess(ServicePriceInfo servicePriceInfo) {
                        // Same code-to-item mapping and flag rule as in the branch above.
                        for (int i = 0; i < servicePriceInfo.getRows().size(); i++) {
                            if (servicePriceInfo.getRows().get(i).getServiceCode().equals("131") && servicePriceInfo.getRows().get(i).getFlag() != -1
                                    && servicePriceInfo.getRows().get(i).getFlag() != 0) {
                                inputMenu.registerExtendMenuItem("院内加号", R.drawable.yuanneijiahao, 15, extendMenuItemClickListener);
                            }
                        }

                        for (int i = 0; i < servicePriceInfo.getRows().size(); i++) {
                            if (servicePriceInfo.getRows().get(i).getServiceCode().equals("111") && servicePriceInfo.getRows().get(i).getFlag() != -1
                                    && servicePriceInfo.getRows().get(i).getFlag() != 0) {
                                inputMenu.registerExtendMenuItem(R.string.attach_voice_call, R.drawable.shape_yuyin, 13, extendMenuItemClickListener);
                            }
                        }

                        for (int i = 0; i < servicePriceInfo.getRows().size(); i++) {
                            if (servicePriceInfo.getRows().get(i).getServiceCode().equals("121") && servicePriceInfo.getRows().get(i).getFlag() != -1
                                    && servicePriceInfo.getRows().get(i).getFlag() != 0) {
                                inputMenu.registerExtendMenuItem(R.string.attach_video_call, R.drawable.shipin, 14, extendMenuItemClickListener);
                            }
                        }

                        for (int i = 0; i < servicePriceInfo.getRows().size(); i++) {
                            if (servicePriceInfo.getRows().get(i).getServiceCode().equals("141") && servicePriceInfo.getRows().get(i).getFlag() != -1
                                    && servicePriceInfo.getRows().get(i).getFlag() != 0) {
                                inputMenu.registerExtendMenuItem("专家约见", R.drawable.yuanwaiyuejian, 16, extendMenuItemClickListener);
                            }
                        }

                        // Here the appraise item is added only in the both-type-"0" case, because
                        // the other case has a current type of "1".
                        if (PreferenceManager.getInstance().getCurrentuserType().equals("0")) {
                            inputMenu.registerExtendMenuItem("评价", R.drawable.icon_comment, 17, extendMenuItemClickListener);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                    }
                });

            }

        }
    }


    private void fetchServicePrice(String doctorId, final EMValueCallBack<ServicePriceInfo> callBack) {
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the callback can touch views. Any failure is passed on as error code 0 with the
        // throwable's message.
        YouYibilingFactory.getYYBLSingeleton().findServicePriceByDoctorId(doctorId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ServicePriceInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                callBack.onError(0, e.getMessage());
            }

            @Override
            public void onNext(ServicePriceInfo service) {
                callBack.onSuccess(service);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three independent checks follow. Request 14 is keyed on the context menu's result codes.
        // RESULT_OK covers requests 11, 12 and 123. Request 13 is keyed on its own result code.
        // contextMenuMessage is the message that was long-pressed, held by the base class.
        super.onActivityResult(requestCode, resultCode, data);
        //长按消息调用EaseContextMenu
        if (requestCode == 14) {
            switch (resultCode) {
                case 1: // 复制消息
                    // Copy casts the body to TextMessageBody, so it expects the long-pressed
                    // message to be a text message.
                    clipboard.setText(((TextMessageBody) contextMenuMessage.getBody()).getMessage());
                    break;
                case 2: // 删除消息
                    // The message is removed from the local conversation by id, and the list is
                    // refreshed so it disappears at once.
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    break;

                case 3: // 转发
                    Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                    intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                    startActivity(intent);

                    break;
                case 4:
                    //收藏
                    AppManager2.getInstance().fetchUser(contextMenuMessage.getFrom(), new EMValueCallBack<EaseUser>() {
                        @Override
                        public void onSuccess(final EaseUser user) {
                            // The sender is resolved first, so the collection is stored under the
                            // sender's id and nickname. One-to-one text uses collect type 0 and
                            // group text uses 1. For uploads, the one-to-one chat passes 1 only
                            // for a received image and 0 otherwise, while the group chat passes 1
                            // in every case.
                            if (chatType == 1) {//F2F  收藏
                                if (contextMenuMessage.getType().equals(EMMessage.Type.TXT)) {
                                    collectText(contextMenuMessage, 0, user.getUserID());
                                } else if (contextMenuMessage.getType().equals(EMMessage.Type.IMAGE)) {
                                    if (contextMenuMessage.direct == EMMessage.Direct.RECEIVE) {
                                        String remoteUrl = ((ImageMessageBody) contextMenuMessage.getBody()).getRemoteUrl();
                                        // A received image is downloaded to a local file first,
                                        // and that local path is what gets uploaded. A download
                                        // failure is ignored, so nothing is collected and no
                                        // message is shown.
                                        ImageDownloadTask task = new ImageDownloadTask(getActivity(), remoteUrl, new ImageDownloadTask.DownloadCallback() {
                                            @Override
                                            public void onSuccess(Bitmap bitmap, String locationPath) {
                                                YouYibilingConstant.uploadFileByRetrofit(locationPath, contextMenuMessage, "filename", 1, user.getNickName(), user.getUserID(), new EMValueCallBack<SaveCollectResult>() {
                                                    @Override
                                                    public void onSuccess(SaveCollectResult saveCollectResult) {
                                                        Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onError(int code, String msg) {
                                                        // Only error code 1 gets a toast asking the user to
                                                        // download first; other upload errors are silent.
                                                        if (code == 1) {
                                                            Toast.makeText(getActivity(), "需要下载下来才能收藏", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                });
                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });

                                        // The download task runs on a new plain thread rather than
                                        // an executor.
                                        new Thread(task).start();

                                    } else {
                                        // A sent image is uploaded with a null path.
                                        YouYibilingConstant.uploadFileByRetrofit(null, contextMenuMessage, "filename", 0, user.getNickName(), user.getUserID(), new EMValueCallBack<SaveCollectResult>() {
                                            @Override
                                            public void onSuccess(SaveCollectResult saveCollectResult) {
                                                Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onError(int code, String msg) {
                                                if (code == 1) {
                                                    Toast.makeText(getActivity(), "需要下载下来才能收藏", Toast.LENGTH_SHORT).show();
                                                }
                                            }


                                        });
                                    }

                                } else {
                                    YouYibilingConstant.uploadFileByRetrofit(null, contextMenuMessage, "filename", 0, user.getNickName(), user.getUserID(), new EMValueCallBack<SaveCollectResult>() {
                                        @Override
                                        public void onSuccess(SaveCollectResult saveCollectResult) {
                                            Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            if (code == 1) {
                                                Toast.makeText(getActivity(), "需要下载下来才能收藏", Toast.LENGTH_SHORT).show();
                                            }
                                        }


                                    });
                                }

                            } else {//群收藏
                                if (contextMenuMessage.getType().equals(EMMessage.Type.TXT)) {
                                    collectText(contextMenuMessage, 1, user.getUserID());
                                } else if (contextMenuMessage.getType().equals(EMMessage.Type.IMAGE)) {
                                    if (contextMenuMessage.direct == EMMessage.Direct.RECEIVE) {
                                        String remoteUrl = ((ImageMessageBody) contextMenuMessage.getBody()).getRemoteUrl();
                                        ImageDownloadTask task = new ImageDownloadTask(getActivity(), remoteUrl, new ImageDownloadTask.DownloadCallback() {
                                            @Override
                                            public void onSuccess(Bitmap bitmap, String locationPath) {
                                                YouYibilingConstant.uploadFileByRetrofit(locationPath, contextMenuMessage, "filename", 1, user.getNickName(), user.getUserID(), new EMValueCallBack<SaveCollectResult>() {
                                                    @Override
                                                    public void onSuccess(SaveCollectResult saveCollectResult) {
                                                        Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onError(int code, String msg) {
                                                        if (code == 1) {
                                                            Toast.makeText(getActivity(), "需要下载下来才能收藏", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }


                                                });
                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });

                                        new Thread(task).start();

                                    } else {
                                        YouYibilingConstant.uploadFileByRetrofit(null, contextMenuMessage, "filename", 1, user.getNickName(), user.getUserID(), new EMValueCallBack<SaveCollectResult>() {
                                            @Override
                                            public void onSuccess(SaveCollectResult saveCollectResult) {
                                                Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onError(int code, String msg) {
                                                if (code == 1) {
                                                    Toast.makeText(getActivity(), "需要下载下来才能收藏", Toast.LENGTH_SHORT).show();
                                                }
                                            }


                                        });
                                    }

                                } else {
                                    YouYibilingConstant.uploadFileByRetrofit(null, contextMenuMessage, "filename", 1, user.getNickName(), user.getUserID(), new EMValueCallBack<SaveCollectResult>() {
                                        @Override
                                        public void onSuccess(SaveCollectResult saveCollectResult) {
                                            Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            if (code == 1) {
                                                Toast.makeText(getActivity(), "需要下载下来才能收藏", Toast.LENGTH_SHORT).show();
                                            }
                                        }


                                    });
                                }

                            }
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });

                    break;

                default:
                    break;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11: // 选择视频
                    // Video results carry the duration in "dur" and the file path in "path". A
                    // thumbnail is saved as a full-quality JPEG under the image path, named
                    // "thvideo" plus the current time in milliseconds. The video is sent only
                    // after that file has been written.
                    if (data != null) {
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            // Kind 1 is ThumbnailUtils.MINI_KIND. Any exception, including a
                            // failed thumbnail, is caught and printed, and the video is not sent.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 12: //发送选中的文件
                    // A null intent or a missing URI means no file is sent.
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                //添加At关注刷新列表
                case 123:
                    // The watcher has already left an at sign at the end of the text, so the
                    // nickname is appended after it and the cursor moves to the end. For example,
                    // "hi @" with nick "Li" becomes "hi @Li", and {"@Li": thirdId} is recorded for
                    // the send step.
                    String nick = data.getStringExtra("nick");
                    String third = data.getStringExtra("thirdId");
                    inputEditText.setText(inputEditText.getText() + nick);
                    Editable editable = inputEditText.getText();
                    Selection.setSelection(editable, editable.length());
                    Map map = new HashMap<String, String>();
                    map.put("@" + nick, third);
                    atRemindList.add(map);
                    break;

                default:
                    break;
            }
        }
        // Result 1 from the group details screen means the user chose to leave. A notice message
        // is sent to the group first, and then the group is exited.
        if (requestCode == 13) {
            switch (resultCode) {
                case 1://离开群聊
                    String text = PreferenceManager.getInstance().getUserNickName() + "离开了群聊";
                    // The text names the current user by nickname, and em_is_notice marks it as a
                    // notice. It is sent with chat type 2.
                    EMMessage sendingMessage = EMMessage.createTxtSendMessage(text, data.getStringExtra("groupId"));
                    sendingMessage.setAttribute("em_is_notice", true);
                    ChatMessageUtil.sendMessage(sendingMessage, 2);
                    try {
                        // exitFromGroup is a blocking call that throws EaseMobException on
                        // failure. The chat activity is closed only when the exit succeeds.
                        EMGroupManager.getInstance().exitFromGroup(data.getStringExtra("groupId"));
                        if (ChatActivity.instance != null) {
                            ChatActivity.instance.finish();
                        }
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 收藏文本消息
     */
    private void collectText(EMMessage message, int collcetType, String tuser) {
        // The body is URL-encoded as UTF-8 before the request; UTF-8 is always available in Java,
        // so the catch block is not expected to run.
        String userUsrid = PreferenceManager.getInstance().getCurrentuserUsrid();
        String username = toChatUser.getUsername();
        String body = ((TextMessageBody) message.getBody()).getMessage();
        String encodedBody = null;
        try {
            encodedBody = URLEncoder.encode(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Date date = new Date();
        // The save request runs on io with results on the main thread. It carries the current user
        // id, collect type, peer name and nickname, sender id, encoded body and current time in
        // milliseconds. Only a successful result shows a toast; errors and unsuccessful results
        // are silent.
        YouYibilingFactory.getYYBLSingeleton().saveCollceText(userUsrid, collcetType, username, toChatUser.getNickName(), tuser, encodedBody, date.getTime()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SaveCollectResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SaveCollectResult saveCollectResult) {
                if (saveCollectResult.getSuccess()) {
                    Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void markRobotMessage(EMMessage message) {
        //标记为机器人消息
        if (isRobotUser) {
            // Only messages in a robot chat get the em_robot_message attribute; other messages are
            // left unchanged.
            message.setAttribute("em_robot_message", isRobotUser);
        }
    }

    @Override
    public EaseCustomChatRowProvider getCustomChatRowProvider() {
        // Returning null means the base class uses only its own chat row types.
        return null;
    }

    @Override
    public void openChatDetails() {
        // Group details open only if the group is known locally. Room details open without such a
        // check. Both use request 13, so the leave-group result is handled in onActivityResult.
        if (chatType == 2) {
            if (EMGroupManager.getInstance().getGroup(toChatUsername) == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername), 13);

        } else if (chatType == 3) {
            startActivityForResult((new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("roomId", toChatUsername)), 13);
        }
    }

    @Override
    public void openProfile(String username) {
        openUserProfile(username);
    }

    @Override
    public boolean onMessageItemClick(EMMessage message) {
        //如果是名片
        if (message.getBooleanAttribute("em_is_card", false)) {
            Intent intent = null;
            Bundle bundle = new Bundle();
            try {
                // isFriend is set by scanning every contact for a username equal to the card's
                // doctorThirdId. A missing attribute throws EaseMobException, which the catch
                // below absorbs, and then nothing opens.
                boolean isFriend = false;
                Map<String, EaseUser> contactList = AppManager2.getInstance().getContactList();
                Iterator<String> iterator = contactList.keySet().iterator();
                while (iterator.hasNext()) {
                    EaseUser easeUser = contactList.get(iterator.next());
                    if (easeUser.getUsername().equals(message.getStringAttribute("doctorThirdId"))) {
                        isFriend = true;
                    }
                }
                // A card userType of "0", or a missing or empty one, opens Doc_infoActivity with a
                // bundle. A userType of "1" opens UserProfileActivity with the card's third id.
                String userType = message.getStringAttribute("userType", null);
                if (!TextUtils.isEmpty(userType)) {
                    if (userType.equals("0")) {//医生信息
                        intent = new Intent(getActivity(), Doc_infoActivity.class);
                        bundle.putString("doctorId", message.getStringAttribute("doctorUserId"));
                        bundle.putBoolean("isFriend", isFriend);
                        bundle.putCharSequence("username", message.getStringAttribute("doctorThirdId"));
                        intent.putExtra("Bundle", bundle);

                    } else if (userType.equals("1")) {//普通人信息

                        intent = new Intent(getActivity(), UserProfileActivity.class);
                        intent.putExtra("username", message.getStringAttribute("doctorThirdId"));
                    }
                } else {
                    intent = new Intent(getActivity(), Doc_infoActivity.class);
                    bundle.putString("doctorId", message.getStringAttribute("doctorUserId"));
                    bundle.putBoolean("isFriend", isFriend);
                    bundle.putCharSequence("username", message.getStringAttribute("doctorThirdId"));
                    intent.putExtra("Bundle", bundle);


                }
                startActivity(intent);

            } catch (EaseMobException e) {

                e.printStackTrace();
            }
        } else if (message.getBooleanAttribute("em_is_group_card", false)) {
            try {
                // Group cards need both groupName and groupId. If either is missing, the exception
                // is printed and nothing opens.
                String groupName = message.getStringAttribute("groupName");
                String groupId = message.getStringAttribute("groupId");
                Intent intent = new Intent(getActivity(), GroupSimpleDetailActivity.class);
                intent.putExtra("name", groupName);
                intent.putExtra("id", groupId);
                startActivity(intent);

            } catch (EaseMobException e) {
                e.printStackTrace();
            }

        }

        if (message.getBooleanAttribute("needComment", false)) {//评价消息
            // Only received appraise messages open the comment screen. The "nothing" default acts
            // as a marker for a missing tuwenId, so such messages are ignored.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                String tuwenId = message.getStringAttribute("tuwenId", "nothing");
                if (!tuwenId.equals("nothing")) {
                    openComment(message.getMsgId(), tuwenId);
                }
            }
        }

        //点击按钮跳转页面
        if (message.getBooleanAttribute("em_is_heart", false)) {
            // The detail intent is always built, but it is started only when the current user is
            // type "0". A missing orderNo or sendName is caught before that.
            try {
                Intent intent = new Intent(getActivity(), JXDetailActivity.class);
                intent.putExtra("orderNo", message.getStringAttribute("orderNo"));
                intent.putExtra("userName", message.getStringAttribute("sendName"));
                if (PreferenceManager.getInstance().getCurrentuserType().equals("0")) {
                    startActivity(intent);
                }
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
        if (message.getBooleanAttribute("em_is_notice", false)) {
            // Only notices that also carry em_is_like_down open the gift screen for the current
            // peer.
            if (message.getBooleanAttribute("em_is_like_down", false)) {
                Intent intent = new Intent(getActivity(), GiftsMainActivity.class);
                intent.putExtra("doctorId", toChatUser.getUserID());
                intent.putExtra("thirdId", toChatUsername);
                intent.putExtra("nickName", toChatNickName);
                startActivity(intent);
            }
        }

        if (message.getBooleanAttribute("em_is_gift_special", false)) {
            try {
                Intent intent = new Intent(getActivity(), GiftSpecialDetailActivity.class);
                intent.putExtra("orderNo", message.getStringAttribute("orderNo"));
                intent.putExtra("userName", message.getStringAttribute("sendName"));
                intent.putExtra("doctorName", toChatUser.getNickName());
                // The detail screen is told whether the current user received the special gift or
                // sent it, based on the message direction.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    intent.putExtra("receive", true);
                } else {
                    intent.putExtra("receive", false);
                }
                startActivity(intent);
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
        //语音视频 院内加号 专家约见
        if (message.getType().equals(EMMessage.Type.TXT)) {
            // em_extend_type values: 0 starts a voice call, 1 starts a video call, 2 opens the
            // in-hospital screen after a permission check, 3 opens the meeting screen after a
            // permission check, and 4 and 5 open an order's status. Values 0 to 3 are the same
            // ones the auto-reply messages in onExtendMenuItemClick attach.
            if (message.getIntAttribute("em_extend_type", -1) == 0) {
                startVoiceCall();
                //视频
            } else if (message.getIntAttribute("em_extend_type", -1) == 1) {
                startVideoCall();
                //要求院内加号
            } else if (message.getIntAttribute("em_extend_type", -1) == 2) {
                // On failure, the permission check shows the membership dialog for the peer
                // instead of opening the screen.
                checkChatPermission(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        gotoHospitalPlus();
                    }

                    @Override
                    public void onError(int i, String s) {
                        String userID = toChatUser.getUserID();
                        AppManager2.getInstance().showMembershipDialog(getActivity(), userID);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                //专家约见
            } else if (message.getIntAttribute("em_extend_type", -1) == 3) {
                checkChatPermission(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        gotoOutsideHospital();
                    }

                    @Override
                    public void onError(int i, String s) {
                        String userID = toChatUser.getUserID();
                        AppManager2.getInstance().showMembershipDialog(getActivity(), userID);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            } else if (message.getIntAttribute("em_extend_type", -1) == 4) {
                // Both user types open the same order screen with the message's order_num. Any
                // other type opens nothing, and a missing order_num is caught and printed.
                String userType = PreferenceManager.getInstance().getCurrentuserType();
                try {
                    String order_num = message.getStringAttribute("order_num");
                    if (userType.equals("0")) {
                        Intent intent = new Intent(getActivity(), OrderStatusDetailActivity.class);
                        intent.putExtra("orderNumber", order_num);
                        startActivity(intent);
                    } else if (userType.equals("1")) {
                        Intent intent = new Intent(getActivity(), OrderStatusDetailActivity.class);
                        intent.putExtra("orderNumber", order_num);
                        startActivity(intent);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            } else if (message.getIntAttribute("em_extend_type", -1) == 5) {
                String userType = PreferenceManager.getInstance().getCurrentuserType();
                try {
                    String order_num = message.getStringAttribute("order_num");
                    if (userType.equals("0")) {
                        Intent intent = new Intent(getActivity(), OrderStatusDetailActivity.class);
                        intent.putExtra("orderNumber", order_num);
                        startActivity(intent);
                    } else if (userType.equals("1")) {
                        Intent intent = new Intent(getActivity(), OrderStatusDetailActivity.class);
                        intent.putExtra("orderNumber", order_num);
                        startActivity(intent);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            } else {
                //1.正则表达式匹配手机号
                //2.如果匹配到拨打
                final List<String> phoneNumber = PhoneUtil.extractPhoneNumbers(((TextMessageBody) message.getBody()).getMessage());
                // Plain text without an extend type is scanned for phone numbers. An empty result
                // returns at once. Otherwise the numbers are listed in a dialog, and tapping one
                // dials it and closes the dialog.
                if (phoneNumber != null) {

                    if (phoneNumber.size() == 0) {
                        return false;
                    }
                    final String [] phones = new String[phoneNumber.size()];
                    phoneNumber.toArray(phones);
                    new AlertDialog.Builder(getActivity()).setTitle("拨打电话").setItems(phones, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String phone=phones[i];
                            PhoneUtil.callPhone(getActivity(),phone);
                            dialogInterface.dismiss();

                        }
                    }).show();
                }
            }
        }
        return false;
    }

    @Override
    public void onMessageLongClick(EMMessage message) {
        // Text messages that are appraise requests or carry any em_extend_type get no context
        // menu. All other text messages fall through to default and open it, and so do all
        // non-text messages.
        switch (message.getType()) {

            case TXT:
                // 评价消息和扩展消息不弹出菜单
                if (message.getBooleanAttribute("needComment", false) || message.getIntAttribute("em_extend_type", -1) != -1) {
                    break;
                }
            default:
                // Request 14 ties the menu's result codes to the copy, delete, forward and collect
                // handling in onActivityResult.
                startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message), 14);
                break;
        }
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {

        switch (itemId) {
            // Item ids here are the ones registered in registerExtendMenuItems, together with any
            // base-class items such as 12.
            case 11:
                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                // Video selection returns through onActivityResult with request 11.
                startActivityForResult(intent, 11);
                break;
            case 20:
                openLiveUrl("八百方正品药");
                break;
            case 12: //选择文件
                pickFile();
                break;
            case 13://语音通话
                // For the call and service items, a true result from checkUserTypePermission
                // (current type "0", peer type "1") sends the peer an auto-reply carrying
                // em_extend_type, which the peer can tap. A false result opens the service only
                // when serviceFlag is 1 and the chat permission check passes.
                checkUserTypePermission(new EMValueCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        if (value) {
                            System.out.print("test");
                            EMMessage msg = EMMessage.createTxtSendMessage("亲，当前咨询的人数较多，您可通过点击屏幕右下方+号，选择【语音电话】直接与我联系，谢谢！", toChatUsername);
                            msg.setAttribute("em_extend_type", 0);
                            sendMessage(msg);
                            return;
                        } else {
                            // serviceFlag comes from the base class. A null value or any value
                            // other than 1 shows a "service not offered" dialog.
                            if (serviceFlag != null && serviceFlag == 1) {
                                checkChatPermission(new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // A voice call needs the record-audio permission, and a
                                        // refusal does nothing.
                                        PermissionManager.getInstance(getActivity()).checkPermisson("需要开启录音权限", new PermissionManager.OnDoListenr() {
                                            @Override
                                            public void doListenr(Boolean isAllowed) {
                                                if (isAllowed) {
                                                    startVoiceCall();
                                                }
                                            }
                                        }, Manifest.permission.RECORD_AUDIO);
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        String userID = toChatUser.getUserID();
                                        AppManager2.getInstance().showMembershipDialog(getActivity(), userID);
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                            } else {
                                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("抱歉，对方不提供语音咨询服务").setPositiveButton("返回", null).create().show();
                            }

                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
                break;
            case 14:
                checkUserTypePermission(new EMValueCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        if (value) {
                            EMMessage msg = EMMessage.createTxtSendMessage("亲，当前咨询的人数较多，您可通过点击屏幕右下方+号，选择【视频咨询】直接与我联系，谢谢！", toChatUsername);
                            // The auto-reply uses em_extend_type 1, so the recipient's tap starts
                            // a video call in onMessageItemClick.
                            msg.setAttribute("em_extend_type", 1);
                            sendMessage(msg);
                            return;
                        } else {
                            if (serviceFlag != null && serviceFlag == 1) {
                                checkChatPermission(new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // Video needs both microphone and camera. RxPermissions
                                        // emits a single combined result, which is true only when
                                        // both are granted; otherwise a toast explains why the
                                        // call cannot start.
                                        RxPermissions.getInstance(getActivity())
                                                .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                                                .subscribe(new Action1<Boolean>() {
                                                    @Override
                                                    public void call(Boolean aBoolean) {
                                                        if (aBoolean) {
                                                            startVideoCall();
                                                        } else {
                                                            Toast.makeText(getActivity(), "你拒绝提供语音和摄像头的权限，无法视频通话", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        String userID = toChatUser.getUserID();
                                        AppManager2.getInstance().showMembershipDialog(getActivity(), userID);
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                            } else {
                                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("抱歉，对方不提供视频咨询服务").setPositiveButton("返回", null).create().show();
                            }

                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });

                break;
            case 16:
                checkUserTypePermission(new EMValueCallBack<Boolean>() {

                    @Override
                    public void onSuccess(Boolean value) {
                        if (value) {
                            EMMessage msg = EMMessage.createTxtSendMessage("亲，当前咨询的人数较多，您可通过点击屏幕右下方+号，选择【专家约见】直接与我联系，谢谢！", toChatUsername);
                            // Type 3 makes the recipient's tap open the meeting screen after a
                            // permission check.
                            msg.setAttribute("em_extend_type", 3);
                            sendMessage(msg);
                            return;
                        } else {
                            if (serviceFlag != null && serviceFlag == 1) {
                                checkChatPermission(new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        gotoOutsideHospital();
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        String userID = toChatUser.getUserID();
                                        AppManager2.getInstance().showMembershipDialog(getActivity(), userID);
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                            } else {
                                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("抱歉，对方不提供户外约见服务").setPositiveButton("返回", null).create().show();
                            }

                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });

                break;
            case 15:
                //点击医院加号项目
                checkUserTypePermission(new EMValueCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        if (value) {
                            EMMessage msg = EMMessage.createTxtSendMessage("亲，当前咨询的人数较多，您可通过点击屏幕右下方+号，选择【院内加号】直接与我联系，谢谢！", toChatUsername);
                            // Type 2 makes the recipient's tap open the in-hospital screen after a
                            // permission check.
                            msg.setAttribute("em_extend_type", 2);
                            sendMessage(msg);
                            return;
                        } else {
                            if (serviceFlag != null && serviceFlag == 1) {
                                checkChatPermission(new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        gotoHospitalPlus();
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        String userID = toChatUser.getUserID();
                                        AppManager2.getInstance().showMembershipDialog(getActivity(), userID);
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                            } else {
                                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("抱歉，对方不提供院内加号服务").setPositiveButton("返回", null).create().show();
                            }

                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });

                break;
            case 17:
                //评论项目
                sendAppraiseInvite();
                break;
            case 18:
                //名片
                Intent intent1 = new Intent(getActivity(), RecommendFriendsActivity.class);
                intent1.putExtra("isFromChat", true);
                intent1.putExtra("title", "选择用户");
                intent1.putExtra("thirdId", toChatUsername);
                intent1.putExtra("chatType", chatType);
                startActivity(intent1);
                break;
            case 19:
                //收藏
                Intent intent2 = new Intent(getActivity(), MyCollectListActivity.class);
                intent2.putExtra("isChat", true);
                intent2.putExtra("thirdId", toChatUsername);
                intent2.putExtra("chatType", chatType);
                startActivity(intent2);
                break;
            default:
                break;
        }
        // Always returns false, whichever item was clicked.
        return false;
    }

    private void openLiveUrl(final String string) {
        // The request runs on io with results on the main thread. On success, the first returned
        // row's URL and title open the live screen. An unsuccessful result does nothing, and a
        // network error shows a retry toast.
        YouYibilingFactory.getYyblLoginSingleTon().getCoveritLiveUrl(string).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CoveritLive>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(), "获取链接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(CoveritLive coveritLive) {
                if (coveritLive.isSuccess()) {
                    String thdUrl = coveritLive.getRows().get(0).getThdUrl();
                    String thdTitle = coveritLive.getRows().get(0).getThdTitle();
                    Intent intent = new Intent(getActivity(), CoveritLIveActivity.class);
                    intent.putExtra("url", thdUrl);
                    intent.putExtra("thdTitle", thdTitle);
                     startActivity(intent);
                }
            }
        });
    }

    /**
     * 验证权限
     */
    private void checkChatPermission(final EMCallBack callBack) {
        // Maps the validation result onto a plain callback. A null validateResult counts as
        // allowed. A successful one is allowed. An unsuccessful one, or any lookup error, calls
        // onError(0, ...), which callers turn into the membership dialog.
        AppManager2.getInstance().validateChatPermission(getActivity(), toChatUser, new EMValueCallBack<ChatPermissionResult>() {
            @Override
            public void onSuccess(ChatPermissionResult chatPermissionResult) {
                if (chatPermissionResult.getValidateResult() != null) {
                    if (chatPermissionResult.getValidateResult().isSuccess()) {
                        callBack.onSuccess();
                    } else {
                        callBack.onError(0, "需要购买会员或验证");
                    }
                } else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                callBack.onError(0, "需要购买会员或验证");
            }
        });

    }

    /**
     * 当前用户类型为0且对方为1时回调true，对方类型为0时回调false
     */
    private void checkUserTypePermission(EMValueCallBack<Boolean> callBack) {
        // Calls back true only for a current type "0" with a peer of type "1", and false for a
        // current type "1" or "0" with a peer of type "0". For any other pair, such as both "1",
        // the callback is never called, so the caller does nothing.
        if (PreferenceManager.getInstance().getCurrentuserType().equals("0") && toChatUser.getUserType().equals("1")) {
            callBack.onSuccess(true);
        } else if (PreferenceManager.getInstance().getCurrentuserType().equals("1") && toChatUser.getUserType().equals("0")) {
            callBack.onSuccess(false);
        } else if (PreferenceManager.getInstance().getCurrentuserType().equals("0") && toChatUser.getUserType().equals("0")) {
            callBack.onSuccess(false);
        }
    }

    /**
     * 去户外约见
     */
    private void gotoOutsideHospital() {
        // The meeting screen opens only for a resolved peer of type "0"; otherwise the call
        // quietly does nothing.
        if (toChatUser == null) {
            return;
        } else if (toChatUser.getUserType() == null) {
            return;
        }
        if (toChatUser.getUserType().equals("0")) {
            startActivity(new Intent(getActivity(), OutSideHostpitalActivity.class)
                    .putExtra("doctorId", toChatUser.getUserID()).putExtra("toChatUsername", toChatUsername));

        }
    }

    /**
     * 去院内加号
     */
    private void gotoHospitalPlus() {
        // Same guards as gotoOutsideHospital: the in-hospital screen opens only for a resolved
        // peer of type "0".
        if (toChatUser == null) {
            return;
        } else if (toChatUser.getUserType() == null) {
            return;
        }
        if (toChatUser.getUserType().equals("0")) {
            startActivity(new Intent(getActivity(), HostpitalPlusActivity.class)
                    .putExtra("doctorId", toChatUser.getUserID()).putExtra("toChatUsername", toChatUsername));
        }
    }

    /**
     * 选择文件
     */
    protected void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // 任意二进制文件都可以通过*类型来过滤
        intent.setType("*/*");
        // CATEGORY_OPENABLE limits the choice to items that can be opened as a stream, and the
        // result comes back as request 12.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 12);
    }

    /**
     * 语音电话点击事件
     */
    protected void startVoiceCall() {
        // When the chat server is disconnected, only a toast is shown. When connected, the paid
        // voice-call screen opens only for a peer of type "0", and the extend menu is hidden
        // either way.
        if (!EMChatManager.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            //判断医生和人
            if (toChatUser != null && toChatUser.getUserType() != null && toChatUser.getUserType().equals("0")) {
                startActivity(new Intent(getActivity(), VoiceCallPayActivity.class).putExtra("toUsername", toChatUsername).putExtra("doctorId", toChatUser.getUserID()));
            }
            inputMenu.hideExtendMenuContainer();

        }
    }

    /**
     * 视频通话
     */
    protected void startVideoCall() {
        // Same rules as startVoiceCall, but it opens the paid video-call screen.
        if (!EMChatManager.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            //判断医生和人
            if (toChatUser != null && toChatUser.getUserType() != null && toChatUser.getUserType().equals("0")) {
                startActivity(new Intent(getActivity(), VideoCallPayActivity.class).putExtra("toUsername", toChatUsername).putExtra("doctorId", toChatUser.getUserID()));
            }
            inputMenu.hideExtendMenuContainer();
        }
    }

    public void onEventMainThread(LevelLabel label) {
        // Only level-2 labels are applied. The sticky event is then removed so it is not delivered
        // again to a later subscriber.
        if (label.getLevel() == 2) {
            applyLabel(label.getLabel());
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(LevelLabel.class);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops the heart thread, and unregistering stops event delivery to a
        // fragment that is going away.
        super.onDestroy();
        timer.cancel();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    private void openUserProfile(final String username) {
        // Any user other than the logged-in one goes down the lookup path. The logged-in user
        // opens their own profile marked isMyself.
        if (!username.equals(EMChatManager.getInstance().getCurrentUser())) {//不是自己
            if (toChatUser != null) {
                // When the local peer record lacks a type or user id, the profile is fetched from
                // the server. Otherwise the local record decides which screen opens.
                if (toChatUser.getUserType() == null || toChatUser.getUserID() == null) {
                    String userUsrid = PreferenceManager.getInstance().getCurrentuserUsrid();
                    YouYibilingFactory.getYYBLSingeleton().findFriends(username, userUsrid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FindOneFriendResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(getActivity(), "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                        }


                        @Override
                        public void onNext(FindOneFriendResult findOneFriendResult) {
                            // A server user of type "0" opens Doc_infoActivity with isFriend true.
                            // Any other type opens UserProfileActivity, with the fetched object
                            // passed as the stranger extra.
                            final GenernalUser obj = findOneFriendResult.getObj();
                            //判断医生和人
                            if (obj.getUsrType().equals("0")) {
                                //医生详情
                                Intent intent = new Intent(getActivity(), Doc_infoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("doctorId", obj.getId());
                                bundle.putBoolean("isFriend", true);
                                bundle.putCharSequence("username", obj.getThirdId());
                                intent.putExtra("Bundle", bundle);
                                startActivity(intent);
                            } else {
                                //普通人信息
                                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                                intent.putExtra("username", username).putExtra("stranger",obj);
                                startActivity(intent);
                            }
                        }
                    });

                } else {
                    // The local record is used directly. Type "0" opens the doctor-style screen
                    // with the peer's user id, and other types open the user profile with the
                    // peer's nickname.
                    if (toChatUser.getUserType().equals("0")) {
                        //医生详情
                        Intent intent = new Intent(getActivity(), Doc_infoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("doctorId", toChatUser.getUserID());
                        bundle.putBoolean("isFriend", true);
                        bundle.putCharSequence("username", toChatUser.getUsername());
                        intent.putExtra("Bundle", bundle);
                        startActivity(intent);
                    } else {
                        //普通人信息
                        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                        intent.putExtra("username", username);
                        intent.putExtra("nickName", toChatUser.getNickName());
                        startActivity(intent);
                    }
                }


            } else {
                // With no peer record at all, the same server lookup and screen choice are used as
                // above.
                String userUsrid = PreferenceManager.getInstance().getCurrentuserUsrid();
                YouYibilingFactory.getYYBLSingeleton().findFriends(username, userUsrid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FindOneFriendResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onNext(FindOneFriendResult findOneFriendResult) {
                        final GenernalUser obj = findOneFriendResult.getObj();
                        //判断医生和人
                        if (obj.getUsrType().equals("0")) {
                            //医生详情
                            Intent intent = new Intent(getActivity(), Doc_infoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("doctorId", obj.getId());
                            bundle.putBoolean("isFriend", true);
                            bundle.putCharSequence("username", obj.getThirdId());
                            intent.putExtra("Bundle", bundle);
                            startActivity(intent);
                        } else {
                            //普通人信息
                            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                            intent.putExtra("username", username);
                            intent.putExtra("stranger",obj);
                            startActivity(intent);
                        }
                    }
                });

            }
        } else {
            //自己
            if (PreferenceManager.getInstance().getCurrentuserType().equals("0")) {
                //医生详情
                Intent intent = new Intent(getActivity(), Doc_infoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("doctorId", PreferenceManager.getInstance().getCurrentuserUsrid());
                bundle.putCharSequence("username", PreferenceManager.getInstance().getCurrentUsername());
                bundle.putBoolean("isMyself", true);
                intent.putExtra("Bundle", bundle);
                startActivity(intent);
            } else {
                //普通人
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                intent.putExtra("username", username);
                intent.putExtra("isMyself", true);
                startActivity(intent);
            }
        }
    }

    private void sendAppraiseInvite() {
        // The ids and username are read on the main thread before the worker starts. The worker
        // then makes the blocking hasAppraised call and the save call. Each result is posted back
        // through handler so toasts and sends happen on the main thread.
        final String userId = toChatUser.getUserID();
        final String currentUserId = PreferenceManager.getInstance().getCurrentuserUsrid();
        final String username = this.toChatUsername;


        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hasAppraised(userId, currentUserId)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "每天只能对用户发送一条请求评价的邀请哦", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    final String appraiseId = YouYibilingConstant.SaveAppraise(userId, currentUserId);
                    // A null id or the "wrong" marker from SaveAppraise means no invite message is
                    // sent and no message is shown.
                    if (appraiseId != null && !appraiseId.equals("wrong")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendAppraiseMessage(appraiseId, username);
                            }
                        });
                    }
                }
            }
        }).start();


    }

    private void sendAppraiseMessage(String tuwenId, String username) {
        // The message is built by hand with needComment and tuwenId, which onMessageItemClick
        // later reads. It is added to the local conversation before sending, so it shows in the
        // list even if sending throws.
        EMConversation conversation = EMChatManager.getInstance().getConversation(username);
        EMMessage appraiseMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        appraiseMessage.setAttribute("needComment", true);
        appraiseMessage.setAttribute("tuwenId", tuwenId);
        TextMessageBody txtBody = new TextMessageBody("赠人玫瑰，手留余香，用心评价，送Ta勋章锦旗。让好医生脱颖而出，有机会帮助更多的人！点此评价");
        appraiseMessage.addBody(txtBody);
        appraiseMessage.setReceipt(username);
        conversation.addMessage(appraiseMessage);
        try {
            // A send failure is only printed, but the list is still refreshed and the keyboard
            // hidden.
            EMChatManager.getInstance().sendMessage(appraiseMessage);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        messageList.refresh();
        hideSoftKeyboard();
    }

    /**
     * A blocking OkHttp call, so it must run off the main thread, where Android refuses network
     * calls. The form sends the second argument as doctorId and the first as userId;
     * sendAppraiseInvite passes the peer's id first and the current user's id second.
     */
    public boolean hasAppraised(String userId, String doctorId) {
        //每个用户每天对同一个医生只能发送一条评价请求消息
        OkHttpClient okHttpClient = OkHttpClientManager.getInstance().getClient();
        FormBody build = new FormBody.Builder()
                .add("doctorId", doctorId)
                .add("userId", userId)
                .build();
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(YouYibilingConstant.HASAPPRAISE).post(build).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Type type = new TypeToken<Map<String, Boolean>>() {
                }.getType();
                // The body is expected to be a JSON object such as {"hasAppraised": true}. A
                // non-success status or an IOException returns false, and the invite is then
                // allowed.
                Map<String, Boolean> stringBooleanMap = new Gson().fromJson(response.body().string(), type);
                Boolean hasAppraised = stringBooleanMap.get("hasAppraised");
                return hasAppraised.booleanValue();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    private void openComment(String msgId, String tuwenId) {
        // The comment screen opens only for a resolved peer of type "0" and carries the message id
        // and tuwenId.
        if (toChatUser == null) {
            return;
        } else if (toChatUser.getUserType() == null) {
            return;
        }

        if (toChatUser.getUserType().equals("0")) {
            startActivity(new Intent(getActivity(), CommentActivity.class)
                    .putExtra("doctorId", toChatUser.getUserID()).putExtra("msgId", msgId).putExtra("tuwenId", tuwenId));

        }
    }


    public void onEventMainThread(ShowcaseEvent event) {

        // The guide is delayed by 100 ms on a main-thread Handler, and it is shown only in
        // one-to-one chats and only when show is 1.
        if (event.getShow() == 1) {//如果是医生端显示评价引导操作
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (chatType == 1) {
                            showRightMenuShowcase();
                        }

                    }
                }, 100);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(SwitchableLabel label) {
        if (label.isFlag()) {
            // The label holds the id of the message to delete from the conversation, and the list
            // is refreshed so it disappears.
            conversation.removeMessage(label.getLabel());
            messageList.refresh();
        }
    }

    public void onEventMainThread(OptionalFlag label) {
        // A set flag only forces the message list to redraw.
        if (label.isFlag()) {
            messageList.refresh();
        }
    }

    private void showRightMenuShowcase() {

        if (PreferenceManager.getInstance().getCurrentuserType().equals("0")) {//如果是医生端显示评价引导操作
            // The target is the child at index count - first - 1, meaning the last item relative
            // to the first visible position. For example, 8 items with the first visible at 0
            // gives child 7. The button margin is 12 dp in pixels, so a density of 3 gives 36 px.
            int count = inputMenu.getExtendMenu().getCount();
            int first = inputMenu.getExtendMenu().getFirstVisiblePosition();
            int right_index = count - first;
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
            int margin = Float.valueOf(getResources().getDisplayMetrics().density * 12).intValue();
            lps.setMargins(margin, margin, margin, margin);

            ViewTarget target = new ViewTarget(inputMenu.getExtendMenu().getChildAt(right_index - 1));
            // singleShot(40) makes the showcase library remember, under that id, that this guide
            // has been shown.
            ShowcaseView showcaseView = new ShowcaseView.Builder(getActivity())
                    .withMaterialShowcase()
                    .setTarget(target)
                    .singleShot(40)
                    .setContentTitle("点击评价")
                    .setContentText("立即发出评价邀请，让用户为自己打分")
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .replaceEndButton(R.layout.view_custom_button)
                    .build();
            showcaseView.setButtonPosition(lps);
        }

    }

    private void showHeartShowcase() {
        // The heart guide targets heartButton and appears only for users of type "0". It uses the
        // same single-shot id 40 as the appraise guide.
        if (PreferenceManager.getInstance().getCurrentuserType().equals("0")) {//如果是医生端显示逗心意引导操作
            ViewTarget target = new ViewTarget(heartButton);
            ShowcaseView showcaseView = new ShowcaseView.Builder(getActivity())
                    .withMaterialShowcase()
                    .setTarget(target)
                    .singleShot(40)
                    .setContentTitle("点击逗心意")
                    .setContentText("点这里，给病人一个机会送您点儿土特产，表表心意")
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .replaceEndButton(R.layout.view_custom_button)
                    .build();
        }
    }



}
