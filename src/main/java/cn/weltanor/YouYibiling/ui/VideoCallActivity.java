package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.SaveOrder;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EMServiceNotReadyException;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频通话（拨出）：由 VideoCallPayActivity 带着医生、可通话分钟数和每分钟价格打开；
 * 挂断后按通话分钟数（不足一分钟按一分钟）生成“视频咨询”订单
 */
public class VideoCallActivity extends CallActivity {

    private Chronometer chronometer;
    private TextView callStateText;
    private String doctorId;
    private int moneyUnit;
    private int psmUnit;
    private boolean connected;
    private boolean orderSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        callStateText = (TextView) findViewById(R.id.tv_call_state);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        username = getIntent().getStringExtra("username");
        doctorId = getIntent().getStringExtra("doctorId");
        // The price arrives as a double and is cast to int, so 12.5 is billed as 12 per minute.
        moneyUnit = (int) getIntent().getDoubleExtra("moneyunit", 0.00);
        psmUnit = getIntent().getIntExtra("psmUnit", 0);
        ((TextView) findViewById(R.id.tv_nick)).setText(username);
        findViewById(R.id.btn_hangup_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMChatManager.getInstance().endCall();
            }
        });
        // A missing price, doctor or minute count closes the page before the listener is added or
        // any call is placed.
        if (moneyUnit == 0 || doctorId == null || getIntent().getIntExtra("minutes", 0) == 0) {
            Toast.makeText(this, "出错啦，请重新拨号", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(final CallState callState, CallError error) {
                // SDK callbacks are handed to the UI thread because onCallState updates views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCallState(callState);
                    }
                });
            }
        };
        EMChatManager.getInstance().addCallStateChangeListener(callStateListener);
        callStateText.setText(R.string.Are_connected_to_each_other);
        try {
            EMChatManager.getInstance().makeVideoCall(username);
        } catch (EMServiceNotReadyException e) {
            Toast.makeText(this, R.string.Is_not_yet_connected_to_the_server, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void onCallState(EMCallStateChangeListener.CallState callState) {
        if (callState == EMCallStateChangeListener.CallState.ACCEPTED) {
            connected = true;
            callStatus = CallStatus.NORMAL;
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            callStateText.setText(R.string.In_the_call);
        } else if (callState == EMCallStateChangeListener.CallState.DISCONNNECTED) {
            chronometer.stop();
            callTimeText = chronometer.getText().toString();
            // Only an accepted call is billed. A call that was never answered creates no order.
            if (connected) {
                saveOrder(SystemClock.elapsedRealtime() - chronometer.getBase());
            }
            resetCallState(1);
            finish();
        }
    }

    /**
     * 按通话时长生成订单：分钟数向上取整，至少一分钟
     */
    private void saveOrder(long duration) {
        // Guards against a second order if a disconnect is reported more than once.
        if (orderSaved) {
            return;
        }
        orderSaved = true;
        // Rounds up to whole minutes. 61,000 ms gives (61000+59999)/60000 = 2, 60,000 ms gives 1,
        // and 0 ms is raised to 1.
        int minutesBilled = Math.max(1, (int) ((duration + 59999) / 60000));
        int totalMoney = minutesBilled * moneyUnit;
        YouYibilingFactory.getYYBLSingeleton().SaveOder(PreferenceManager.getInstance().getCurrentuserUsrid(), doctorId, "视频咨询", "121",
                totalMoney, totalMoney, -1, totalMoney, totalMoney, minutesBilled, minutesBilled * psmUnit, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SaveOrder>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Network errors are dropped silently. Only a server reply with success false
                    // shows a toast.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(SaveOrder saveOrder) {
                        if (!saveOrder.isSuccess()) {
                            Toast.makeText(getApplicationContext(), saveOrder.getError(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
