/*
 * Shows nearby patients from a list of maps keyed "patientId", "name", "sex", "image",
 * "createTime", "id", "thirdId", "distance" and "zhusu". Pressing a row's button sends saveHelpHim
 * to the server. Only on a successful response does it open ChatActivity for the row's thirdId and
 * send a fixed greeting. addContact runs a friend-request flow on a worker thread, checking for
 * self, existing contacts and the blacklist. It posts UI changes through a main-looper Handler and
 * updates the item's isFriend flag and the button's look.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.ChatActivity;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.bean.dto.onroad.HelpResult;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.google.gson.Gson;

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
 * 邻家病友adapter
 */
public class PatientListAdapter extends BaseAdapter {

    private Context context; // 上下文
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    /**
     * Bound to the main looper so the worker thread in addContact can post dialog, toast and
     * button changes.
     */
    Handler handler;

    public PatientListAdapter(Context context,
                              List<Map<String, Object>> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The Handler is built from the context's main looper, so creating the adapter off the UI
        // thread still posts to the main thread.
        handler = new Handler(context.getMainLooper());

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public Map<String, Object> getItemAt(int position) {
        // There is no bounds check; an invalid position throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PatientViewHolder holder;
        if (convertView == null) {
            holder = new PatientViewHolder();
            convertView = inflater.inflate(R.layout.patient_listitem,
                    null);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.complaint = (TextView) convertView.findViewById(R.id.tv_zhusu);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.distance = (TextView) convertView
                    .findViewById(R.id.tv_position);
            holder.createTime = (TextView) convertView
                    .findViewById(R.id.tv_createTime);
            holder.sex = (ImageView) convertView.findViewById(R.id.iv_sex);

            holder.button = (FButton) convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (PatientViewHolder) convertView.getTag();
        }

        String userId = (String) items.get(position).get("patientId");
        // The row's patientId is kept as the name view's tag.
        holder.name.setTag(userId);
        Map<String, Object> map = items.get(position);
        // A missing name leaves the recycled row's text in place.
        String userName = (String) map.get("name");
        if (userName != null) {
            holder.name.setText(userName);
        }

        // Only a sex value of 0 shows the male drawable; null or any other value shows the female
        // one.
        Integer sex = (Integer) map.get("sex");
        if (sex != null && sex == 0) {
            holder.sex.setBackgroundResource(R.drawable.ic_sex_man);
        } else {
            holder.sex.setBackgroundResource(R.drawable.ic_sex_woman);
        }

        // The image value is appended to DOWNLOAD_PHOTO by string concatenation. Memory and disk
        // caches are both skipped, so the avatar is fetched on every bind.
        Glide.with(context).load(YouYibilingConstant.DOWNLOAD_PHOTO + map.get("image"))
                .skipMemoryCache(true).centerCrop().placeholder(R.drawable.user_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleTransform(context)).into(holder.avatar);

        // createTime must be a Long holding epoch milliseconds.
        if (Long.valueOf((Long) items.get(position).get("createTime")) != null) {
            // The value is wrapped in a java.sql.Date, which is a java.util.Date, for formatTime.
            holder.createTime.setText(formatTime(new Date((Long) items.get(position).get("createTime"))));
        }

        // A new listener is set on each bind; it captures the position and reads that row's map
        // when clicked.
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String patientId = (String) items.get(position).get("patientId");
                // The row's "id" value is what the server call receives as rownum.
                String rownum = (String) items.get(position).get("id");
                // The chat opens only from onSuccess; an error leaves the screen unchanged.
                sendHelpRequest(rownum, patientId, new EMValueCallBack<HelpResult>() {
                    @Override
                    public void onSuccess(HelpResult helpResult) {
                        // thirdId is used both as the chat target and as the greeting's recipient.
                        String thirdId = (String) items.get(position).get("thirdId");
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("userId", thirdId);
                        context.startActivity(intent);
                        sendGreeting(thirdId);
                    }

                    @Override
                    public void onError(int i, String s) {
                    }
                });
            }
        });

        //显示距离
        int distance = (Integer) items.get(position).get("distance");
        // Distance is in metres, and -1 shows a detecting label. Values above 6,000,000 show "--".
        // Values above 1000 show whole kilometres, so 2500 shows "2km". 500 to 999 show metres,
        // e.g. 750 gives "750m". Values below 500 show a fixed under-500m label.
        if (distance == -1) {
            holder.distance.setText("探测中...");
        } else if (distance > 6000000) {
            holder.distance.setText("--");
        } else if (distance > 1000) {
            holder.distance.setText(distance / 1000 + "km");
        } else if (distance < 1000 && distance >= 500) {
            holder.distance.setText(distance + "m");
        } else if (distance < 500) {
            holder.distance.setText("小于500m");
        }
        //显示主诉
        holder.complaint.setText((CharSequence) items.get(position).get("zhusu"));

        return convertView;
    }

    //点击帮助好友
    private void sendHelpRequest(String rownum, String patientId, final EMValueCallBack<HelpResult> callback) {
        // saveHelpHim runs on the io scheduler with results on the main thread. A failure reaches
        // the callback as onError(0, message). A response whose isSuccess is false reaches neither
        // callback method.
        final String usrId = PreferenceManager.getInstance().getCurrentuserUsrid();
        YouYibilingFactory.getYYBLSingeleton().saveHelpHim(rownum, patientId, usrId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HelpResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onError(0, e.getMessage());
            }

            @Override
            public void onNext(HelpResult helpResult) {
                handleResult(helpResult);
            }

            public void handleResult(HelpResult response) {
                if (response.isSuccess()) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    // 申请好友
    public void addContact(final String userId, final View view, final int position) {
        // The dialog is created and shown on the calling thread, so this must be called from the
        // UI thread.
        final ProgressDialog dialog = new ProgressDialog(context);
        String stri = context.getResources().getString(
                R.string.Is_sending_a_request);
        dialog.setMessage(stri);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Log.e("patientList", "the codder has been clicked");

        new Thread(new Runnable() {
            public void run() {

                try {
                    dialog.dismiss();
                    // 调用sdk发送好友请求
                    String responseInfo = YouYibilingConstant
                            .GetUsrInfo(userId);
                    // The response string is parsed as JSON into a GenernalUser; any parse or
                    // lookup failure lands in the catch block below.
                    Gson gson = new Gson();
                    GenernalUser user = gson.fromJson(responseInfo,
                            GenernalUser.class);

                    String third_id = user.getThirdId();
                    // Requesting yourself only posts an alert dialog.
                    if (EMChatManager.getInstance().getCurrentUser()
                            .equals(third_id)) {
                        handler.post(new Runnable() {
                            public void run() {
                                new EaseAlertDialog(
                                        context,
                                        R.string.not_add_myself).show();
                            }
                        });
                    } else {
                        // 判断是否已经是好友
                        if (AppManager2.getInstance()
                                .getContactList().containsKey(third_id)) {
                            // 此处需判断是否在黑名单中
                            if (!EMContactManager.getInstance()
                                    .getBlackListUsernames()
                                    .contains(third_id)) {
                                // For an existing contact not on the blacklist, the flag and
                                // button are updated on the main thread. The chat is started and
                                // the greeting sent from this worker thread. A blacklisted contact
                                // gets no further action.
                                handler.post(new Runnable() {
                                    public void run() {
                                        setFriendFlag(position, true);
                                        updateContactButton(view, 1);

                                    }
                                });
                                Intent intent = new Intent(context,
                                        ChatActivity.class);
                                // it is single chat
                                intent.putExtra("userId",
                                        third_id);
                                context.startActivity(intent);
                                sendGreeting(third_id);
                            }

                        } else {
                            String stri3 = context
                                    .getResources()
                                    .getString(
                                            R.string.Add_a_friend);
                            // A non-contact gets a friend request carrying the fixed reason
                            // string, and the request is also recorded through saveContactRequest.
                            EMContactManager.getInstance().addContact(
                                    user.getThirdId(), stri3);
                            AppManager2.getInstance()
                                    .saveContactRequest(user.getThirdId(), stri3);

                            // After the request is sent, the success toast, a false isFriend flag
                            // and button state 2 are applied on the main thread.
                            handler.post(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                    String stri = context
                                            .getResources()
                                            .getString(
                                                    R.string.send_successful);
                                    Toast.makeText(context, stri,
                                            Toast.LENGTH_SHORT).show();
                                    setFriendFlag(position, false);
                                    updateContactButton(view, 2);

                                }
                            });
                        }
                    }

                } catch (final Exception e) {

                    // Any exception in the flow ends with a failure toast that has a fixed suffix,
                    // shown on the main thread.
                    handler.post(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            String stri = context
                                    .getResources()
                                    .getString(
                                            R.string.Request_add_buddy_failure);
                            Toast.makeText(
                                    context,
                                    stri + ":" + "联系人错误",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    });
                }
            }
        }).start();

    }

    // 发送打招呼消息
    private void sendGreeting(String usrName) {
        // The conversation for this id is fetched first so the greeting is added to local history
        // before sending. Send results are ignored.
        EMConversation conversation = EMChatManager.getInstance()
                .getConversation(usrName);
        String str = "您好，请问有什么可以帮到您？";
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody(str);
        message.addBody(txtBody);
        // The recipient id set here decides who the greeting is sent to.
        message.setReceipt(usrName);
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

    //统一时间显示
    private String formatTime(Date date) {
        // Returns null for a null date. Otherwise the day gap is the difference in DAY_OF_YEAR. A
        // gap of 0 gives the today prefix plus HH:mm, 1 gives the yesterday prefix, and any other
        // gap gives "yyyy-MM-dd HH:mm". Hour 7 and minute 5 are padded to "07:05".
        String timeFormatted = null;
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            Calendar curCal = Calendar.getInstance();
            cal.setTime(date);
            int days = cal.get(Calendar.DAY_OF_YEAR);
            String dayDis = String.valueOf(curCal.get(Calendar.DAY_OF_YEAR)
                    - days);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            String hourStr;
            if (hour < 10)
                hourStr = "0" + hour;
            else
                hourStr = "" + hour;
            int min = cal.get(Calendar.MINUTE);
            String minStr;
            if (min < 10)
                minStr = "0" + min;
            else
                minStr = "" + min;
            if ("0".equals(dayDis)) {
                timeFormatted = "今天" + hourStr + ":" + minStr;
            } else if ("1".equals(dayDis)) {
                timeFormatted = "昨天" + hourStr + ":" + minStr;
            } else {
                timeFormatted = new SimpleDateFormat(
                        "yyyy-MM-dd ", Locale.CHINA).format(date)
                        + hourStr + ":" + minStr;
            }
        }
        return timeFormatted;
    }

    // 修改联系人按钮
    private void updateContactButton(View view, int i) {
        // The view must be an FButton. States 1 and 2 use a white background with the main colour
        // as text and different labels. Any other value swaps those colours and shows the help
        // label.
        FButton button = (FButton) view;
        if (1 == i) {
            button.setButtonColor(Color.parseColor("#FFFFFF"));
            button.setTextColor(AppCompatResources.getColorStateList(context, R.color.background_main).getDefaultColor());
            button.setText("已发送");
        } else if (2 == i) {
            button.setButtonColor(Color.parseColor("#FFFFFF"));
            button.setTextColor(AppCompatResources.getColorStateList(context, R.color.background_main).getDefaultColor());
            button.setText("等待验证");
        } else {
            button.setButtonColor(AppCompatResources.getColorStateList(context, R.color.background_main).getDefaultColor());
            button.setTextColor(Color.parseColor("#FFFFFF"));
            button.setText("帮助");
        }
    }

    /**
     * Replaces isFriend on the same map and reinserts it at the same position, so list order and
     * size are unchanged. No notify is sent, so the row redraws only on its next bind.
     */
    private void setFriendFlag(int position, boolean isFriend) {
        Map<String, Object> map = items
                .get(position);
        items.remove(position);
        map.remove("isFriend");
        map.put("isFriend", isFriend);
        items.add(position, map);
    }

    /**
     * Cached per inflated row through setTag so findViewById runs once per view.
     */
    class PatientViewHolder {

        ImageView avatar;

        TextView name;

        TextView complaint;
        TextView distance;
        TextView createTime;

        ImageView sex;

        FButton button;

    }
}
