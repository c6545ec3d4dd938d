/*
 * Runs one voice-call screen through the Easemob chat SDK, either dialing out as a paid call with
 * a minute limit or ringing for an incoming call. onCreate reads the intent, starts the outgoing
 * tone or the ringtone, and registers an SDK call-state listener. The listener's callbacks move to
 * the UI thread to update text, start the chronometer and close the screen on disconnect. On
 * hang-up, outgoing calls post a CallEvent with the elapsed milliseconds, which this same activity
 * receives on the main thread and turns into one billed order. Shared flags such as connected,
 * hangingUp, timeoutHangingUp and orderSaved keep each of these actions to a single run.
 */
package cn.weltanor.YouYibiling.ui;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.CallEvent;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.SaveOrder;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.exceptions.EMServiceNotReadyException;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles its own clicks and chronometer ticks; soundPool, soundId, audioManager, ringtone,
 * callStatus, callId, username, isComingCall and callTimeText are inherited from CallActivity.
 */
public class VoiceCallActivity extends CallActivity implements View.OnClickListener, Chronometer.OnChronometerTickListener {

    private static final String TAG = CallActivity.class.getSimpleName();

    private Chronometer chronometer;
    private TextView callStateText, nickText, voiceTypeText, networkStatusText, countdownText;
    private TextView durationText;
    private LinearLayout voiceControlLayout, hangupLayout;
    private RelativeLayout comingCallLayout;
    private boolean isMuted, isHandsfree;
    /**
     * Set only after answerCall succeeds on an incoming call; the disconnect branch uses it to
     * pick the normal-hang-up message.
     */
    private boolean isAnswered;
    private Button refuseButton;
    private Button answerButton;
    private Button hangupButton;
    private ImageView muteIcon;
    private ImageView handsfreeIcon;
    /**
     * Set when this side starts the hang-up, so the disconnect branch does not show the "other
     * party hung up" text.
     */
    private boolean hangingUp = false;
    private Handler handler = new Handler();
    /**
     * Stream id returned by startOutgoingSound; it is needed to stop the outgoing tone on accept,
     * hang-up or timeout.
     */
    private int soundStreamId;
    private ImageView avatarImage;
    String connectingText;
    /**
     * Minute limit for an outgoing call; onChronometerTick turns it into the countdown and the
     * automatic hang-up.
     */
    int minutes;
    String doctorId;
    /**
     * Per-minute multipliers that onEventMainThread applies to the billed minute count.
     */
    int moneyUnit;
    int psmUnit;
    /**
     * Guards against saving the order twice, because both the hang-up paths and the disconnect
     * branch post a CallEvent.
     */
    boolean orderSaved = false;
    /**
     * True only when every billing extra was present and non-zero; unpaid calls are never billed.
     */
    boolean paidCall = false;
    /**
     * Set on ACCEPTED; the countdown, the timeout and billing all require it.
     */
    boolean connected = false;
    /**
     * Makes sure the automatic hang-up in onChronometerTick runs only once.
     */
    boolean timeoutHangingUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes at once instead of starting or ringing a call again, so the
        // views below are never looked up in that case.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.em_activity_voice_call);
        // Process-wide flag, cleared again in onDestroy.
        AppManager2.getInstance().inVoiceCall = true;
        voiceTypeText = (TextView) findViewById(R.id.tv_voiceType);
        comingCallLayout = (RelativeLayout) findViewById(R.id.ll_coming_call);
        refuseButton = (Button) findViewById(R.id.btn_refuse_call);
        answerButton = (Button) findViewById(R.id.btn_answer_call);
        hangupButton = (Button) findViewById(R.id.btn_hangup_call);
        hangupLayout = (LinearLayout) findViewById(R.id.ll_hangup_call);
        muteIcon = (ImageView) findViewById(R.id.iv_mute);
        handsfreeIcon = (ImageView) findViewById(R.id.iv_handsfree);
        callStateText = (TextView) findViewById(R.id.tv_call_state);
        nickText = (TextView) findViewById(R.id.tv_nick);
        durationText = (TextView) findViewById(R.id.tv_calling_duration);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        networkStatusText = (TextView) findViewById(R.id.tv_network_status);
        voiceControlLayout = (LinearLayout) findViewById(R.id.ll_voice_control);
        avatarImage = (ImageView) findViewById(R.id.swing_card);
        countdownText = (TextView) findViewById(R.id.tv_countdown);

        refuseButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        muteIcon.setOnClickListener(this);
        handsfreeIcon.setOnClickListener(this);
        chronometer.setOnChronometerTickListener(this);

        // 注册语音电话的状态的监听
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The listener is registered before makeVoiceCall is called, so state changes from the
        // outgoing call reach it.
        setupCallStateListener();
        // Each screen gets a fresh random id.
        callId = UUID.randomUUID().toString();
        username = getIntent().getStringExtra("username");
        isComingCall = getIntent().getBooleanExtra("isComingCall", false);
        EaseUserUtils.setUserNickAndAvatar(username, nickText, avatarImage, this, null, true);

        if (!isComingCall) {// 拨打电话
            minutes = getIntent().getIntExtra("minutes", 0);
            // The cast drops the fractional part, so an extra of 2.5 becomes 2.
            moneyUnit = (int) getIntent().getDoubleExtra("moneyunit", 0.00);
            doctorId = getIntent().getStringExtra("doctorId");
            psmUnit = getIntent().getIntExtra("psmUnit", 0);
            // If any extra is zero or null, paidCall stays false, so onEventMainThread will never
            // bill this call.
            if (psmUnit==0||minutes==0||moneyUnit==0||doctorId==null){
                Toast.makeText(this,"出错啦，请重新拨号",Toast.LENGTH_LONG).show();
                EMChatManager.getInstance().endCall();
                finish();
            }else{
                paidCall = true;
            }

            // SoundPool with a single stream on the ring channel, used only for the outgoing dial
            // tone.
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            soundId = soundPool.load(this, R.raw.em_outgoing, 1);
            comingCallLayout.setVisibility(View.INVISIBLE);
            hangupLayout.setVisibility(View.VISIBLE);
            connectingText = getResources().getString(R.string.Are_connected_to_each_other);
            callStateText.setText("邀请你语音聊天");
            // The tone starts 300 ms later; its stream id is kept for stopping it.
            handler.postDelayed(new Runnable() {
                public void run() {
                    soundStreamId = startOutgoingSound();
                }
            }, 300);
            // 拨打电话
            try {
                // If this fails, the only reaction is a toast; the screen stays open.
                EMChatManager.getInstance().makeVoiceCall(username);
            } catch (final EMServiceNotReadyException e) {
                e.printStackTrace();
                final String st2 = getResources().getString(R.string.Is_not_yet_connected_to_the_server);
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(VoiceCallActivity.this, st2, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else { // 有电话进来
            voiceControlLayout.setVisibility(View.INVISIBLE);
            Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            // The ringtone plays through the speaker; answering switches the speaker off again.
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            voiceTypeText.setVisibility(View.VISIBLE);
            audioManager.setSpeakerphoneOn(true);
            ringtone = RingtoneManager.getRingtone(this, ringUri);
            ringtone.play();
        }
        // Registers for CallEvent delivery to onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * set call state listener
     */
    void setupCallStateListener() {
        // The SDK calls this listener, and every branch does its view work inside runOnUiThread.
        callStateListener = new EMCallStateChangeListener() {

            @Override
            public void onCallStateChanged(CallState callState, final CallError error) {
                switch (callState) {

                    case CONNECTING:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callStateText.setText(connectingText);
                            }
                        });
                        break;
                    case CONNECTED:
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String st3 = getResources().getString(R.string.have_connected_with);
                                callStateText.setText(st3);
                            }
                        });
                        break;
                    case ACCEPTED:
                        // 电话接通成功，开始计时
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A failure to stop the tone is ignored, so the timer start
                                    // below still runs.
                                    if (soundPool != null)
                                        soundPool.stop(soundStreamId);
                                } catch (Exception e) {
                                }
                                // Unless the user already turned on handsfree, audio goes back to
                                // the earpiece.
                                if (!isHandsfree) {
                                    setSpeakerOff();
                                }
                                ((TextView) findViewById(R.id.tv_is_p2p))
                                        .setText(EMChatManager.getInstance().isDirectCall() ? R.string.direct_call
                                                : R.string.relay_call);
                                voiceTypeText.setVisibility(View.INVISIBLE);
                                chronometer.setVisibility(View.VISIBLE);
                                // Set before the timer starts, so ticks from now on can count down
                                // and billing may proceed.
                                connected = true;
                                chronometer.start();
                                // Resetting the base to now makes both the displayed time and
                                // every elapsed-ms figure count from acceptance.
                                chronometer.setBase(SystemClock.elapsedRealtime());
                                String str1 = getResources().getString(R.string.In_the_call);
                                callStateText.setText(str1);
                                // NORMAL records that the call was accepted; the disconnect branch
                                // uses it to tell a cancelled outgoing call from a hung-up one.
                                callStatus = CallStatus.NORMAL;
                            }
                        });
                        break;
                    case DISCONNNECTED:
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                chronometer.stop();
                                // The elapsed ms since acceptance is posted for billing; this can
                                // repeat the hang-up button's event, and orderSaved keeps billing
                                // to one save.
                                if (!isComingCall)
                                    EventBus.getDefault().post(new CallEvent(true, doctorId, SystemClock.elapsedRealtime() - chronometer.getBase()));

                                // The final duration text is taken before the call state is reset.
                                callTimeText = chronometer.getText().toString();
                                String st1 = getResources().getString(R.string.The_other_party_refused_to_accept);
                                String st2 = getResources().getString(R.string.Connection_failure);
                                String st3 = getResources().getString(R.string.The_other_party_is_not_online);
                                String st4 = getResources().getString(R.string.The_other_is_on_the_phone_please);
                                String st5 = getResources().getString(R.string.The_other_party_did_not_answer_new);
                                String st6 = getResources().getString(R.string.hang_up);
                                String st7 = getResources().getString(R.string.The_other_is_hang_up);
                                String st8 = getResources().getString(R.string.did_not_answer);
                                String st9 = getResources().getString(R.string.Has_been_cancelled);
                                String st10 = getResources().getString(R.string.hang_up);

                                // SDK errors are checked first, then whether an incoming call was
                                // answered, then the direction. For example, an outgoing call that
                                // ends with no error before ACCEPTED becomes CANCED and shows the
                                // cancelled text; after ACCEPTED it stays NORMAL and shows the
                                // hang-up text.
                                if (error == CallError.REJECTED) {
                                    callStatus = CallStatus.BEREFUESD;
                                    callStateText.setText(st1);
                                } else if (error == CallError.ERROR_TRANSPORT) {
                                    callStateText.setText(st2);
                                } else if (error == CallError.ERROR_INAVAILABLE) {
                                    callStatus = CallStatus.OFFLINE;
                                    callStateText.setText(st3);
                                } else if (error == CallError.ERROR_BUSY) {
                                    callStatus = CallStatus.BUSY;
                                    callStateText.setText(st4);
                                } else if (error == CallError.ERROR_NORESPONSE) {
                                    callStatus = CallStatus.NORESPONSE;
                                    callStateText.setText(st5);
                                } else if (isAnswered) {
                                    callStatus = CallStatus.NORMAL;
                                    // When the local side hung up, the "other party hung up" text
                                    // is skipped and the "hanging up" text stays.
                                    if (!hangingUp) {
                                        callStateText.setText(st7);
                                    }
                                } else {
                                    if (isComingCall) {
                                        callStatus = CallStatus.UNANSWERED;
                                        callStateText.setText(st8);
                                    } else {
                                        if (callStatus != CallStatus.NORMAL) {
                                            callStatus = CallStatus.CANCED;
                                            callStateText.setText(st9);
                                        } else {
                                            callStateText.setText(st10);
                                        }
                                    }
                                }
                                finishDelayed();
                            }

                            // After 200 ms it resets state through CallActivity, starts an 800 ms
                            // fade on the root layout and finishes.
                            private void finishDelayed() {
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        resetCallState(0);
                                        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.f);
                                        alphaAnimation.setDuration(800);
                                        findViewById(R.id.root_layout).startAnimation(alphaAnimation);
                                        finish();
                                    }
                                }, 200);
                            }
                        });
                        break;
                    case NETWORK_UNSTABLE:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                networkStatusText.setVisibility(View.VISIBLE);
                                // ERROR_NO_DATA gets its own message; any other unstable-network
                                // error shows the generic one.
                                if (error == CallError.ERROR_NO_DATA) {
                                    networkStatusText.setText(R.string.no_call_data);
                                } else {
                                    networkStatusText.setText(R.string.network_unstable);
                                }
                            }
                        });
                        break;
                    case NETWORK_NORMAL:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hidden again once the network recovers.
                                networkStatusText.setVisibility(View.INVISIBLE);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
        // Hands the listener to the SDK's call manager.
        EMChatManager.getInstance().addCallStateChangeListener(callStateListener);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_mute: {// 静音开关
                if (isMuted) {
                    // 关闭静音
                    muteIcon.setImageResource(R.drawable.em_icon_mute_normal);
                    // Toggles the system microphone mute, then keeps isMuted and the icon in step.
                    audioManager.setMicrophoneMute(false);
                    isMuted = false;
                } else {
                    // 打开静音
                    muteIcon.setImageResource(R.drawable.em_icon_mute_on);
                    audioManager.setMicrophoneMute(true);
                    isMuted = true;
                }
                break;
            }
            case R.id.iv_handsfree: { // 选择是否免提
                if (isHandsfree) {
                    handsfreeIcon.setImageResource(R.drawable.em_icon_speaker_normal);
                    // setSpeakerOff and setSpeakerOn come from CallActivity; isHandsfree also
                    // decides the routing on ACCEPTED.
                    setSpeakerOff();
                    isHandsfree = false;
                } else {
                    handsfreeIcon.setImageResource(R.drawable.em_icon_speaker_on);
                    setSpeakerOn();
                    isHandsfree = true;
                }
                break;
            }
            case R.id.btn_hangup_call: {
                // Disabled so that repeated taps cannot post several events or end the call twice.
                hangupButton.setEnabled(false);
                if (soundPool != null)
                    soundPool.stop(soundStreamId);
                chronometer.stop();
                // Only outgoing calls report a duration; onEventMainThread still ignores it unless
                // the call connected.
                if (!isComingCall)
                    EventBus.getDefault().post(new CallEvent(true, doctorId, SystemClock.elapsedRealtime() - chronometer.getBase()));
                hangingUp = true;
                callStateText.setText(getResources().getString(R.string.hanging_up));
                try {
                    // On success this screen stays open here, and the DISCONNNECTED branch shows
                    // the outcome and finishes; only an exception closes it right away.
                    EMChatManager.getInstance().endCall();
                } catch (Exception e) {
                    e.printStackTrace();
                    resetCallState(0);
                    finish();
                }
                break;
            }
            case R.id.btn_refuse_call: {
                refuseButton.setEnabled(false);
                if (ringtone != null)
                    ringtone.stop();
                try {
                    // If rejectCall throws, the screen resets and finishes here; otherwise the
                    // disconnect branch closes it.
                    EMChatManager.getInstance().rejectCall();
                } catch (Exception e) {
                    e.printStackTrace();
                    resetCallState(0);
                    finish();
                }
                // Runs whether or not rejectCall threw.
                callStatus = CallStatus.REFUESD;
                break;
            }
            case R.id.btn_answer_call: {
                answerButton.setEnabled(false);
                if (ringtone != null)
                    ringtone.stop();
                if (isComingCall) {
                    try {
                        callStateText.setText("正在接听...");
                        EMChatManager.getInstance().answerCall();
                        // Set only after answerCall returns; on failure the return skips the
                        // layout swap below.
                        isAnswered = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        resetCallState(0);
                        finish();
                        return;
                    }
                }
                comingCallLayout.setVisibility(View.INVISIBLE);
                hangupLayout.setVisibility(View.VISIBLE);
                voiceControlLayout.setVisibility(View.VISIBLE);
                // After answering, audio goes through the earpiece until handsfree is chosen.
                setSpeakerOff();
                // 接听电话
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called by EventBus on the main thread for each CallEvent, including those this activity
     * posts itself. It bills an outgoing paid call once it has connected and has lasted more than
     * ten whole seconds.
     */
    public void onEventMainThread(CallEvent event) {
        // Integer seconds must exceed 10, so 10999 ms fails and 11000 ms passes.
        boolean duration = event.getDuration() / 1000 > 10;
        if (!orderSaved && !isComingCall && paidCall && duration && connected) {
            // Set before the asynchronous save, so a second CallEvent arriving meanwhile is
            // ignored.
            orderSaved = true;
            // Whole minutes come from integer division, and one more minute is added only if the
            // remainder is over a tenth of a minute. For 125000 ms: 2 minutes with 0.083 left
            // over, so 2 are billed; for 130000 ms: 0.167 left over, so 3 are billed.
            int minutesBilled = (int) (event.getDuration() / 60 / 1000);
            if (event.getDuration() / 60.0 / 1000.0 - minutesBilled > 0.1) {
                minutesBilled += 1;
            }
            int totalMoney = minutesBilled * moneyUnit;
            int totalPsm = minutesBilled * psmUnit;
            // A zero total saves nothing, and orderSaved stays true.
            if (totalMoney!=0){
                // The save runs on the io scheduler, and its result is handled on the main thread.
                YouYibilingFactory.getYYBLSingeleton().SaveOder(PreferenceManager.getInstance().getCurrentuserUsrid(), doctorId, "语音咨询", "111", totalMoney, totalMoney, -1, totalMoney,totalMoney ,
                        minutesBilled, totalPsm, 2)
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
                                handleSaveResult((SaveOrder) o);
                            }
                            public void handleSaveResult(SaveOrder saveOrder)
                            {
                                // A failed result clears orderSaved so that a later CallEvent can
                                // try again, and shows the server's error; onError leaves
                                // orderSaved set.
                                if (!saveOrder.isSuccess()) {
                                    orderSaved = false;
                                    Toast.makeText(VoiceCallActivity.this,saveOrder.getError(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate.
        AppManager2.getInstance().inVoiceCall = false;
        EventBus.getDefault().unregister(this);
        // The null check covers an instance that finished in onCreate before its views were looked
        // up.
        if (chronometer != null)
            chronometer.stop();
    }

    @Override
    public void onBackPressed() {
        // Ends the call and closes the screen directly, without posting a CallEvent from here.
        EMChatManager.getInstance().endCall();
        callTimeText = chronometer.getText().toString();
        resetCallState(0);
        chronometer.stop();
        finish();
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        if (!isComingCall){
            // The product is computed as an int and then widened to long.
            long limitedTime = minutes * 1000 * 60;
            long calledTime = SystemClock.elapsedRealtime() - chronometer.getBase();
            // The countdown shows only in the last minute, while time remains and after the call
            // has connected.
            if (limitedTime - calledTime < 60 * 1000 && limitedTime - calledTime > 0 && connected) {
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText("您的通话时间剩余" + (limitedTime - calledTime) / 1000 + "秒");
            }
            if (limitedTime - calledTime > 0 && limitedTime - calledTime < 5 * 1000 && connected && !timeoutHangingUp) {
                // Set first so that later ticks in the last five seconds do not repeat the
                // hang-up.
                timeoutHangingUp = true;
                hangupButton.setEnabled(false);
                if (soundPool != null)
                    soundPool.stop(soundStreamId);
                chronometer.stop();
                if (!isComingCall)
                    EventBus.getDefault().post(new CallEvent(true, doctorId, calledTime));
                hangingUp = true;
                callStateText.setText(getResources().getString(R.string.hanging_up));
                try {
                    EMChatManager.getInstance().endCall();
                } catch (Exception e) {
                    e.printStackTrace();
                    resetCallState(0);
                    finish();
                }
            }
        }
    }
}
