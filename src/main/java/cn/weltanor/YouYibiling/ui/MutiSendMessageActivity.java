/*
 * Sends one composed message as a separate one-to-one message to each username in the "members"
 * extra, using typed text, a recorded voice clip, a camera photo or a picked gallery image. Every
 * send path then stores one GroupMsgHistoryInfo record (type 1 text, 2 voice, 3 image) and shows a
 * toast. It then posts a GroupHistoryEntry event and opens HistoryOfMassActivity with
 * FLAG_ACTIVITY_CLEAR_TOP before finishing. initView is the setup entry point. Binding must come
 * before loadRecipients touches the name views, and the extend-menu listener must exist before
 * registerExtendMenuItems uses it.
 */
package cn.weltanor.YouYibiling.ui;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.event.GroupHistoryEntry;
import cn.weltanor.YouYibiling.utils.ActivityAssist;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GroupMsgHistoryInfo;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseChatExtendMenu;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseVoiceRecorderView;
import com.easemob.util.PathUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.functions.Action1;

@ActivityFragmentInject(contentViewId = R.layout.activity_muti_send_msg)
public class MutiSendMessageActivity extends MBaseActivity {

    protected EaseChatInputMenu chatInputMenu;
    protected InputMethodManager inputMethodManager;
    /**
     * Set by startCamera and read back in onActivityResult, because the camera writes its photo to
     * this file rather than returning it in the result intent.
     */
    protected File cameraFile;
    @Bind(R.id.tv_names_title)
    TextView tv_names_title;
    @Bind(R.id.tv_names)
    TextView tv_names;
    @Bind(R.id.rl_root)
    RelativeLayout message_list;
    @Bind(R.id.voice_recorder)
    EaseVoiceRecorderView voiceRecorderView;
    /**
     * Stays false until the asynchronous RECORD_AUDIO request reports a grant; the press-to-speak
     * handler checks it on every touch.
     */
    boolean micPermitted;

