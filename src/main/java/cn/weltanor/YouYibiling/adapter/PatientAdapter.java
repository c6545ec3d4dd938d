/*
 * Binds patient entries, each a map from string keys to values, to rows of the patient_listitem
 * layout, and lets the user offer help from each row. bindPatient fills the name, gender icon,
 * circular avatar, creation time, distance and condition text, then wires the row button. A click
 * calls helpPatient, which sends the help request on an io thread and delivers the result on the
 * main thread. Only a successful HelpResult reaches the callback, which opens ChatActivity for the
 * patient's thirdId and then calls sendGreeting. formatCreateTime renders the creation time as a
 * today label, a yesterday label or a date.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;
import cn.weltanor.YouYibiling.ui.ChatActivity;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.bean.dto.onroad.HelpResult;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.YouYibilingConstant;

import info.hoang8f.widget.FButton;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Patient list adapter.
 */
@SuppressWarnings("unchecked")
public class PatientAdapter extends AdapterCallbacks {
    private Activity activity;
    private List<Map<String, Object>> patientList;

    public PatientAdapter(List<Map<String, Object>> patients, Activity activity) {
        super(R.layout.patient_listitem, patients);
        this.activity = activity;
        this.patientList = patients;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindPatient(holder, (Map<String, Object>) item);
    }

