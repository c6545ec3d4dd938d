/*
 * Shows one help question and the patient who asked it, then lets the current user help that
 * patient. onCreate reads the launch Bundle into fields, binds the views and listeners, then
 * loadQuestion fetches the question on an io thread and, on the main thread, overwrites several of
 * those fields before starting LoadUserTask. LoadUserTask downloads the patient's profile in the
 * background, stores it in patient and thirdId, and fills the views. The help button needs patient
 * and thirdId, so its handlers do nothing until that task has run. A contact opens a chat
 * directly, while anyone else is first sent a contact request and then a help record through
 * sendHelpRequest.
 */
package cn.weltanor.YouYibiling.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.ToggleItem;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.bean.dto.onroad.HelpResult;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.QuestionResult;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.google.gson.Gson;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import de.greenrobot.event.EventBus;

/**
 * 显示单个病人详细信息的Activity
 */
@ActivityFragmentInject(
contentViewId = R.layout.activity_patient_info
)
public class PatientInfoActivity extends MBaseActivity {

    /** activity接口参数 : 离病人距离 */
    int distance;
    /** activity接口参数 : 主诉 */
    String complaint;
    /** activity接口参数 : 发起提问者id */
    String patientId;
    /** activity接口参数 : 备注 */
    String memo;
    /** activity接口参数 : 提问时间(毫秒) */
    long createTime;
    /** activity接口参数 : 按钮点击状态 */
    boolean clickStatus = false;
    /** activity接口参数 : 是否已是好友 */
    boolean isFriend = false;
    /** activity接口参数 : 在列表中的位置 */
    int position = -1;
    /** activity接口参数 : 问题编号 */
    String questionId;
    /** 缓存的病人信息 */
    GenernalUser patient = null;

    /**
     * Views bound once in bindViews and filled by LoadUserTask.showUser.
     */
    TextView nameView;
    TextView distanceView;
    TextView complaintView;
    TextView detailView;
    TextView ageView;
    TextView createTimeView;
    FButton helpButton;
    FButton cancelButton;
    ImageView avatarView;
    ImageView sexView;
    /**
     * Created and shown in loadQuestion; dismissed on a failed request, on a null question, or
     * once showUser has filled the views for a non-null user.
     */
    ProgressDialog loadingDialog;
    /** 病人的环信账号 */
    String thirdId;
    /**
     * Answer time taken from the question and appended to the complaint text shown on screen.
     */
    private String aqTime;


    /**
     * Order matters: readArguments must run before loadQuestion so that questionId is set, and
     * bindViews must run before it so that showUser finds the views and the help button has a
     * listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_info);
        //parse the parameters keys
        readArguments();
        //find out all the views
        bindViews();
        //set views with dynamic data
        loadQuestion(questionId);
    }

    /**
     * Left empty; the views are found in bindViews instead.
     */
    @Override
    protected void initView() {

    }

    /**
     * The caller must put a Bundle under the key "Bundle"; if it is absent, bundle is null and the
     * first get call throws a NullPointerException. patientId, complaint, memo, createTime and
     * isFriend are later replaced by the server's question data.
     */
    private void readArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("Bundle");
        // -1 means no distance is known, and showUser then shows an empty distance text.
        distance = bundle.getInt("distance", -1);
        complaint = bundle.getString("zhusu");
        patientId = bundle.getString("patientId");
        memo = bundle.getString("xiangqing");
        createTime = bundle.getLong("createTime");
        clickStatus = bundle.getBoolean("clickStatus");
        isFriend = bundle.getBoolean("isYourFriend");
        // -1 means the activity was not opened from a list, so no ToggleItem event is posted.
        position = bundle.getInt("position", -1);
        questionId = bundle.getString("id");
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