    protected ExtendMenuClickListener extendMenuClickListener;
    protected Handler handler = new Handler();
    /**
     * These three arrays are parallel: index i pairs a title, an icon and an item id.
     * registerExtendMenuItems loops over menuTitleIds' length, so the others must be at least as
     * long.
     */
    protected int[] menuTitleIds = { R.string.attach_take_pic, R.string.attach_picture };
    protected int[] menuIconIds = { R.drawable.ease_chat_takepic_selector, R.drawable.ease_chat_image_selector };
    // 1 = take picture, 2 = pick local picture
    protected int[] menuItemIds = { 1, 2 };
    @Override
    protected void initView() {
        // Binds the annotated fields before anything below reads tv_names_title, tv_names or
        // voiceRecorderView.
        ButterKnife.bind(this);
        extendMenuClickListener = new ExtendMenuClickListener();
        chatInputMenu = (EaseChatInputMenu) findViewById(R.id.input_menu);
        chatInputMenu.init(null);
        registerExtendMenuItems();
        // The grant arrives through a callback, so a voice press made before it is delivered sees
        // micPermitted as false.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        micPermitted = granted;
                    }
                });
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        setupInputMenu();
        loadRecipients();
        ActivityAssist.assistActivity(this);
    }

    /**
     * Shows the recipient count and the nickname string passed by the picker. A missing "members"
     * extra comes back null, and reading its length then throws.
     */
    private void loadRecipients(){
        String[] membersToAdd = getIntent().getStringArrayExtra("members");
        String nameStr = getIntent().getStringExtra("names");
        tv_names_title.setText("你将发消息给" + membersToAdd.length + "位朋友");
        tv_names.setText(nameStr);
    }

    private void setupInputMenu(){
        chatInputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // Without the microphone grant the touch only shows a toast and returns false;
                // voiceRecorderView is not involved.
                if(micPermitted){
                    return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                        @Override
                        public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                            // The finished recording goes through sendVoiceMessage, which also
                            // closes this screen.
                            sendVoiceMessage(voiceFilePath, voiceTimeLength);
                        }
                    });
                }else{
                    Toast.makeText(MutiSendMessageActivity.this, "你拒绝获取麦克风的权限", Toast.LENGTH_SHORT).show();
                    return false;
                }

            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }

        });
    }

    /**
     * Request code 2 is the camera and 3 is the gallery, matching startCamera and pickImage; any
     * result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) { // capture new image
                // Sends only when startCamera created a target file and the camera actually wrote
                // it.
                if (cameraFile != null && cameraFile.exists())
                    sendImageMessage(cameraFile.getAbsolutePath());
            } else if (requestCode == 3) { // send local image
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        handlePickedUri(selectedImage);
                    }
                }
            }
        }
    }

    class ExtendMenuClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            // itemId comes from menuItemIds: 1 opens the camera and 2 opens the image picker.
            switch (itemId) {
                case 1:
                    RxPermissions.getInstance(MutiSendMessageActivity.this)
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    // A denied camera permission does nothing and shows no
                                    // message.
                                    if (aBoolean){
                                        startCamera();
                                    }
                                }
                            });
                    break;
                case 2:
                    pickImage();
                    break;

                default:
                    break;

            }
        }

    }

    /**
     * capture new image
     */
    protected void startCamera() {
        // Without external storage there is nowhere to write the photo, so the method stops with a
        // toast.
        if(!EaseCommonUtils.isExitsSdcard()){
            Toast.makeText(this,R.string.sd_card_does_not_exist,Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name is the current chat user plus the current milliseconds: user u at 1234 ms
        // gets "u1234.jpg". mkdirs makes sure the directory exists before the camera writes to it.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMChatManager.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                2);
    }

    /**
     * select local image
     */
    protected void pickImage() {
        Intent intent;
        // Below API 19 a generic GET_CONTENT image chooser is used; from 19 on, ACTION_PICK opens
        // external media images directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * Queues one voice message per member. The history record, toast and navigation follow at once
     * and do not wait for the empty callbacks.
     */
    protected void sendVoiceMessage(String filePath, int length){
        String[] membersToAdd = getIntent().getStringArrayExtra("members");
        String nameStr = getIntent().getStringExtra("names");
        // Each recipient gets its own EMMessage built from the same file path and duration.
        for (String member : membersToAdd){
            EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, member);
            sendEMMessage(message,new EMCallBack(){

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
        GroupMsgHistoryInfo info = new GroupMsgHistoryInfo();
        info.setCollceTime(System.currentTimeMillis());
        info.setMsgThirdIds(membersToAdd);
        info.setMsgUsrNames(nameStr);
        info.setFilepath(filePath);
        // Type 2 marks a voice entry; the record keeps the file path but no text.
        info.setType(2);
        YouYibilingDBManager.getInstance().addNewGroupMsgHistory(info);
        Toast.makeText(this, "群发成功", Toast.LENGTH_SHORT).show();
        de.greenrobot.event.EventBus.getDefault().post(new GroupHistoryEntry(true,info));
        hideKeyboard();
        Intent intent = new Intent(MutiSendMessageActivity.this,HistoryOfMassActivity.class);
        // CLEAR_TOP removes activities above an existing HistoryOfMassActivity instead of stacking
        // a new one on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same flow as the voice path, but it builds text messages with no callback and stores the
     * content as history type 1.
     */
    protected void sendTextMessage(String content){
        String[] membersToAdd = getIntent().getStringArrayExtra("members");
        String nameStr = getIntent().getStringExtra("names");
        for (String member : membersToAdd){
            EMMessage message = EMMessage.createTxtSendMessage(content, member);
            sendEMMessage(message,null);
        }
        GroupMsgHistoryInfo info = new GroupMsgHistoryInfo();
        info.setCollceTime(System.currentTimeMillis());
        info.setMsgText(content);
        info.setMsgThirdIds(membersToAdd);
        info.setMsgUsrNames(nameStr);
        info.setType(1);
        YouYibilingDBManager.getInstance().addNewGroupMsgHistory(info);
        Toast.makeText(this, "群发成功", Toast.LENGTH_SHORT).show();
        de.greenrobot.event.EventBus.getDefault().post(new GroupHistoryEntry(true,info));
        hideKeyboard();
        Intent intent = new Intent(MutiSendMessageActivity.this,HistoryOfMassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same flow as the text path, but it builds image messages from one local path and stores the
     * path as history type 3.
     */
    protected void sendImageMessage(String imagePath) {
        String[] membersToAdd = getIntent().getStringArrayExtra("members");
        String nameStr = getIntent().getStringExtra("names");
        for (String member : membersToAdd){
            EMMessage message = EMMessage.createImageSendMessage(imagePath, false, member);
            sendEMMessage(message,null);
        }
        GroupMsgHistoryInfo info = new GroupMsgHistoryInfo();
        info.setCollceTime(System.currentTimeMillis());
        info.setMsgThirdIds(membersToAdd);
        info.setMsgUsrNames(nameStr);
        info.setFilepath(imagePath);
        info.setType(3);
        YouYibilingDBManager.getInstance().addNewGroupMsgHistory(info);
        Toast.makeText(this, "群发成功", Toast.LENGTH_SHORT).show();
        de.greenrobot.event.EventBus.getDefault().post(new GroupHistoryEntry(true,info));
        hideKeyboard();
        Intent intent = new Intent(MutiSendMessageActivity.this,HistoryOfMassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Resolves a picked content Uri to a file path through the MediaStore DATA column and sends
     * that file. When the query returns no cursor, the Uri's own path is used as the file path
     * instead.
     */
    protected void handlePickedUri(Uri selectedImage) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if(cursor!=null) {
            // An empty cursor or a missing data column leaves the path null.
            String picturePath = null;
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
            cursor = null;

            // A null path or the literal text "null" both count as missing and show the
            // cant_find_pictures toast.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImageMessage(picturePath);
        }else{
            // Covers Uris the resolver cannot query, such as plain file paths, and checks that the
            // file exists before sending.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendImageMessage(file.getAbsolutePath());
        }

    }

    /**
     * All three send paths go through this one call, passing the callback straight to
     * EMChatManager.sendMessage.
     */
    public void sendEMMessage(EMMessage message,EMCallBack callBack){
        EMChatManager.getInstance().sendMessage(message,callBack);
    }

    /**
     * Bound by the generated binder to taps on the three background views, so tapping outside the
     * input closes the keyboard.
     */
    @OnClick({R.id.rl_content,R.id.rl_root,R.id.message_list})
    public void setMessage_list() {
        hideKeyboard();
    }

    protected void hideKeyboard() {
        // Does nothing when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN.
        // Hiding also needs a focused view, whose window token identifies the window.
        if ((getWindow().getAttributes().softInputMode) != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Registers one extend-menu entry per title, all sharing extendMenuClickListener, which
     * switches on the item id.
     */
    protected void registerExtendMenuItems() {
        for (int i = 0; i < menuTitleIds.length; i++) {
            chatInputMenu.registerExtendMenuItem(menuTitleIds[i], menuIconIds[i], menuItemIds[i], extendMenuClickListener);
        }
    }
}
