package cn.weltanor.YouYibiling.ui;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.UserSatisfyDoctorResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.ChatPermissionResult;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.gallerypick.config.GalleryConfig;
import com.easemob.easeui.utils.gallerypick.config.GalleryPick;
import com.easemob.easeui.utils.gallerypick.inter.IHandlerCallBack;
import com.easemob.easeui.utils.gallerypick.utils.GlideLoader;
import com.easemob.easeui.widget.EaseChatExtendMenu;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.EaseVoiceRecorderView;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 聊天页的基础部分：标题栏、会话消息列表（按先后）、输入栏与扩展菜单、语音录制。
 * 参数（ChatActivity 的 intent）：userId 对方账号或群 id，chatType（1 单聊，2 群聊，3 聊天室），
 * user 对方资料，nick，forward_msg_id 要转发过来的消息。打开和收到新消息时未读数清零。
 */
public class BaseChatFragment extends Fragment {

    /**
     * 本人发出的消息条数，离开聊天页时由 ChatActivity 上报，上报成功后清零
     */
    public static Integer activeCount = 0;

    /**
     * 扩展菜单的相册项
     */
    protected static final int ITEM_PICTURE = 2;

    /**
     * 由具体的聊天页实现：消息与扩展菜单的点击、资料页与详情页
     */
    public interface ChatActionListener {
        /** 发出前给消息加上机器人标记 */
        void markRobotMessage(EMMessage message);

        EaseCustomChatRowProvider getCustomChatRowProvider();

        void openChatDetails();

        void openProfile(String username);

        /** 返回 true 表示已处理 */
        boolean onMessageItemClick(EMMessage message);

        void onMessageLongClick(EMMessage message);

        /** 返回 true 表示已处理，否则按基础菜单项处理 */
        boolean onExtendMenuItemClick(int itemId, View view);
    }

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected String toChatNickName;
    protected EaseUser toChatUser;
    protected EMConversation conversation;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EaseChatInputMenu inputMenu;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected ClipboardManager clipboard;
    /** 长按的消息，菜单结果回来时用 */
    protected EMMessage contextMenuMessage;
    /** 对方（医生）的服务状态：为 1 时才可用语音、视频、加号和约见 */
    protected Integer serviceFlag;
    protected boolean isRecordPermissionGranted;
    protected EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;

