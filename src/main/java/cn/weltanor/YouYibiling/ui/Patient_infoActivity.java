/*
 * Shows one patient's profile and lets the doctor either open a chat with the patient or send them
 * a contact request. onCreate reads the intent extras, binds the views, then starts
 * LoadPatientTask. Its background step fetches the user JSON by id into the patient field, records
 * thirdId and may flip isFriend; its UI step fills the views and styles the help button. The help
 * button then branches on isFriend: a friend gets ChatActivity plus a greeting, anyone else gets
 * addContact on a worker thread. Each branch posts a PatientStatusEvent carrying the list position
 * when one was passed in.
 */
package cn.weltanor.YouYibiling.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import cn.weltanor.YouYibiling.ApiClient;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.PatientStatusEvent;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.google.gson.Gson;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Patient_infoActivity extends BaseActivity {

    // 用户名
    TextView nameView;
    // 距离
    TextView distanceView;
    // 主诉
    TextView complaintView;
    //详情
    TextView detailView;
    // 请求帮助
    FButton helpButton;
    //取消
    FButton cancelButton;
    //头像
    ImageView avatarView;
    //性别图片
    ImageView sexView;
    //年龄
    TextView ageView;
    //创建时间
    TextView createTimeView;

    /**
     * Written by LoadPatientTask on its background thread and read by the click handler and
     * addContact; stays null until a fetch parses, which is why both help paths return early on
     * null.
     */
    GenernalUser patient = null;
    //传入的距离
    int distance;
    //传入的主诉
    String complaint;
    //传入的详情
    String details;
    //传入的创建时间
    long createTime;
    //传入的患者id
    String patientId;
    //聊天id
    String thirdId;

    /**
     * Passed in by the caller; together with isFriend it picks which button state showPatient
     * applies.
     */
    boolean clickStatus = false;

    /**
     * Starts from the intent extra and can only be raised to true, by checkFriendStatus once the
     * chat id is known, so a click after loading also reflects the local contact list.
     */
    boolean isFriend = false;
    //患者在列表中的位置，初始值为-1
    int position = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_info);
        readIntentExtras();
        bindViews();

        LoadPatientTask loadPatientTask = new LoadPatientTask(this);
        loadPatientTask.execute(patientId);

    }

    /**
     * Every value sits in a nested Bundle stored under the key "Bundle", which is dereferenced
     * unchecked, so callers must supply it. A missing distance becomes -1, which showPatient
     * renders as an empty label. A missing position becomes -1, which stops the click handler from
     * posting an event.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getBundleExtra("Bundle");
        distance = extras.getInt("distance", -1);
        complaint = extras.getString("zhusu");
        patientId = extras.getString("patientId");
        details = extras.getString("xiangqing");
        createTime = extras.getLong("createTime");
        clickStatus = extras.getBoolean("clickStatus");
        isFriend = extras.getBoolean("isYourFriend");

        position = extras.getInt("position", -1);
    }

    private void bindViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        ageView = (TextView) findViewById(R.id.tv_age);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        complaintView = (TextView) findViewById(R.id.tv_zhusu);
        detailView = (TextView) findViewById(R.id.tv_xiangqing);
        createTimeView = (TextView) findViewById(R.id.tv_createTime);
        helpButton = (FButton) findViewById(R.id.btn_help);
        cancelButton = (FButton) findViewById(R.id.btn_cancel);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        sexView = (ImageView) findViewById(R.id.iv_sex);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFriend) {
                    if (patient == null) {
                        return;
                    }
                    //帮助患者
                    Intent intent = new Intent(Patient_infoActivity.this, ChatActivity.class);
                    // Both the chat screen and the greeting use the patient's chat id, not
                    // patientId.
                    intent.putExtra("userId", patient.getThirdId());
                    startActivity(intent);
                    sendGreetingMessage(patient.getThirdId());
                    // The event carries the list index so the caller's list can mark this patient;
                    // -1 means no index was given.
                    if (-1 != position) {
                        PatientStatusEvent event = new PatientStatusEvent(position);
                        event.setFriend(true);
                        EventBus.getDefault().post(event);
                    }

                    Patient_infoActivity.this.finish();
                } else {
                    //申请加好友
                    String myName = EMChatManager.getInstance().getCurrentUser();
                    // thirdId is set only by a successful fetch, so a click before loading
                    // finishes does nothing.
                    String contactName = thirdId;
                    if (contactName == null) {
                        return;
                    }
                    if (myName.equals(contactName)) {
                        new EaseAlertDialog(Patient_infoActivity.this, R.string.not_add_myself).show();
                        return;
                    }

                    //通知列表改变数据
                    if (-1 != position) {
                        PatientStatusEvent event = new PatientStatusEvent(position);
                        event.setFriend(false);
                        EventBus.getDefault().post(event);
                    }
                    // The status event is posted before the request is attempted, so it is sent
                    // even if addContact then stops at one of its alerts.
                    addContact(thirdId);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Patient_infoActivity.this.finish();
            }
        });
    }

    /**
     * Self and existing-contact cases are rejected on the UI thread with an alert. Otherwise a
     * non-cancellable-by-touch progress dialog is shown and the request is sent from a new thread.
     * Success and exception both hop back with runOnUiThread to dismiss the dialog, toast and
     * finish; the failure toast appends the exception message. The request targets the fetched
     * patient's chat id, not the name parameter.
     */
    public void addContact(final String name) {
        String currentUser = EMChatManager.getInstance().getCurrentUser();
        if (currentUser.equals(name)) {
            new EaseAlertDialog(this, R.string.not_add_myself).show();
            return;
        }

        // A name already in the contact list gets one of two alerts depending on whether it is
        // also blacklisted; either way no request is sent.
        if (AppManager2.getInstance().getContactList().containsKey(name)) {
            //let the user know the contact already in your contaclist
            if (EMContactManager.getInstance().getBlackListUsernames().contains(name)) {
                new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
                return;
            }
            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        String stri = getResources().getString(R.string.Is_sending_a_request);
        progressDialog.setMessage(stri);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {

                try {
                    // The field is read once so the null check and the request use the same
                    // snapshot.
                    GenernalUser patient = Patient_infoActivity.this.patient;
                    if (patient == null) {
                        Log.e("patientInfo", "cannot get the data of patient in the Internet");
                        return;
                    } else {
                        // use a fixed reason for the request
                        String s = getResources().getString(R.string.Add_a_friend);
                        EMContactManager.getInstance().addContact(patient.getThirdId(), s);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                String s1 = getResources().getString(R.string.send_successful);
                                Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_SHORT).show();
                                Patient_infoActivity.this.finish();
                            }
                        });
                    }
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            String s2 = getResources().getString(R.string.Request_add_buddy_failure);
                            Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_SHORT).show();
                            Patient_infoActivity.this.finish();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Raw AsyncTask whose progress dialog is created and shown in the constructor, so it appears
     * as soon as the task is built on the UI thread; showPatient dismisses it on both the null and
     * the filled path.
     */
    class LoadPatientTask extends AsyncTask {

        ProgressDialog progressDialog = null;

        public LoadPatientTask(Context context) {
            super();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载中...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The single execute argument is the patient id string.
            return fetchPatient((String) objects[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            showPatient((GenernalUser) o);
        }

        /**
         * Besides returning the patient, this writes the activity's patient, thirdId and possibly
         * isFriend from the background thread. A null parse returns before thirdId is touched; an
         * IOException is printed and whatever patient already holds, possibly null, is returned.
         */
        protected GenernalUser fetchPatient(String... params) {
            Gson gson = new Gson();
            try {
                String patient_info_Json = ApiClient.getUserInfo(params[0]);
                patient = gson.fromJson(patient_info_Json, GenernalUser.class);
                if (patient == null) {
                    return null;
                }
                Log.e("patientInfo", "patientID is " + patient.getId());
                thirdId = patient.getThirdId();
                checkFriendStatus(patient.getThirdId());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return patient;
        }

        @SuppressLint("SetTextI18n")
        protected void showPatient(GenernalUser p) {
            if (p == null) {
                Log.e("patientInfo2", "cannot get the data of patient in the Internet");
                progressDialog.dismiss();
                return;
            } else {
                nameView.setText(p.getUsrName());
                // Worked values: -1 shows an empty label, 2500 shows "2km" because integer
                // division drops the remainder, 700 shows "700m", and 300 shows the under-500
                // label.
                if (distance == -1) {
                    distanceView.setText("");
                } else if (distance > 6000000) {
                    distanceView.setText("--");
                } else if (distance > 1000) {
                    distanceView.setText((distance / 1000) + "km");
                } else if ((distance < 1000) && (distance >= 500)) {
                    distanceView.setText(distance + "m");
                } else if (distance < 500) {
                    distanceView.setText("500m以内");
                }

                complaintView.setText(complaint);

                detailView.setText(details);

                String sex = p.getUseSex();

                // Code "0" selects the man icon, any other non-null code the woman icon, and a
                // null code leaves the image unchanged.
                if (sex != null) {
                    if (sex.equals("0")) {
                        sexView.setImageResource(R.drawable.icon_man);
                    } else {
                        sexView.setImageResource(R.drawable.icon_woman);
                    }
                }

                // The birthday is epoch milliseconds; a missing value shows "--" instead of an
                // age.
                Long birthDay = p.getBirthDay();
                if (birthDay != null) {
                    Date birthDate = new Date(birthDay);
                    ageView.setText(calculateAge(birthDate) + "岁");
                } else {
                    ageView.setText("--");
                }

                if (Long.valueOf(createTime) != null) {
                    createTimeView.setText(formatMessageTime(new Date(createTime)));
                }

                // The avatar URL is built from the photo id; the default avatar shows while
                // loading and the result is cropped into a circle.
                Glide.with(Patient_infoActivity.this)
                        .load("http://app.example/yybl/psnPhoto/download/" + p.getPhotoId())
                        .centerCrop()
                        .placeholder(R.drawable.user_default_avatar)
                        .transform(new GlideCircleTransform(Patient_infoActivity.this))
                        .into(avatarView);

                // Friend and clicked gives state 1; friend only keeps the default style and just
                // changes the label; not a friend and clicked gives state 2; otherwise state 0.
                if (isFriend) {
                    if (clickStatus) {
                        updateButtonState(helpButton, 1);
                    } else {
                        helpButton.setText("发消息");
                    }
                } else {
                    if (clickStatus) {
                        updateButtonState(helpButton, 2);
                    } else {
                        updateButtonState(helpButton, 0);
                    }
                }

                progressDialog.dismiss();
            }
        }
    }


    /**
     * Age is the difference of calendar years only, so someone born in December counts as 1 in
     * January of the next year. A null date returns null.
     */
    private String calculateAge(Date birthDate) {
        String age = null;
        if (birthDate != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(birthDate);
            int oYear = cal1.get(Calendar.YEAR);
            Calendar cal2 = Calendar.getInstance();

            int nYear = cal2.get(Calendar.YEAR);
            int bYear = nYear - oYear;
            age = String.valueOf(bYear);
        }

        return age;
    }

    /**
     * The text message is added to the local conversation before it is sent, so it appears in the
     * chat. The send is asynchronous, and the callback bodies are empty, so the outcome is not
     * reported.
     */
    private void sendGreetingMessage(String thirdId) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(thirdId);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("你好，请问有什么可以帮到您。"));
        message.setReceipt(thirdId);
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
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

    /**
     * Compares the day-of-year of the time with today: 0 gives the today prefix, 1 the yesterday
     * prefix, anything else a full yyyy-MM-dd date. Hour and minute are zero-padded, so 9:05 on
     * the previous day-of-year gives the yesterday prefix plus "09:05". A null time returns null.
     */
    private String formatMessageTime(Date time) {
        String format = null;
        if (time != null) {
            Calendar inputTime = Calendar.getInstance();
            Calendar currenTime = Calendar.getInstance();
            inputTime.setTime(time);
            int preYear = inputTime.get(Calendar.DAY_OF_YEAR);
            int nowYear = currenTime.get(Calendar.DAY_OF_YEAR);
            String yearSpace = String.valueOf(nowYear - preYear);

            String hour;
            String min;
            int h = inputTime.get(Calendar.HOUR_OF_DAY);
            if (h < 10) {
                hour = "0" + h;
            } else {
                hour = "" + h;
            }
            int m = inputTime.get(Calendar.MINUTE);
            if (m < 10) {
                min = "0" + m;
            } else {
                min = "" + m;
            }

            if ("0".equals(yearSpace)) {
                format = "今天" + hour + ":" + min;
            } else if ("1".equals(yearSpace)) {
                format = "昨天" + hour + ":" + min;
            } else {
                format = new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA).format(time) + hour + ":" + min;
            }
        }

        return format;
    }

    /**
     * States 1 and 2 share a white background with accent text and differ only in label; any other
     * value restores the accent background with white text and the help label.
     */
    private void updateButtonState(View view, int i) {
        FButton button = (FButton) view;
        if (1 == i) {
            button.setButtonColor(Color.parseColor("#FFFFFF"));
            button.setTextColor(Color.parseColor("#2cc9aa"));
            button.setText("已发送");
        } else if (2 == i) {
            button.setButtonColor(Color.parseColor("#FFFFFF"));
            button.setTextColor(Color.parseColor("#2cc9aa"));
            button.setText("等待验证");
        } else {
            button.setButtonColor(Color.parseColor("#2cc9aa"));
            button.setTextColor(Color.parseColor("#FFFFFF"));
            button.setText("帮助");
        }
    }


    /**
     * Only ever sets isFriend to true; a null, empty or unknown id leaves the value passed in by
     * the caller.
     */
    private void checkFriendStatus(String thirdId) {
        if (null != thirdId && !thirdId.equals("")) {
            if (AppManager2.getInstance().getContactList().containsKey(thirdId)) {
                isFriend = true;
                return;
            }
        }
    }

}
