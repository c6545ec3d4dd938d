package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Bundle;

import cn.weltanor.YouYibiling.R;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 通话页的基类：铃声与外放、通话状态监听的注销，以及通话结束后在会话里留下一条通话记录
 */
public class CallActivity extends BaseActivity {

    /** 通话怎样结束的，决定通话记录的文字 */
    enum CallStatus {
        /**
         * CANCED is the starting status and also the text used by the default branch of
         * recordText.
         */
        CANCED, NORMAL, REFUESD, BEREFUESD, UNANSWERED, OFFLINE, NORESPONSE, BUSY
    }

    protected boolean isComingCall;
    protected String username;
    protected String callId;
    protected CallStatus callStatus = CallStatus.CANCED;
    protected String callTimeText;
    protected AudioManager audioManager;
    protected SoundPool soundPool;
    protected int soundId;
    protected Ringtone ringtone;
    protected EMCallStateChangeListener callStateListener;
    /**
     * Keeps resetCallState to one record per activity.
     */
    private boolean recordSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onDestroy() {
        // Audio resources are released and the audio mode and microphone are restored before
        // super.onDestroy, so call settings do not outlast the page.
        if (soundPool != null) {
            soundPool.release();
        }
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
        if (callStateListener != null) {
            EMChatManager.getInstance().removeCallStateChangeListener(callStateListener);
        }
        super.onDestroy();
    }

    /**
     * 播放拨出的铃声（循环），返回声音流的 id
     */
    protected int startOutgoingSound() {
        audioManager.setMode(AudioManager.MODE_RINGTONE);
        audioManager.setSpeakerphoneOn(false);
        float volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        // Loop -1 repeats until stopped, priority 1, rate 1 (normal speed).
        return soundPool.play(soundId, volume, volume, 1, -1, 1);
    }

    protected void setSpeakerOn() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
    }

    protected void setSpeakerOff() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * 通话结束：把通话记录存进与对方的会话（只存一次）。type 0 语音，1 视频
     */
    protected void resetCallState(int type) {
        // A second call does nothing. Without a username nothing is saved and recordSaved stays
        // false, so a later call can still save.
        if (recordSaved || username == null) {
            return;
        }
        recordSaved = true;
        EMMessage message;
        // An incoming call is recorded as a received message from the peer. An outgoing call is
        // recorded as sent to the peer.
        if (isComingCall) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom(username);
            message.setReceipt(EMChatManager.getInstance().getCurrentUser());
        } else {
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setFrom(EMChatManager.getInstance().getCurrentUser());
            message.setReceipt(username);
        }
        message.addBody(new TextMessageBody(recordText()));
        message.setAttribute(type == 0 ? "is_voice_call" : "is_video_call", true);
        // The record is only added to the local conversation, never sent. It is marked SUCCESS
        // directly.
        message.status = EMMessage.Status.SUCCESS;
        EMChatManager.getInstance().getConversation(username).addMessage(message);
    }

    private String recordText() {
        switch (callStatus) {
            case NORMAL:
                // A null callTimeText leaves only the duration label.
                return getString(R.string.call_duration) + (callTimeText == null ? "" : callTimeText);
            case REFUESD:
                return getString(R.string.Refused);
            case BEREFUESD:
                return getString(R.string.The_other_party_refused_to_accept);
            case OFFLINE:
                return getString(R.string.The_other_party_is_not_online);
            case BUSY:
                return getString(R.string.The_other_is_on_the_phone_please);
            case NORESPONSE:
                return getString(R.string.The_other_party_did_not_answer_new);
            case UNANSWERED:
                return getString(R.string.did_not_answer);
            default:
                return getString(R.string.Has_been_cancelled);
        }
    }
}