    private ChatActionListener chatFragmentListener;
    /**
     * Stays false until the first permission check returns.
     */
    private boolean chatPermission;
    private InputMethodManager inputManager;
    private EMEventListener messageListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments();
        // If no chat type is given, the chat is treated as single chat.
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        toChatUser = fragmentArgs.getParcelable("user");
        toChatNickName = fragmentArgs.getString("nick");
        // An explicit nick wins. The user's own nickname is used only when no nick was passed.
        if (TextUtils.isEmpty(toChatNickName) && toChatUser != null) {
            toChatNickName = toChatUser.getNickName();
        }
        // initView must run first, because setUpView uses titleBar, messageList and inputMenu.
        initView();
        setUpView();
    }

    protected void initView() {
        View root = getView();
        titleBar = (EaseTitleBar) root.findViewById(R.id.title_bar);
        messageList = (EaseChatMessageList) root.findViewById(R.id.message_list);
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        voiceRecorderView = (EaseVoiceRecorderView) root.findViewById(R.id.voice_recorder);
        inputMenu = (EaseChatInputMenu) root.findViewById(R.id.input_menu);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        extendMenuItemClickListener = new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                // The listener gets the first chance. Only the picture item has a default action
                // here.
                if (chatFragmentListener != null && chatFragmentListener.onExtendMenuItemClick(itemId, view)) {
                    return;
                }
                if (itemId == ITEM_PICTURE) {
                    selectPicFromLocal();
                }
            }
        };
        // Subclass overrides run here, before inputMenu.init.
        registerExtendMenuItems();
        inputMenu.init(null);
    }

    /**
     * 注册扩展菜单项，子类在此之后加自己的项
     */
    protected void registerExtendMenuItems() {
        inputMenu.registerExtendMenuItem(R.string.attach_picture, R.drawable.em_chat_image_selector, ITEM_PICTURE, extendMenuItemClickListener);
    }

    protected void setUpView() {
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            titleBar.setTitle(TextUtils.isEmpty(toChatNickName) ? toChatUsername : toChatNickName);
        } else {
            // Group chats and chat rooms both look up a group. If none is found, the title falls
            // back to the raw id.
            EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
            titleBar.setGroupTile(group != null ? group.getGroupName() : toChatUsername);
        }
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        // Opening the page clears the unread count of this conversation.
        conversation.markAllMessagesAsRead();
        // The custom row provider is read only here. A listener set after onActivityCreated does
        // not get its rows used.
        messageList.init(toChatUsername, chatType,
                chatFragmentListener != null ? chatFragmentListener.getCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                // The listener first, then the image viewer for image bubbles. Returning false
                // leaves the click to the list.
                if (chatFragmentListener != null && chatFragmentListener.onMessageItemClick(message)) {
                    return true;
                }
                if (message.getType() == EMMessage.Type.IMAGE) {
                    showImages(message);
                    return true;
                }
                return false;
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                // The message is kept even when no listener is set, so context-menu results can
                // still find it.
                contextMenuMessage = message;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.openProfile(username);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                messageList.refresh();
                // The spinner is stopped right after refresh returns, without waiting for anything
                // else.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        messageList.refreshSelectLast();
        // Checked once at setup. This value does not change if the permission is granted later.
        isRecordPermissionGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        // The result arrives asynchronously. Until then hasChatPermission() is false, so an early
        // send may show the membership dialog.
        updateChatPermission(toChatUser == null ? null : toChatUser.getUserID());
        // serviceFlag stays null until the doctor info arrives, and stays null for non-doctor
        // peers.
        loadServiceFlag();
        String forwardMsgId = fragmentArgs.getString("forward_msg_id");
        // Forwarding happens last because sendMessage needs the conversation and messageList set
        // up above.
        if (forwardMsgId != null) {
            forwardMessage(forwardMsgId);
        }
    }

    public void setChatFragmentListener(ChatActionListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    public void ShowTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh listener is made on every resume. It is paired with the unregister in onPause.
        messageListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                EMMessage message = (EMMessage) event.getData();
                // In single chat the peer is the sender. In group and room chats the conversation
                // id is the "to" field.
                String username = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
                if (toChatUsername.equals(username)) {
                    // 正在看这个会话：新消息即已读
                    conversation.markAllMessagesAsRead();
                    messageList.refreshSelectLast();
                }
            }
        };
        EMChatManager.getInstance().registerEventListener(messageListener,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        // Messages that arrived while paused are also marked read on return.
        conversation.markAllMessagesAsRead();
        messageList.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMChatManager.getInstance().unregisterEventListener(messageListener);
    }

    /**
     * 返回键：先收起表情和扩展菜单，都收起了才关闭页面
     */
    public void onBackPressed() {
        if (inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }

    /**
     * 单聊：页面排好、对方资料已知后回调 onSuccess
     */
    protected void prepareChat(final EMCallBack callBack) {
        // post defers the check until the view has been laid out. Both toChatUser and its user
        // type must be known.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (toChatUser != null && toChatUser.getUserType() != null) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(0, "no user");
                }
            }
        });
    }

    protected void toGroupDetails() {
        if (chatFragmentListener != null) {
            chatFragmentListener.openChatDetails();
        }
    }

    /**
     * 把标签填进输入框
     */
    protected void applyLabel(String label) {
        EditText editText = (EditText) inputMenu.findViewById(R.id.et_sendmessage);
        editText.setText(label);
        // Puts the cursor after the label's last character.
        editText.setSelection(editText.length());
    }

    protected void hideSoftKeyboard() {
        View focus = getActivity().getCurrentFocus();
        // Without a focused view there is no window token, so nothing is hidden.
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // ---- 权限与好感度 ----

    /**
     * 重新校验对方（医生 userId）的付费服务权限，结果回来后 hasChatPermission 才变
     */
    protected void updateChatPermission(String userId) {
        AppManager2.getInstance().validateChatPermission(getActivity(), toChatUser, new EMValueCallBack<ChatPermissionResult>() {
            @Override
            public void onSuccess(ChatPermissionResult result) {
                // A missing validate result counts as permitted. Any error counts as not
                // permitted.
                chatPermission = result.getValidateResult() == null || result.getValidateResult().isSuccess();
            }

            @Override
            public void onError(int i, String s) {
                chatPermission = false;
            }
        });
    }

    /**
     * 最近一次校验的结果
     */
    protected boolean hasChatPermission() {
        return chatPermission;
    }

    /**
     * 对方是医生时取其状态：认证通过（1）才提供付费服务
     */
    private void loadServiceFlag() {
        // Only peers of user type "0" that have a user ID are looked up. Load errors are ignored,
        // so serviceFlag stays null.
        if (toChatUser == null || !"0".equals(toChatUser.getUserType()) || toChatUser.getUserID() == null) {
            return;
        }
        YouYibilingFactory.getYYBLSingeleton().getDoctorInfo(toChatUser.getUserID())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DoctorInfo doctorInfo) {
                        serviceFlag = doctorInfo.getStatus();
                    }
                });
    }

    /**
     * 普通用户与医生单聊时才有好感度
     */
    protected boolean isFavorabilityEnabled() {
        // Requires a single chat whose peer has user type "0" and whose current user has type "1".
        return chatType == EaseConstant.CHATTYPE_SINGLE && toChatUser != null && "0".equals(toChatUser.getUserType())
                && "1".equals(PreferenceManager.getInstance().getCurrentuserType());
    }

    /**
     * 本人对医生的好感度
     */
    protected void fetchFavorability(final EMValueCallBack<Integer> callBack) {
        if (!isFavorabilityEnabled()) {
            // Fails synchronously with code 0 when favorability does not apply.
            callBack.onError(0, "no favorability");
            return;
        }
        YouYibilingFactory.getYYBLSingeleton()
                .userSatisfyDoctorFind(toChatUser.getUserID(), PreferenceManager.getInstance().getCurrentuserUsrid())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserSatisfyDoctorResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(UserSatisfyDoctorResult result) {
                        if (result.isSuccess()) {
                            // The current score is passed on unchanged; updateFavorability adds to
                            // it.
                            callBack.onSuccess(result.getSatisfyNum());
                        } else {
                            callBack.onError(0, result.getMessage());
                        }
                    }
                });
    }

    /**
     * 好感度加减 change 分
     */
    protected void updateFavorability(final int change) {
        fetchFavorability(new EMValueCallBack<Integer>() {
            @Override
            public void onSuccess(Integer score) {
                // New score = current + change, for example 5 with change -2 gives 3. There is no
                // bounds check. The result is not observed on the main thread because nothing here
                // touches the UI.
                YouYibilingFactory.getYYBLSingeleton()
                        .userSatisfyDoctorEdit(toChatUser.getUserID(), PreferenceManager.getInstance().getCurrentuserUsrid(), score + change)
                        .subscribeOn(Schedulers.io()).subscribe(new Observer<UserSatisfyDoctorResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(UserSatisfyDoctorResult result) {
                            }
                        });
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    // ---- 发送 ----

    protected void sendTextMessage(String content) {
        // Null or empty text is dropped without sending.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendBigExpressionMessage(String name, String identityCode) {
        // The body text is "[name]". The two attributes mark it as a big expression and carry its
        // id.
        EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", toChatUsername);
        message.setAttribute("em_is_big_expression", true);
        message.setAttribute("em_expression_id", identityCode);
        sendMessage(message);
    }

    protected void sendVoiceMessage(String filePath, int length) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    protected void sendFileByUri(Uri uri) {
        String filePath = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // The file path is read from the "_data" column. The cursor is closed whether or not a
            // row was found.
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }
                cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        // This covers other URI schemes, an empty cursor and deleted files alike.
        if (filePath == null || !new File(filePath).exists()) {
            Toast.makeText(getActivity(), R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(EMMessage.createFileSendMessage(filePath, toChatUsername));
    }

    /**
     * 发出消息并刷新列表；本地已停掉免费消息的，需有付费服务权限
     */
    protected void sendMessage(EMMessage message) {
        if (chatFragmentListener != null) {
            // The robot mark is applied before the permission check, so it is set even on messages
            // that end up blocked.
            chatFragmentListener.markRobotMessage(message);
        }
        // Blocking happens only when free messages are off for this peer and the latest check did
        // not pass.
        if (AppManager2.getInstance().isFreeMessageDisabled(toChatUsername) && !hasChatPermission()) {
            AppManager2.getInstance().showMembershipDialog(getActivity(), toChatUser.getUserID());
            return;
        }
        // The list is refreshed on both success and error, so the row shows the final status.
        ChatMessageUtil.sendMessageWithCallback(message, chatType, new EMCallBack() {
            @Override
            public void onSuccess() {
                messageList.refresh();
            }

            @Override
            public void onError(int code, String error) {
                messageList.refresh();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // Counts messages handed to sending, not confirmed ones.
        activeCount = activeCount == null ? 1 : activeCount + 1;
        // Shows the pending message at once, before the send callback.
        messageList.refreshSelectLast();
    }

    /**
     * 从手机相册选图片发送
     */
    protected void selectPicFromLocal() {
        GalleryConfig config = new GalleryConfig.Builder().imageLoader(new GlideLoader()).iHandlerCallBack(new IHandlerCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<String> photoList) {
                // Multi-select is off. Each returned path is still sent as its own image message.
                for (String path : photoList) {
                    sendImageMessage(path);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError() {
            }
        }).multiSelect(false).build();
        GalleryPick.getInstance().setGalleryConfig(config).open(getActivity());
    }

    /**
     * 把另一会话里的消息（文字、表情、图片）发到这个会话
     */
    protected void forwardMessage(String forwardMsgId) {
        EMMessage forward = EMChatManager.getInstance().getMessage(forwardMsgId);
        // Unknown message ids are ignored.
        if (forward == null) {
            return;
        }
        if (forward.getType() == EMMessage.Type.TXT) {
            String content = ((TextMessageBody) forward.getBody()).getMessage();
            if (forward.getBooleanAttribute("em_is_big_expression", false)) {
                // Strips the brackets that sendBigExpressionMessage added, so "[smile]" becomes
                // "smile" and is wrapped again on send. The id is null if the attribute is
                // missing.
                sendBigExpressionMessage(content.substring(1, content.length() - 1), forward.getStringAttribute("em_expression_id", null));
            } else {
                sendTextMessage(content);
            }
        } else if (forward.getType() == EMMessage.Type.IMAGE) {
            String path = ((ImageMessageBody) forward.getBody()).getLocalUrl();
            // Only images with an existing local file are forwarded. Other message types are
            // skipped.
            if (path != null && new File(path).exists()) {
                sendImageMessage(path);
            }
        }
    }

    /**
     * 看会话里的图片，从点的那张开始
     */
    private void showImages(EMMessage message) {
        ArrayList<ImageMessageBody> images = new ArrayList<ImageMessageBody>();
        // If the clicked message is not found, the viewer opens at the first image.
        int position = 0;
        for (EMMessage held : conversation.getAllMessages()) {
            if (held.getType() == EMMessage.Type.IMAGE) {
                if (held.getMsgId().equals(message.getMsgId())) {
                    // This is the index among image messages only. For example, the third image in
                    // the conversation gives position 2.
                    position = images.size();
                }
                images.add((ImageMessageBody) held.getBody());
            }
        }
        startActivity(new Intent(getActivity(), ViewPhotoChatActivity.class)
                .putParcelableArrayListExtra("imglist", images).putExtra("pos", position));
    }
}
