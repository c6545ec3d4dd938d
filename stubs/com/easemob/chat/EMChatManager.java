// Stand-in for the chat SDK's chat manager: sign-in (a plain stand-in that accepts), conversations held in process, voice calls run through their states; message files kept on the app's photo server stand-in.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMCallStateChangeListener.CallState;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.weltanor.base.yybl.EaseConstant;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EMChatManager {

    static final int ERROR_NOT_READY = 1;
    static final int ERROR_NOT_LOGGED_IN = 2;
    static final int ERROR_INVALID = 3;
    static final int ERROR_NOT_FOUND = 4;
    static final int ERROR_NO_PERMISSION = 5;

    private static EMChatManager instance;

    private final EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;
    /** Each user's conversations, by the other user's name or the group id. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
    /** The events a listener registered with a filter takes; the others take all. */
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventFilters = new HashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private final List<EMCallStateChangeListener> callListeners = new ArrayList<EMCallStateChangeListener>();
    /** The other side of the call in progress; null when there is none. */
    private String callPeer;

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    // ---- sign-in ----

    public void login(String username, String password, EMCallBack callback) {
        // Any non-empty name and password sign in here. The SDK checks them with the chat server
        // and fails the login when the password is wrong.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID, "username or password is empty");
            return;
        }
        List<EMConnectionListener> listeners;
        synchronized (this) {
            currentUser = username;
            listeners = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        EMChat.getInstance().keepSignIn(username);
        for (EMConnectionListener listener : listeners) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    /**
     * unbindDeviceToken is ignored here. The SDK unbinds the device's push token when it is true.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        endCall();
        synchronized (this) {
            currentUser = null;
        }
        EMChat.getInstance().keepSignIn(null);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    synchronized void restoreUser(String username) {
        currentUser = username;
    }

    /** The signed-in user's chat name; null when nobody is signed in. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * Here being connected just means someone is signed in. The SDK reports whether the connection
     * to the chat server is actually up.
     */
    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null || TextUtils.isEmpty(nick)) {
            return false;
        }
        nicks.put(currentUser, nick);
        return true;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    synchronized String requireUser() throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        return currentUser;
    }

    // ---- conversations and messages ----

    private Map<String, EMConversation> heldConversations() {
        String key = currentUser == null ? "" : currentUser;
        Map<String, EMConversation> held = conversations.get(key);
        if (held == null) {
            held = new HashMap<String, EMConversation>();
            conversations.put(key, held);
        }
        return held;
    }

    /** The conversation with a user or group; made when there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        Map<String, EMConversation> held = heldConversations();
        EMConversation conversation = held.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            held.put(username, conversation);
        }
        return conversation;
    }

    /** Conversations are held in process for each user, so they are all there already. */
    public synchronized void loadAllConversations() {
        heldConversations();
    }

    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = heldConversations().get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    /** A message of the signed-in user's conversations, by its id; null when none has it. */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : heldConversations().values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Sends as the signed-in user and keeps the message in the conversation with its receiver. The
     * file of an image, voice or video message is uploaded first, to the photo server the chat
     * service keeps its files on; the body then has its remote url.
     */
    public void sendMessage(EMMessage message) throws EaseMobException {
        synchronized (this) {
            if (currentUser == null || TextUtils.isEmpty(message.getTo())) {
                message.status = EMMessage.Status.FAIL;
                throw new EaseMobException(currentUser == null ? ERROR_NOT_LOGGED_IN : ERROR_INVALID,
                        currentUser == null ? "not logged in" : "message has no receiver");
            }
            message.setFrom(currentUser);
            message.direct = EMMessage.Direct.SEND;
            getConversation(message.getTo()).addMessage(message);
        }
        try {
            upload(message.getBody());
        } catch (Exception e) {
            // like the SDK, a message that could not go out stays in its conversation, marked failed
            message.status = EMMessage.Status.FAIL;
            throw new EaseMobException(ERROR_INVALID, "file upload failed: " + e.getMessage());
        }
        message.status = EMMessage.Status.SUCCESS;
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        try {
            sendMessage(message);
        } catch (EaseMobException e) {
            if (callback != null) {
                callback.onError(e.getErrorCode(), e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * A message from someone else reaches the signed-in user: it is kept in its conversation (the sender's,
     * or the group's), counts as unread and is handed to the registered EMEventListeners. Messages of a
     * group whose messages the user turned off are dropped.
     */
    public void receiveMessage(EMMessage message) {
        try {
            // the sender's SDK uploaded the file
            upload(message.getBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean groupMessage = message.getChatType() != EMMessage.ChatType.Chat;
        if (groupMessage) {
            EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
            if (group != null && group.isMsgBlocked()) {
                return;
            }
        }
        List<EMEventListener> listeners;
        synchronized (this) {
            message.direct = EMMessage.Direct.RECEIVE;
            message.status = EMMessage.Status.SUCCESS;
            if (!groupMessage && message.getTo() == null) {
                message.setReceipt(currentUser);
            }
            getConversation(groupMessage ? message.getTo() : message.getFrom()).receive(message);
            listeners = new ArrayList<EMEventListener>(eventListeners);
        }
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : listeners) {
            List<EMNotifierEvent.Event> filter = eventFilters.get(listener);
            if (filter == null || filter.contains(event.getEvent())) {
                listener.onEvent(event);
            }
        }
    }

    /** Puts a message's file (one that has none yet on the server) on the photo server, keeping its url. */
    private static void upload(MessageBody body) throws Exception {
        if (!(body instanceof FileMessageBody) || ((FileMessageBody) body).remoteUrl != null) {
            return;
        }
        FileMessageBody fileBody = (FileMessageBody) body;
        File file = new File(fileBody.localUrl);
        if (!file.isFile()) {
            throw new EaseMobException(ERROR_NOT_FOUND, "no such file: " + file);
        }
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("upload", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(EaseConstant.base_url + "psnPhoto/upload").post(form).build()).execute();
        try {
            JSONObject answer = new JSONObject(response.body().string());
            if (!response.isSuccessful() || !answer.optBoolean("success")) {
                throw new EaseMobException(ERROR_INVALID, answer.optString("message"));
            }
            fileBody.remoteUrl = EaseConstant.photo_url_original + answer.getString("photoId");
        } finally {
            response.body().close();
        }
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        registerEventListener(listener);
        eventFilters.put(listener, java.util.Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
        eventFilters.remove(listener);
    }

    /** Tells the sender that its message was read. */
    public synchronized void ackMessageRead(String username, String msgId) throws EaseMobException {
        // This only marks the local copy as acked. The SDK sends a read receipt to the sender, and
        // it is the sender's copy that gets marked.
        requireUser();
        EMConversation conversation = heldConversations().get(username);
        EMMessage message = conversation == null ? null : conversation.getMessage(msgId);
        if (message != null) {
            message.isAcked = true;
        }
    }

    // ---- contact invitations ----

    public void acceptInvitation(String username) throws EaseMobException {
        EMContactManager.getInstance().acceptInvitation(username);
    }

    public void refuseInvitation(String username) throws EaseMobException {
        EMContactManager.getInstance().refuseInvitation(username);
    }

    /** The robot accounts the chat service holds (seeded from robots.json beside this class). */
    public List<EMContact> getRobotsFromServer() throws EaseMobException {
        requireUser();
        List<EMContact> robots = new ArrayList<EMContact>();
        try {
            java.io.InputStream in = EMChatManager.class.getResourceAsStream("robots.json");
            org.json.JSONArray array = new org.json.JSONArray(new String(readAll(in), "UTF-8"));
            in.close();
            for (int i = 0; i < array.length(); i++) {
                EMContact robot = new EMContact(array.getJSONObject(i).getString("username"));
                robot.nick = array.getJSONObject(i).getString("nick");
                robots.add(robot);
            }
        } catch (Exception e) {
            throw new EaseMobException(ERROR_NOT_READY, "robot list unreadable: " + e);
        }
        return robots;
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- voice calls ----

    public synchronized void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !callListeners.contains(listener)) {
            callListeners.add(listener);
        }
    }

    public synchronized void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        callListeners.remove(listener);
    }

    private void changeCallState(CallState state, CallError error) {
        List<EMCallStateChangeListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<EMCallStateChangeListener>(callListeners);
        }
        for (EMCallStateChangeListener listener : listeners) {
            listener.onCallStateChanged(state, error);
        }
    }

    /** Calls the user, who answers at once: the call goes through connecting and connected to accepted. */
    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        synchronized (this) {
            if (currentUser == null) {
                throw new EMServiceNotReadyException("not connected to the chat server");
            }
            callPeer = username;
        }
        changeCallState(CallState.CONNECTING, null);
        changeCallState(CallState.CONNECTED, null);
        changeCallState(CallState.ACCEPTED, null);
    }

    /** A video call goes as a voice call does: the user answers at once. */
    public void makeVideoCall(String username) throws EMServiceNotReadyException {
        makeVoiceCall(username);
    }

    public void answerCall() throws EaseMobException {
        synchronized (this) {
            if (callPeer == null) {
                throw new EaseMobException(ERROR_NOT_FOUND, "no call to answer");
            }
        }
        changeCallState(CallState.ACCEPTED, null);
    }

    public void rejectCall() throws EaseMobException {
        synchronized (this) {
            if (callPeer == null) {
                throw new EaseMobException(ERROR_NOT_FOUND, "no call to reject");
            }
            callPeer = null;
        }
        changeCallState(CallState.DISCONNNECTED, null);
    }

    /** Ends the call in progress, if any. */
    public void endCall() {
        synchronized (this) {
            if (callPeer == null) {
                return;
            }
            callPeer = null;
        }
        changeCallState(CallState.DISCONNNECTED, null);
    }

    /** Calls here go straight between the two devices, never through a relay. */
    public boolean isDirectCall() {
        return true;
    }
}