        // Two paths: a known contact gets a help record and then a chat; anyone else is first sent
        // a contact request from addContact.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFriend) {
                    sendHelpRequest(questionId, patientId, new EMValueCallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            // sendHelpRequest calls onSuccess only when the server reports
                            // success, so handleResult never sees a failed result.
                            handleResult((HelpResult) object);
                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        //handle the result of server
                        public void handleResult(HelpResult result) {
                            //start chat activity
                            Intent intent = new Intent(PatientInfoActivity.this, ChatActivity.class);
                            // patient is set by LoadUserTask. Tapping before that task finishes
                            // leaves it null here, and then no chat is opened.
                            if (null == patient) return;
                            // The chat is keyed by the patient's chat account (thirdId), not by
                            // the server user id.
                            intent.putExtra("userId", patient.getThirdId());
                            startActivity(intent);

                            // The greeting is sent after the chat screen starts, so it shows up as
                            // the first message in that conversation.
                            sendGreeting(patient.getThirdId());

                            //notify main activity that question feedback
                            if (-1 != position) {
                                // Marks the row at this position as checked in the list that
                                // opened this screen.
                                ToggleItem messageEvent = new ToggleItem(position);
                                messageEvent.setChecked(true);
                                EventBus.getDefault().post(messageEvent);
                            }
                            //finish self
                            finish();
                        }
                    });
                } else {
                    // Name of the account logged in to the chat SDK, compared with the patient's
                    // chat account so the user cannot add themselves.
                    String userName = EMChatManager.getInstance().getCurrentUser();
                    // The chat login name is compared with the patient's chat account. The same
                    // account is what gets passed to addContact below; it is null until the
                    // patient has loaded.
                    if (null == thirdId) return;
                    if (userName.equals(thirdId)) {
                        new EaseAlertDialog(PatientInfoActivity.this, R.string.not_add_myself).show();
                        return;
                    }

                    //notify the star state to false
                    if (-1 != position) {
                        // Posts an unchecked state for the list row before the contact request is
                        // sent.
                        ToggleItem messageEvent = new ToggleItem(position);
                        messageEvent.setChecked(false);
                        EventBus.getDefault().post(messageEvent);
                    }

                    // addContact repeats the self check and also checks the existing contact and
                    // blacklist entries.
                    addContact(thirdId);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /** 获取指定问题 用于获取发起问题的病人的个人信息 */
    private void loadQuestion(String questionId) {
        //request server to get patient info
        loadingDialog = new ProgressDialog(PatientInfoActivity.this);
        // The dialog stays up until the question and the patient have loaded.
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        // Pressing back while loading closes the whole activity; returning false lets the dialog
        // run its own default back handling as well.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    finish();
                return false;
            }
        });
        /** 从服务端获取问题数据 */
        YouYibilingFactory.getYYBLSingeleton().getQuestion(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the dialog is dismissed; the views keep their layout defaults.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleQuestion((QuestionResult) o);
                    }

                    public void handleQuestion(QuestionResult question) {
                        if (null != question) {
                            // Server data replaces the values passed in the launch Bundle.
                            patientId = question.getAskUserId();
                            // Contact state is first judged by the server user id; checkFriend can
                            // later set it to true by chat account, but never back to false.
                            isFriend = AppManager2.getInstance().isContact(patientId);

                            aqTime = question.getAqTime();
                            // The answer time is glued straight after the question text, with no
                            // separator.
                            complaint = question.getAskQuestion() + aqTime;
                            memo = question.getAskMemo();
                            String time = question.getCreateTime();
                            // Server time is a string of milliseconds; an empty value leaves the
                            // createTime from the Bundle in place.
                            if (!TextUtils.isEmpty(time))
                                createTime = Long.parseLong(time);

                            //download the personal information of patient
                            new LoadUserTask(PatientInfoActivity.this).execute(question.getAskUserId());
                        } else {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * The answering user id comes from stored preferences and the asker id from the question. A
     * response with isSuccess false calls neither callback method, and a transport error calls
     * onError with code 0 and the exception message.
     */
    private void sendHelpRequest(String qid, String askUserId, final EMValueCallBack<HelpResult> callback) {
        String answerUserId = PreferenceManager.getInstance().getCurrentuserUsrid();
        YouYibilingFactory.getYYBLSingeleton().saveHelpHim(qid, askUserId, answerUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleHelpResult((HelpResult) o);
                    }

                    public void handleHelpResult(HelpResult result) {
                        if (result.isSuccess()) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * Called only for non-contacts. It refuses the user's own account and anyone already in the
     * contact list, with a separate message when that person is blacklisted. Otherwise it sends
     * the contact request on a worker thread and, on the UI thread, sends the help record. Success
     * shows a toast and closes the screen; any exception shows the failure text plus the exception
     * message and closes the screen too.
     */
    public void addContact(final String tohelp) {
        //获取当前登录用户名
        String userName = EMChatManager.getInstance().getCurrentUser();
        if (userName.equals(tohelp)) {
            new EaseAlertDialog(this, R.string.not_add_myself).show();
            return;
        }

        //判断是否已在好友列表中
        if (AppManager2.getInstance().getContactList().containsKey(tohelp)) {
            //提示已在好友列表中(在黑名单列表里面)
            if (EMContactManager.getInstance().getBlackListUsernames().contains(tohelp)) {
                new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
                return;
            }
            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        String stri = getResources().getString(R.string.Is_sending_a_request);
        progressDialog.setMessage(stri);
        // A touch outside the dialog cannot dismiss it while the request runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                //add to server
                try {
                    // patient is written by LoadUserTask; here it is read from a separate worker
                    // thread.
                    GenernalUser user = patient;
                    if (null == user) {
                        Log.e("patientInfo", "cannot get the data of patient in the Internet");
                    } else {
                        String s = getResources().getString(R.string.Add_a_friend);
                        // Sends a contact request through the chat SDK, using the localized "add a
                        // friend" text as the reason.
                        EMContactManager.getInstance().addContact(user.getThirdId(), s);

                        //保存好友
                        AppManager2.getInstance().saveContact(user.getThirdId(), s);

                        //然后发求助
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();

                                sendHelpRequest(questionId, patientId, new EMValueCallBack() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        handleResult((HelpResult) object);
                                    }

                                    @Override
                                    public void onError(int i, String s) {

                                    }

                                    //handle the result of server
                                    public void handleResult(HelpResult result) {
                                        String s1 = getResources().getString(R.string.send_successful);

                                        Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            String s2 = getResources().getString(R.string.Request_add_buddy_failure);

                            Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns null when there is no birth date. Example: born in month 7 of year Y, viewed in
     * month 2 of year Y+30: 30 years by subtraction, and since month 2 comes before month 7, the
     * result is "29".
     */
    private String calculateAge(Date birthDate) {
        String age = null;
        if (null != birthDate) {
            Calendar birth = Calendar.getInstance();
            birth.setTime(birthDate);
            Calendar now = Calendar.getInstance();
            int year = birth.get(Calendar.YEAR);
            int nowYear = now.get(Calendar.YEAR);
            // Calendar years are subtracted, minus one if this year's birthday has not yet come.
            int years = nowYear - year;
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                years--;
            }
            age = String.valueOf(years);
        }
        return age;
    }

    /**
     * Sends a fixed Chinese text greeting to the given chat account. It is added to the local
     * conversation before it goes to sendMessage, so it shows in the chat at once; the send
     * callbacks do nothing.
     */
    private void sendGreeting(String usrid) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(usrid);
        String action = "您好，请问有什么可以帮到您？";
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody cmdBody = new TextMessageBody(action);
        cmdMsg.addBody(cmdBody);
        // Sets the message recipient to the patient's chat account.
        cmdMsg.setReceipt(usrid);
        conversation.addMessage(cmdMsg);
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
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

    /** 时间格式化: 今天/昨天 HH:mm, 否则 yyyy-MM-dd HH:mm */
    private String formatTime(Date date) {
        // Returns null for a null date. Only DAY_OF_YEAR values are compared: a received day of
        // 100 and a current day of 101 give "1", so the prefix is 昨天; a gap of 0 gives 今天; any
        // other gap uses the full date.
        String result = null;
        if (null != date) {
            //the received date of server
            Calendar serverReceivedTime = Calendar.getInstance();
            //current time of system
            Calendar now = Calendar.getInstance();
            serverReceivedTime.setTime(date);
            //in what day of year
            int dayOfYearForTheReceivedTimeOfServer = serverReceivedTime.get(Calendar.DAY_OF_YEAR);
            int dayOfYearForTheSystemTime = now.get(Calendar.DAY_OF_YEAR);
            String nearDays = String.valueOf(dayOfYearForTheSystemTime - dayOfYearForTheReceivedTimeOfServer);
            String hours = "";
            int hourOfTheReceivedTimeOfServer = serverReceivedTime.get(Calendar.HOUR_OF_DAY);
            // Hours and minutes are padded by hand to two digits, so hour 9 and minute 5 become
            // "09:05".
            if (hourOfTheReceivedTimeOfServer >= 10) {
                hours = hourOfTheReceivedTimeOfServer + "";
            } else {
                hours = "0" + hourOfTheReceivedTimeOfServer;
            }
            String mins = "";
            int minuteOfTheReceivedTimeOfServer = serverReceivedTime.get(Calendar.MINUTE);
            if (minuteOfTheReceivedTimeOfServer >= 10) {
                mins = minuteOfTheReceivedTimeOfServer + "";
            } else {
                mins = "0" + minuteOfTheReceivedTimeOfServer;
            }
            if ("0".equals(nearDays)) {
                result = "今天" + hours + ":" + mins;
            } else if ("1".equals(nearDays)) {
                //1 means the received time is the day before
                result = "昨天" + hours + ":" + mins;
            } else {
                // The pattern ends in a space so the HH:mm part is set apart from the date.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA);
                String yueri = format.format(date);
                result = yueri + hours + ":" + mins;
            }
        }
        return result;
    }

    /** type: 1 已发送, 2 等待验证, 其他 帮助 */
    private void updateButton(View fv, int type) {
        FButton btn = (FButton) fv;
        // Types 1 and 2 share a white button with text in the main background color and differ
        // only in label; any other value inverts the colors and shows the help label.
        if (1 == type) {
            btn.setButtonColor(Color.parseColor("#FFFFFF"));
            btn.setTextColor(AppCompatResources.getColorStateList(this, R.color.background_main).getDefaultColor());
            btn.setText("已发送");
        } else if (2 == type) {
            btn.setButtonColor(Color.parseColor("#FFFFFF"));
            btn.setTextColor(AppCompatResources.getColorStateList(this, R.color.background_main).getDefaultColor());
            btn.setText("等待验证");
        } else {
            btn.setButtonColor(AppCompatResources.getColorStateList(this, R.color.background_main).getDefaultColor());
            btn.setTextColor(Color.parseColor("#FFFFFF"));
            btn.setText("帮助");
        }
    }

    private void checkFriend(String thirdId) {
        // Null or empty ids are ignored, and the flag is only ever raised.
        if (null != thirdId && !thirdId.equals("")) {
            if (AppManager2.getInstance().getContactList().containsKey(thirdId)) isFriend = true;
        }
    }

    /** 从服务器加载个人信息 异步进行，不会影响UI界面 */
    class LoadUserTask extends AsyncTask<String, Void, GenernalUser> {
        /**
         * The context argument is not stored.
         */
        public LoadUserTask(Context context) {
        }

        @Override
        protected GenernalUser doInBackground(String... usrid) {
            // Runs on a background thread, so the blocking profile request stays off the UI
            // thread.
            return fetchUser(usrid);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(GenernalUser data) {
            // Runs on the UI thread with the result of doInBackground, so the views can be updated
            // here.
            showUser(data);
        }

        //请求服务器获取用户信息
        protected GenernalUser fetchUser(String... usrid) {
            Gson gson = new Gson();
            try {
                // Only the first id is used; the profile call returns JSON text that Gson maps
                // onto GenernalUser.
                GenernalUser user = gson.fromJson(YouYibilingConstant.GetUsrInfo(usrid[0]), GenernalUser.class);
                // Assigned before the null check. If parsing yields null, null is returned.
                patient = user;
                if (null == user) return null;
                //保存好友的环信账户
                thirdId = patient.getThirdId();

                if (!TextUtils.isEmpty(user.getThirdId())) {
                    checkFriend(user.getThirdId());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return patient;
        }

        @SuppressLint("SetTextI18n")
        protected void showUser(GenernalUser user) {
            // A null user leaves every view at its layout default.
            if (null == user) {
                Log.e("patientInfo2", "cannot get the data of patient in the Internet");
            } else {
                /** Name显示区 */
                nameView.setText(user.getUsrName());
                /** Distance显示区 */
                if (distance == -1) {
                    distanceView.setText("");
                } else if (distance > 6000000) {
                    distanceView.setText("--");
                } else if (distance >= 1000) {
                    distanceView.setText(distance / 1000 + "km");
                } else if (distance < 1000 && distance >= 500) {
                    distanceView.setText(distance + "m");
                } else if (distance < 500) {
                    distanceView.setText("500m以内");
                }

                if (!TextUtils.isEmpty(complaint)) {
                    // Trimmed because the complaint may end with spaces; empty text shows "无描述".
                    complaintView.setText(complaint.trim());
                } else {
                    complaintView.setText("无描述");
                }

                if (!TextUtils.isEmpty(memo)) {
                    detailView.setText(memo.trim());
                } else {
                    detailView.setText("无描述");
                }

                /** Sex显示区 */
                String sex = user.getUseSex();
                if (null != sex) {
                    // "0" shows the male icon and any other non-null value the female icon; null
                    // leaves the icon unset.
                    if (sex.equals("0")) {
                        sexView.setBackgroundResource(R.drawable.ic_sex_man);
                    } else {
                        sexView.setBackgroundResource(R.drawable.ic_sex_woman);
                    }
                }

                /** Age显示区 */
                Long age = user.getBirthDay();
                if (null != age) {
                    // The birthday is in epoch milliseconds, wrapped in a java.sql.Date for
                    // calculateAge.
                    ageView.setText(calculateAge(new Date(age)) + "岁");
                } else {
                    ageView.setText("--");
                }

                if (null != Long.valueOf(createTime)) {
                    // Formats the question time as 今天/昨天 HH:mm or as the full date.
                    createTimeView.setText(formatTime(new Date(createTime)));
                }

                // The avatar URL is the download prefix followed by the photo id. It skips the
                // memory cache, is center-cropped and clipped to a circle, and shows the default
                // avatar until it loads.
                Glide.with(PatientInfoActivity.this)
                        .load(YouYibilingConstant.DOWNLOAD_PHOTO + user.getPhotoId())
                        .skipMemoryCache(true)
                        .centerCrop()
                        .placeholder(R.drawable.user_default_avatar)
                        .transform(new GlideCircleTransform(PatientInfoActivity.this))
                        .into(avatarView);

                //update help button content and status
                if (isFriend) {
                    if (clickStatus) {
                        updateButton(helpButton, 1);
                    } else {
                        helpButton.setText("发消息");
                    }
                } else {
                    if (clickStatus) {
                        updateButton(helpButton, 2);
                    } else {
                        updateButton(helpButton, 0);
                    }
                }
                // Dismissed only after all the views above have been filled.
                loadingDialog.dismiss();
            }
        }
    }
}
