/*
 * Shows friend and group invitation rows and lets the user accept or refuse them. getView binds
 * each InviteMessage to a recycled row and, for pending requests, wires the two buttons to
 * acceptInviteWithDialog and refuseInvite. Those methods call the chat SDK on a background thread,
 * store the new status through InviteMessgeDao and then update the buttons on the UI thread.
 * Accepting a friend request also sends a greeting and starts sendAcceptanceNotice, which may
 * forward the latest question fetched by fetchLatestQuestion. Accepting a group application posts
 * a join notice instead. The context must be an Activity, because results are posted back with
 * runOnUiThread.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.InviteMessgeDao;
import cn.weltanor.YouYibiling.domain.InviteMessage;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.QuestionListResult;
import cn.weltanor.base.yybl.domain.UserQuestion;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteMessageAdapter extends ArrayAdapter<InviteMessage> {
    private Context context;
    /**
     * Created once per adapter and then used from the worker threads below to persist each status
     * change.
     */
    private InviteMessgeDao inviteMessgeDao;

    public InviteMessageAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;

        inviteMessgeDao = new InviteMessgeDao(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listeners created further down can reach this row's own buttons.
        final ViewHolder holder;
        // View holder pattern: inflate and look up the child views once, then reuse them from the
        // tag when a row is recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.em_row_invite_msg, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.messageView = (TextView) convertView.findViewById(R.id.message);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.stateButton = (Button) convertView.findViewById(R.id.user_state);
            holder.refuseButton = (Button) convertView.findViewById(R.id.bt_refuse);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ll_group);
            holder.groupNameView = (TextView) convertView.findViewById(R.id.tv_groupName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String strAdd = context.getResources().getString(R.string.Has_agreed_to_your_friend_request);
        String strAgree = context.getResources().getString(R.string.agree);
        String strStranger = context.getResources().getString(R.string.Request_to_add_you_as_a_friend);
        String strGroup = context.getResources().getString(R.string.Apply_to_the_group_of);
        String strAlreadyAgreed = context.getResources().getString(R.string.Has_agreed_to);
        String strAlreadyRefuse = context.getResources().getString(R.string.Has_refused_to);
        final InviteMessage msg = getItem(position);
        if (msg != null) {
            // A non-null group id marks a group application. The group block is hidden explicitly
            // in the else branch so a recycled row does not keep showing an earlier group name.
            if (msg.getGroupId() != null) { // 显示群聊提示
                holder.groupLayout.setVisibility(View.VISIBLE);
                holder.groupNameView.setText(msg.getGroupName());
            } else {
                holder.groupLayout.setVisibility(View.GONE);
            }
            EaseUserUtils.setUserNickAndAvatar(msg.getFrom(),holder.nameView,holder.avatarView,context,null,false);

            // The reason is set first, and the status branches below may overwrite it. BEAGREED
            // always replaces it, and the pending branches replace it only when it is missing.
            if (msg.getReason() != null) {
                // 显示验证消息
                holder.messageView.setText(msg.getReason());
            }

            // BEAGREED: the other side accepted. Both buttons disappear, but the state button is
            // INVISIBLE rather than GONE, so it still takes up its space in the layout.
            if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED) {
                holder.refuseButton.setVisibility(View.GONE);
                holder.stateButton.setVisibility(Button.INVISIBLE);
                holder.messageView.setText(strAdd);
            } else {
                if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED
                        || msg.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) {// 别人请求加您好友或申请加群
                    // The state button is made visible and enabled again here because a recycled
                    // row may come from an AGREED or REFUSED row where it was disabled.
                    holder.stateButton.setVisibility(Button.VISIBLE);
                    holder.stateButton.setEnabled(true);
                    holder.stateButton.setText(strAgree);
                    holder.refuseButton.setVisibility(View.VISIBLE);

                    // The fallback text for a friend request is used only when the reason is null.
                    if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                        if (msg.getReason() == null) {
                            holder.messageView.setText(strStranger);
                        }
                    } else { // InviteMesageStatus.BEAPPLYED
                        // A group application falls back when the reason is null or empty,
                        // appending the group name to the resource text. For example, a group
                        // named "Team" gives strGroup followed by "Team".
                        if (TextUtils.isEmpty(msg.getReason())) {
                            holder.messageView.setText(strGroup + msg.getGroupName());
                        }
                    }

                    // The listener is re-set on every bind, so the click always acts on the msg
                    // currently bound to this row and not on one from an earlier use of the view.
                    holder.stateButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // acceptInviteWithDialog returns at once and does its work on a
                            // thread. The greeting and notices below therefore start without
                            // waiting for the SDK accept to finish.
                            acceptInviteWithDialog(holder.stateButton, holder.refuseButton, msg);

                            // An empty group id means a friend request. That path sends a greeting
                            // to the new friend; the else path handles a group application.
                            if(TextUtils.isEmpty(msg.getGroupId())){
                                EMConversation conversation = EMChatManager.getInstance().getConversation(msg.getFrom());

                                // 给新好友发送一条问候消息
                                EMMessage rspMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                                TextMessageBody body = new TextMessageBody("你好,我们已经成为了好友,可以开始聊天啦。");
                                rspMessage.addBody(body);
                                rspMessage.setReceipt(msg.getFrom());

                                // The greeting is added to the local conversation and then sent. A
                                // send failure is only printed.
                                conversation.addMessage(rspMessage);

                                try {
                                    EMChatManager.getInstance().sendMessage(rspMessage);
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }

                                // The notice step after the greeting may also send the most recent
                                // question, depending on both users' types.
                                sendAcceptanceNotice(msg);
                            }else {
                                // For a group application, the applicant's profile is fetched
                                // first so the notice can use their nickname. The notice is text
                                // ending in " 加入了群聊", sent to this group with the argument 2.
                                AppManager2.getInstance().fetchUserInfo( msg.getFrom(),
                                        new EMValueCallBack() {

                                            @Override
                                            public void onSuccess(Object obj) {
                                                GenernalUser easeUser = (GenernalUser)obj;
                                                notifyJoined(easeUser);
                                            }

                                            private void notifyJoined(GenernalUser user) {
                                                // If the user or the nickname is missing, no notice
                                                // is sent.
                                                if(user==null||TextUtils.isEmpty(user.getNickName())){
                                                    return;
                                                }else {
                                                    AppManager2.getInstance().sendGroupNotice(user.getNickName() +
                                                            " 加入了群聊", msg.getGroupId(),2);
                                                }
                                            }
                                            @Override
                                            public void onError(int code, String error) {

                                            }
                                        });
                            }
                        }
                    });
                    holder.refuseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refuseInvite(holder.refuseButton, holder.stateButton, msg);
                        }
                    });
                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
                    holder.stateButton.setText(strAlreadyAgreed);
                    holder.stateButton.setBackgroundDrawable(null);
                    holder.stateButton.setEnabled(false);
                    holder.refuseButton.setVisibility(View.GONE);
                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
                    holder.stateButton.setText(strAlreadyRefuse);
                    holder.stateButton.setBackgroundDrawable(null);
                    holder.stateButton.setEnabled(false);
                    holder.refuseButton.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Reads the current user's type and id from PreferenceManager. It then loads the sender's
     * profile on an io thread and handles it on the main thread in handleUser.
     */
    private void sendAcceptanceNotice(InviteMessage msg) {
        String userType = PreferenceManager.getInstance().getCurrentuserType();
        String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        String from = msg.getFrom();

        YouYibilingFactory.getYYBLSingeleton().getGeneralUser(from).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GenernalUser>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GenernalUser u) {
                handleUser(u);
            }

            public void handleUser(GenernalUser user) {
                // If the current type is "1" and the sender's is "0", the current user's latest
                // question is sent to the sender. If the current type is "0" and the sender's is
                // "1", the sender's own latest question goes through the third-party channel with
                // the stored third id. Any other pair of types sends nothing. Both type strings
                // must be non-null for these equals calls.
                if (userType.equals("1")&&user.getUsrType().equals("0")){
                    sendQuestionMessage(userId, from);
                }else if (userType.equals("0")&&user.getUsrType().equals("1")){
                    String thirdId = PreferenceManager.getInstance().getCurrentThirdId();
                    sendQuestionToThirdParty(user.getId(), from, thirdId);
                }
            }
        });
    }

    /**
     * Looks up the latest question of userId and sends it as a chat text message to userAsk.
     */
    private void sendQuestionMessage(String userId, final String userAsk) {
        fetchLatestQuestion(userId, new EMValueCallBack<UserQuestion>() {
            @Override
            public void onSuccess(UserQuestion uq) {
                handleQuestion(uq);
            }

            @Override
            public void onError(int code, String error) {

            }

            public void handleQuestion(UserQuestion uq) {
                if (uq!=null){
                    EMMessage rspMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);

                    // Each part is added only when it is non-empty. For example, question "fever",
                    // an empty memo and time "9:00" give the question prefix plus "fever", then
                    // "\n时间：9:00". With an empty question the text starts directly with the
                    // newline of the memo or time part.
                    String content = "";
                    if (!TextUtils.isEmpty(uq.getAskQuestion())) {
                        content = "医生您好，我的问题是：" + uq.getAskQuestion();

                    }
                    if (!TextUtils.isEmpty(uq.getAskMemo())){
                        content += "\n补充：" + uq.getAskMemo();
                    }
                    if (!TextUtils.isEmpty(uq.getAqTime())){
                        content += "\n时间：" + uq.getAqTime();
                    }

                    TextMessageBody body = new TextMessageBody(content);
                    rspMessage.addBody(body);
                    rspMessage.setReceipt(userAsk);
                    try {
                        EMChatManager.getInstance().sendMessage(rspMessage);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the same text as sendQuestionMessage but delivers it through
     * AppManager2.sendThirdPartyMessage to from with thirdId, not through the chat SDK.
     */
    private void sendQuestionToThirdParty(String userId, final String from, final String thirdId) {
        fetchLatestQuestion(userId, new EMValueCallBack<UserQuestion>() {
            @Override
            public void onSuccess(UserQuestion uq) {
                handleQuestion(uq);
            }

            @Override
            public void onError(int code, String error) {

            }

            public void handleQuestion(UserQuestion uq) {
                if (uq!=null){
                    String content = "";
                    if (!TextUtils.isEmpty(uq.getAskQuestion())) {
                         content= "医生您好，我的问题是：" + uq.getAskQuestion();
                    }
                    if (!TextUtils.isEmpty(uq.getAskMemo())){
                        content += "\n补充：" + uq.getAskMemo();
                    }
                    if (!TextUtils.isEmpty(uq.getAqTime())){
                        content += "\n时间：" + uq.getAqTime();
                    }
                    AppManager2.getInstance().sendThirdPartyMessage(content, from, thirdId);
                }
            }
        });
    }

    /**
     * Requests the question list with the arguments 0 and 1 on an io thread and handles the answer
     * on the main thread. The callback gets only the first row, and only when both the total and
     * the row list are non-zero. Otherwise, or on a request error, the callback is never called,
     * not even onError.
     */
    private void fetchLatestQuestion(String userId, final EMValueCallBack<UserQuestion> callback) {
        YouYibilingFactory.getYYBLSingeleton().getQuestionList(userId, 0, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<QuestionListResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(QuestionListResult result) {
                handleResult(result);
            }

            public void handleResult(QuestionListResult result) {
                if (result.getTotal()>0&&result.getRows().size()>0){
                    List<UserQuestion> list = result.getRows();
                    callback.onSuccess(list.get(0));
                }
            }
        });
    }

    /**
     * accept invitation, showing a progress dialog
     */
    private void acceptInviteWithDialog(final Button stateButton, final Button refuseButton, final InviteMessage msg) {
        // The dialog is shown before the worker starts. Touches outside it don't cancel it, so it
        // stays until the worker dismisses it on either outcome.
        final ProgressDialog pd = new ProgressDialog(context);
        final String stri = context.getResources().getString(R.string.Are_agree_with);
        final String str2 = context.getResources().getString(R.string.Has_agreed_to);
        final String str3 = context.getResources().getString(R.string.Agree_with_failure);
        pd.setMessage(stri);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread(new Runnable() {
            public void run() {
                // A null group id means a friend invitation, accepted through EMChatManager.
                // Otherwise the application of msg.getFrom() to the group is accepted through
                // EMGroupManager. These calls block, which is why they run on this thread.
                try {
                    // 调用sdk的同意方法
                    if (msg.getGroupId() == null) // 同意加好友
                        EMChatManager.getInstance().acceptInvitation(msg.getFrom());
                    else
                        // 同意加群
                        EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
                    // The shared msg object is updated, so the next getView for this item already
                    // draws the AGREED state.
                    msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);

                    // 更新db
                    ContentValues values = new ContentValues();
                    // The enum's ordinal is what gets stored, so reordering the InviteMesageStatus
                    // constants would change the meaning of rows already saved.
                    values.put("status", msg.getStatus().ordinal());
                    inviteMessgeDao.updateMessage(msg.getId(), values);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            // Views may only be touched on the main thread. The context cast makes
                            // Activity a requirement.
                            pd.dismiss();
                            stateButton.setText(str2);
                            stateButton.setBackgroundDrawable(null);
                            stateButton.setEnabled(false);
                            refuseButton.setVisibility(View.GONE);
                        }
                    });
                } catch (final Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            // Reached on any exception from the SDK or the DAO. If the SDK call
                            // threw, msg keeps its old status and the buttons stay active, so the
                            // user can try again.
                            pd.dismiss();
                            Toast.makeText(context, str3 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * 拒绝邀请
     */
    private void refuseInvite(final Button refuseButton, final Button stateButton, final InviteMessage msg) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 调用sdk的拒绝方法
                    if (msg.getGroupId() == null) //拒绝加好友
                        EMChatManager.getInstance().refuseInvitation(msg.getFrom());
                    // The status is set and stored only after the refuse call returns. If that
                    // call throws, the row is left unchanged apart from the toast.
                    msg.setStatus(InviteMessage.InviteMesageStatus.REFUSED);

                    // 更新db
                    ContentValues values = new ContentValues();
                    values.put("status", msg.getStatus().ordinal());
                    inviteMessgeDao.updateMessage(msg.getId(), values);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Gives the row the same final look as the REFUSED branch of getView:
                            // the refuse button is gone and the state button is disabled without a
                            // background.
                            refuseButton.setVisibility(View.GONE);
                            stateButton.setText("已拒绝");
                            stateButton.setBackgroundDrawable(null);
                            stateButton.setEnabled(false);
                        }
                    });
                } catch (Exception e1) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs the same accept and store steps as acceptInviteWithDialog for the item at position, but
     * shows no dialog and changes no row views. The list shows AGREED only after the row is bound
     * again.
     */
    public void acceptInviteAt(int position){
        final InviteMessage msg = getItem(position);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk的同意方法
                    if (msg.getGroupId() == null) // 同意加好友
                        EMChatManager.getInstance().acceptInvitation(msg.getFrom());
                    else
                        // 同意加群
                        EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
                    // As in the dialog version, the status changes only after the SDK call
                    // succeeds.
                    msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);

                    // 更新db
                    ContentValues values = new ContentValues();
                    values.put("status", msg.getStatus().ordinal());
                    inviteMessgeDao.updateMessage(msg.getId(), values);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "已同意添加好友", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }).start();
    }


    /**
     * Static holder stored in the row's tag, so getView can skip findViewById on recycled rows.
     */
    private static class ViewHolder {
        ImageView avatarView;
        TextView messageView;
        TextView nameView;
        TextView groupNameView;
        LinearLayout groupLayout;
        Button stateButton;
        Button refuseButton;
    }
}