    /**
     * Reads the map keys patientId, name, sex, image, createTime, distance, zhusu, id and thirdId.
     * distance must be present as an Integer because it is unboxed directly into an int. name and
     * createTime are applied only when they are non-null.
     */
    protected void bindPatient(final BaseViewHolder holder, final Map<String, Object> patient) {
        ImageView avatar = (ImageView) holder.getView(R.id.iv_avatar);
        TextView diseaseTxt = (TextView) holder.getView(R.id.tv_zhusu);
        TextView nameTxt = (TextView) holder.getView(R.id.tv_name);
        TextView positionTxt = (TextView) holder.getView(R.id.tv_position);
        TextView createTimeTxt = (TextView) holder.getView(R.id.tv_createTime);
        ImageView iv_sex = (ImageView) holder.getView(R.id.iv_sex);
        FButton helpButton = (FButton) holder.getView(R.id.button);
        ImageView iv_position = (ImageView) holder.getView(R.id.iv_position);
        nameTxt.setTag((String) patient.get("patientId"));
        String sname = (String) patient.get("name");
        if (sname != null) nameTxt.setText(sname);
        // set gender
        Integer ssex = (Integer) patient.get("sex");
        // A sex of 0 shows the man icon; any other value, or a missing one, shows the woman icon.
        if (ssex != null && ssex == 0) {
            iv_sex.setBackgroundResource(R.drawable.ic_sex_man);
        } else {
            iv_sex.setBackgroundResource(R.drawable.ic_sex_woman);
        }
        // set avatar
        Glide
                .with(activity)
                .load(YouYibilingConstant.DOWNLOAD_PHOTO
                        + patient.get("image"))
                .skipMemoryCache(true)
                .centerCrop()
                .placeholder(R.drawable.shape_head_circle_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleTransform(activity))
                .into(avatar);
        // createTime is read as epoch milliseconds; when it is null, the time text is left
        // unchanged.
        if ((Long) patient.get("createTime") != null) {
            createTimeTxt.setText(formatCreateTime(new Date((Long) patient.get("createTime"))));
        }

        // Both position views are made visible first because rows are reused, and an earlier
        // far-away patient may have hidden them.
        iv_position.setVisibility(View.VISIBLE);
        positionTxt.setVisibility(View.VISIBLE);
        // Distance is in metres. A value of -1 gets its own text. Above 6000000, both views are
        // hidden. From 1000 up, whole kilometres are shown by integer division, so 2750 gives
        // "2km". From 500 to 999, metres are shown, so 700 gives "700m". Below 500, including any
        // other negative value, a fixed under-500m text is shown.
        int distance = (int) patient.get("distance");
        if (distance == -1) {
            positionTxt.setText("探测中...");
        } else if (distance > 6000000) {
            positionTxt.setText("--");
            iv_position.setVisibility(View.GONE);
            positionTxt.setVisibility(View.GONE);
        } else if (distance >= 1000) {
            positionTxt.setText(distance / 1000 + "km");
        } else if (distance < 1000 && distance >= 500) {
            positionTxt.setText(distance + "m");
        } else if (distance < 500) {
            positionTxt.setText("小于500m");
        }
        // set zhusu
        if (TextUtils.isEmpty((CharSequence) patient.get("zhusu"))) {
            diseaseTxt.setText("病情：" + "无");
        } else {
            diseaseTxt.setText("病情：" + (CharSequence) patient.get("zhusu"));
        }
        // The listener captures this row's map, so the ids are read at click time from the patient
        // that was bound when the listener was set.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String patientId = (String) patient.get("patientId");
                String helpId = (String) patient.get("id");
                helpPatient(helpId, patientId, new EMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        HelpResult helpResult = (HelpResult) o;
                        handleResult(helpResult);
                    }

                    // Request errors are ignored here, so a failed request leaves the screen as it
                    // was.
                    @Override
                    public void onError(int i, String s) {
                    }

                    // The chat screen is started before the greeting is sent. Both use the
                    // patient's thirdId as the chat user name, which reaches ChatActivity under
                    // the userId extra.
                    public void handleResult(HelpResult helpResult) {
                        String toChatUsername = (String) patient.get("thirdId");
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("userId", toChatUsername);
                        activity.startActivity(intent);
                        sendGreeting(toChatUsername);
                    }
                });
            }
        });
    }

    /**
     * Calls saveHelpHim with the two ids and the logged-in user's id from PreferenceManager. The
     * work runs on the io scheduler and is observed on the Android main thread, so the callback
     * runs on the UI thread and can start activities. A result that is not successful is dropped
     * without calling either callback method. Errors are passed on with code 0 and the throwable's
     * message.
     */
    private void helpPatient(String patientid, String thirdid, final EMValueCallBack<HelpResult> callBack) {
        String loginImId = PreferenceManager.getInstance().getCurrentuserUsrid();
        YouYibilingFactory.getYYBLSingeleton().saveHelpHim(patientid, thirdid, loginImId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(0, e.getMessage());
                    }
                    @Override
                    public void onNext(Object o) {
                        HelpResult result = (HelpResult) o;
                        handleResult(result);
                    }
                    public void handleResult(HelpResult result) {
                        if (result.isSuccess()) callBack.onSuccess(result);
                    }
                });
    }

    // Send a greeting message to the patient.
    private void sendGreeting(String username){
        // The message is added to this user's local conversation before it is sent, and setReceipt
        // addresses it to the same user name. Send outcomes go to an empty callback and are
        // ignored.
        EMConversation conversation = EMChatManager.getInstance().getConversation(username);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textMessageBody = new TextMessageBody("您好，请问有什么可以帮到您？");
        message.addBody(textMessageBody);
        message.setReceipt(username);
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

    // Format create time.
    private String formatCreateTime(Date date){
        // A null date returns null.
        String cteateTime = null;
        if (date != null) {
            Calendar createTimeCal = Calendar.getInstance();
            Calendar currCal = Calendar.getInstance();
            createTimeCal.setTime(date);
            int createTimeDay = createTimeCal.get(Calendar.DAY_OF_YEAR);
            int currDay = currCal.get(Calendar.DAY_OF_YEAR);
            // diffDay is the difference in day-of-year between now and the creation time, held as
            // text. A value of 0 selects the today label, 1 selects the yesterday label, and
            // anything else gives a yyyy-MM-dd date.
            String diffDay = String.valueOf(currDay - createTimeDay);
            // check hours
            int hour = createTimeCal.get(Calendar.HOUR_OF_DAY);
            String hstr = "";
            // Hours and minutes are zero-padded to two digits, so a time of 9:05 gives "09" and
            // "05", which produce the today label followed by 09:05.
            if (hour < 10) {
                hstr = "0" + hour;
            } else {
                hstr += hour;
            }
            // check minutes
            int minute = createTimeCal.get(Calendar.MINUTE);
            String ms = "";
            if (minute < 10) {
                ms = "0" + minute;
            } else {
                ms += minute;
            }
            if ("0".equals(diffDay)) {
                cteateTime = "今天" + hstr + ":" + ms;
            } else if ("1".equals(diffDay)) {
                cteateTime = "昨天" + hstr + ":" + ms;
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                cteateTime = formatter.format(date);
            }
        }
        return cteateTime;
    }
}
