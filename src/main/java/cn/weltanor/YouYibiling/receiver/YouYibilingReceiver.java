/*
 * Turns push broadcasts from the JPush SDK into local storage, in-app events and screen launches.
 * Extras arrive as one JSON text; parseExtrasJson flattens it into a string map, and every later
 * step reads the "ACTIVITY_MODEL" entry as a numeric type code and the "OBJ" entry as a JSON
 * payload that Gson parses into a model. On a received notification, saveNotification writes to
 * the database or preferences before dispatchEvents posts EventBus values, so listeners run after
 * that data is stored. On an opened notification, the type code, and for some codes the current
 * user type "0" or "1" from PreferenceManager, chooses which activity to start.
 */
package cn.weltanor.YouYibiling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.domain.DocStatusResult;
import cn.weltanor.YouYibiling.domain.InviteMessage;
import cn.weltanor.YouYibiling.domain.News;
import cn.weltanor.YouYibiling.domain.OrderNewsResult;
import cn.weltanor.YouYibiling.domain.OrderPush;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.YouYibiling.event.TextValue;
import cn.weltanor.YouYibiling.ui.Doc_infoActivity;
import cn.weltanor.YouYibiling.ui.HonorRollActivity;
import cn.weltanor.YouYibiling.ui.MainActivity;
import cn.weltanor.YouYibiling.ui.NewFriendsMsgActivity;
import cn.weltanor.YouYibiling.ui.OrderListSwitchActivity;
import cn.weltanor.YouYibiling.ui.PatientInfoActivity;
import cn.weltanor.YouYibiling.ui.PatientOrderSwitchListActivity;
import cn.weltanor.YouYibiling.ui.PostDetailActivity;
import cn.weltanor.YouYibiling.ui.PublicActivity;
import cn.weltanor.YouYibiling.ui.UserProfileActivity;
import cn.weltanor.YouYibiling.ui.WalletActivity;
import cn.weltanor.base.yybl.bean.dto.onroad.QuestionData;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.bean.entity.PraiseComments;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.UserQuestion;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver for JPush actions; it keeps no fields, so each broadcast is handled independently using
 * only the intent and the singletons it calls.
 */
public class YouYibilingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Starts empty so that a missing or unparseable extras JSON leaves lookups returning null
        // and makes saveNotification return at once through its isEmpty check.
        Map extrasMap=new HashMap();
        Bundle bundle = intent.getExtras();

        try {

            // Only the EXTRA_EXTRA JSON is parsed here; title, message and message id are read
            // from the bundle later where needed.
            if(bundle.getString(JPushInterface.EXTRA_EXTRA)!=null){
                extrasMap=parseExtrasJson(bundle.getString(JPushInterface.EXTRA_EXTRA));
            }
        } catch (JSONException e) {
            // On malformed JSON the map stays empty, and handling still continues by action with
            // no type code.
            e.printStackTrace();
        }

        // Custom (non-notification) messages only print the action to standard output; nothing is
        // stored or dispatched.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.print(intent.getAction());
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // Storage first, then events, so a subscriber reacting to the event can already read
            // the saved record or updated status.
            saveNotification(bundle, extrasMap);
            dispatchEvents(extrasMap);

        } else if(intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED)){

           // A null type, "0", or any code not listed below opens nothing when the user taps the
           // notification.
           String type= (String) extrasMap.get("ACTIVITY_MODEL");
            if(type!=null&&!type.equals("0")) {
                if (type.equals("1")) {
                    // Code "1" only writes a log line; no screen is opened for it.
                    Log.e("receiver", "onReceive: ");
                } else if (type.equals("2")) {//钱包明细页面
                    Intent i = new Intent(context, WalletActivity.class);  //自定义打开的界面
                    // The receiver's context is not an Activity, so NEW_TASK is required to start
                    // an activity from it; MULTIPLE_TASK together with NEW_TASK lets a fresh task
                    // be created even when one already exists.
                    i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (type.equals("3")) {//订单列表页面
                    Intent i = new Intent(context, OrderListSwitchActivity.class);  //自定义打开的界面
                    i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (type.equals("4")) {//患者请求页面
                    Intent i = new Intent(context, PatientOrderSwitchListActivity.class);  //自定义打开的界面
                    i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (type.equals("5")) {
                    // Code "5" opens no intent here; handling the tap is left entirely to
                    // AppManager2 with this context.
                    AppManager2.getInstance().handleDocStatusChange(context);
                } else if (type.equals("8")) {
                    // Codes "8" and "9" both land on MainActivity with the same flags.
                    Intent i = new Intent(context, MainActivity.class);  //自定义打开的界面
                    i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (type.equals("9")) {
                    Intent i = new Intent(context, MainActivity.class);  //自定义打开的界面
                    i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (type.equals("30")) {//荣誉榜
                    // Every code from "30" up parses the "OBJ" string into QuestionData, then
                    // picks whichever id field that code carries.
                    QuestionData datas = new Gson().fromJson(String.valueOf(extrasMap.get("OBJ")), QuestionData.class);
                    Log.d("RxPermissions", "wh: " +datas.toString());
                    String doctorUserId = datas.getUserId();//用户ID
                    // Code "30" passes the payload's userId as "doctorId", while code "95" below
                    // opens the same screen using doctorUserId; both set "isNotify" to true.
                    Intent intent1 = new Intent(context, HonorRollActivity.class);
                    intent1.putExtra("doctorId", doctorUserId);
                    intent1.putExtra("isNotify", true);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if (type.equals("31")) {
                    QuestionData datas = new Gson().fromJson(String.valueOf(extrasMap.get("OBJ")), QuestionData.class);
                    String doctorId = datas.getUserId();//用户ID
                    Intent intent1 = new Intent(context, Doc_infoActivity.class);
                    intent1.putExtra("doctorId", doctorId);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if (type.equals("33")) {
                    QuestionData datas = new Gson().fromJson(String.valueOf(extrasMap.get("OBJ")), QuestionData.class);
                    // Codes "33" and "34" take identical steps: the bbs id is wrapped in a new
                    // Post that has only its id set, and that Post is passed as a Serializable
                    // extra under "post".
                    String id = datas.getBbsId();
                    Intent intent1 = new Intent(context, PostDetailActivity.class);
                    Bundle bundleIntent = new Bundle();//提取一个Bundle
                    Post post = new Post();
                    post.setId(id);
                    bundleIntent.putSerializable("post", post);
                    intent1.putExtras(bundleIntent);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if (type.equals("34")) {
                    QuestionData datas = new Gson().fromJson(String.valueOf(extrasMap.get("OBJ")), QuestionData.class);
                    String id = datas.getBbsId();
                    Intent intent1 = new Intent(context, PostDetailActivity.class);
                    Bundle bundleIntent = new Bundle();//提取一个Bundle
                    Post post = new Post();
                    post.setId(id);
                    bundleIntent.putSerializable("post", post);
                    intent1.putExtras(bundleIntent);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if (type.equals("42")) {
                    // For code "42" the screen depends on who is logged in: user type "0" gets
                    // PatientInfoActivity, "1" gets MainActivity, and a null or other type opens
                    // nothing.
                    String currentuserType = PreferenceManager.getInstance().getCurrentuserType();
                    QuestionData datas = new Gson().fromJson(String.valueOf(extrasMap.get("OBJ")), QuestionData.class);
                    String questionId = datas.getQuestionId();//问题ID
                    if (currentuserType != null && currentuserType.equals("0")) {
                        // PatientInfoActivity takes its arguments as a nested Bundle stored under
                        // the key "Bundle", not as top-level extras; the same layout is used for
                        // codes "52" and "60".
                        Bundle bundleIntent = new Bundle();//提取一个Bundle
                        bundleIntent.putString("id", questionId);
                        Intent intent1 = new Intent(context, PatientInfoActivity.class);
                        intent1.putExtra("Bundle", bundleIntent);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } else if (currentuserType != null && currentuserType.equals("1")) {
                        Intent i = new Intent(context, MainActivity.class);  //自定义打开的界面
                        i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }

                } else if (type.equals("52")) {
                    String currentuserType = PreferenceManager.getInstance().getCurrentuserType();
                    QuestionData datas = new Gson().fromJson(String.valueOf(extrasMap.get("OBJ")), QuestionData.class);
                    String questionId = datas.getQuestionId();//问题ID
                    // Code "52" reads three ids from the payload; the patient and question ids
                    // serve user type "0" and the doctor id serves user type "1".
                    String patientId = datas.getAskUserId();//患者ID
                    String doctorId = datas.getDoctorUserId();//医生ID

                    if (currentuserType != null && currentuserType.equals("0")) {
                        Intent intent1 = new Intent(context, PatientInfoActivity.class);
                        Bundle bundleIntent = new Bundle();//提取一个Bundle
                        bundleIntent.putString("patientId", patientId);
                        bundleIntent.putString("id", questionId);
                        intent1.putExtra("Bundle", bundleIntent);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } else if (currentuserType != null && currentuserType.equals("1")) {
                        Intent intent1 = new Intent(context, Doc_infoActivity.class);
                        intent1.putExtra("doctorId", doctorId);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                } else if (type.equals("60")) {
                    String currentuserType = PreferenceManager.getInstance().getCurrentuserType();
                    QuestionData datas = new Gson().fromJson(String.valueOf(extrasMap.get("OBJ")), QuestionData.class);
                    String doctorId = datas.getDoctorUserId();//医生ID
                    // For code "60" the question id is held in intenStatus and the patient id
                    // comes from userId, unlike code "52", which uses askUserId.
                    String intenStatus = datas.getQuestionId();//问题主表Id
                    String patientId = datas.getUserId();//患者ID

                    // The bundle is filled before the user-type check, so it is built even when
                    // the user type "1" branch sends only "doctorId".
                    Bundle bundleIntent = new Bundle();//提取一个Bundle
                    bundleIntent.putString("patientId", patientId);
                    bundleIntent.putString("id", intenStatus);
                    if (currentuserType != null && currentuserType.equals("0")) {
                        Intent intent1 = new Intent(context, PatientInfoActivity.class);
                        intent1.putExtra("Bundle", bundleIntent);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } else if (currentuserType != null && currentuserType.equals("1")) {
                        Intent intent1 = new Intent(context, Doc_infoActivity.class);
                        intent1.putExtra("doctorId", doctorId);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }

                } else if (type.equals("70")) {
                    String currentuserType = PreferenceManager.getInstance().getCurrentuserType();
                    QuestionData datas = new Gson().fromJson(String.valueOf(extrasMap.get("OBJ")), QuestionData.class);
                    String doctorId = datas.getDoctorUserId();//医生ID
                    // Concatenating with "" always yields a non-null string, so a null usrType
                    // becomes "null" and matches neither branch below, opening nothing.
                    String usr_type = datas.getUsrType() + "";
                    String userId = datas.getUserId();
                    // When the payload's usrType is "0" the doctor page opens whatever the current
                    // user's type; only a payload usrType of "1" makes the current user type
                    // matter.
                    if (usr_type != null && usr_type.equals("0")) {
                        Intent intent1 = new Intent(context, Doc_infoActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("doctorId", doctorId);
                        context.startActivity(intent1);
                    } else if (usr_type != null && usr_type.equals("1")) {
                        if (currentuserType != null && currentuserType.equals("0")) {
                            Intent intent1 = new Intent(context, UserProfileActivity.class);
                            intent1.putExtra("userId", userId);
                            // Codes "70" and "80" take the same routing, but only "70" adds
                            // CLEAR_TOP, which removes activities above an existing instance of
                            // the target in its task.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent1);
                        } else if (currentuserType != null && currentuserType.equals("1")) {
                            Intent intent1 = new Intent(context, Doc_infoActivity.class);
                            intent1.putExtra("doctorId", doctorId);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent1);
                        }
                    }


                } else if (type.equals("80")) {
                    String currentuserType = PreferenceManager.getInstance().getCurrentuserType();
                    QuestionData datas = new Gson().fromJson(String.valueOf(extrasMap.get("OBJ")), QuestionData.class);

                    String usr_type = datas.getUsrType() + "";
                    String doctorId = datas.getDoctorUserId();//医生ID
                    String userId = datas.getUserId();
                    if (usr_type != null && usr_type.equals("0")) {
                        Intent intent1 = new Intent(context, Doc_infoActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("doctorId", doctorId);
                        context.startActivity(intent1);
                    } else if (usr_type != null && usr_type.equals("1")) {
                        if (currentuserType != null && currentuserType.equals("0")) {
                            Intent intent1 = new Intent(context, UserProfileActivity.class);
                            intent1.putExtra("userId", userId);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else if (currentuserType != null && currentuserType.equals("1")) {
                            Intent intent1 = new Intent(context, Doc_infoActivity.class);
                            intent1.putExtra("doctorId", doctorId);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                    }
                } else if (type.equals("90")) {
                    // Code "90" opens the doctor page by doctorUserId with no user-type check.
                    QuestionData datas = new Gson().fromJson(String.valueOf(extrasMap.get("OBJ")), QuestionData.class);
                    Log.d("RxPermissions", "wh: " +datas.toString());
                    String doctorId = datas.getDoctorUserId();//医生ID
                    Intent intent1 = new Intent(context, Doc_infoActivity.class);
                    intent1.putExtra("doctorId", doctorId);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if (type.equals("95")) {//荣誉榜
                    QuestionData datas = new Gson().fromJson(String.valueOf(extrasMap.get("OBJ")), QuestionData.class);
                    Log.d("RxPermissions", "wh: " +datas.toString());
                    String doctorId = datas.getDoctorUserId();//医生ID
                    Intent intent1 = new Intent(context, HonorRollActivity.class);
                    intent1.putExtra("doctorId", doctorId);
                    intent1.putExtra("isNotify", true);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if (type.equals("35")) {
                    // Code "35" opens PublicActivity only for user type "0"; for user type "1" or
                    // a null type the tap does nothing.
                    String currentuserType = PreferenceManager.getInstance().getCurrentuserType();
                    if (currentuserType != null && currentuserType.equals("0")) {
                        Intent intent1 = new Intent(context, PublicActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                } else if (type.equals("36")) {
                    // Code "36" opens the friend-request list; its invite was stored when the
                    // notification arrived, in saveNotification.
                    Intent intent1 = new Intent(context, NewFriendsMsgActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }
        }
    }

    /**
     * Posts values to the default EventBus based on the type code; which subscribers react, and
     * what each integer means to them, is decided outside this method. For example, code "3" posts
     * IntValue 0, then 2, then 8, in that order. Codes "0", "1" through "5", "7", "8", "9", "10"
     * and "20" are handled; any other code posts nothing.
     */
    private void dispatchEvents(Map map) {
        String type= (String) map.get("ACTIVITY_MODEL");
        if(type!=null){
            if(type.equals("0")){

            }else if(type.equals("1")){
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(0));
            }else if(type.equals("2")){
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(0));
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(4));
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(8));
            }else if(type.equals("3")){
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(0));
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(2));
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(8));
            }else if(type.equals("4")){
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(0));
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(2));
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(8));
                // After the three IntValues, code "4" also parses "OBJ" as OrderPush and posts its
                // userId wrapped in a TextValue.
                OrderPush orderPush = new Gson().fromJson(String.valueOf(map.get("OBJ")), OrderPush.class);
                de.greenrobot.event.EventBus.getDefault().post(new TextValue(orderPush.getUserId()));
            }else if(type.equals("5")){
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(0));
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(6));
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(8));
            }else if (type.equals("10")){
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(100));
            }else if (type.equals("20")){
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(20));
            }else if (type.equals("7")){
                // Code "7" posts 102 when the payload user's usrType is "0" and 104 for every
                // other value.
                GenernalUser user= new Gson().fromJson(String.valueOf(map.get("OBJ")), GenernalUser.class);
                if (user.getUsrType().equals("0"))
                    de.greenrobot.event.EventBus.getDefault().post(new IntValue(102));
                else
                    de.greenrobot.event.EventBus.getDefault().post(new IntValue(104));
            }else if(type.equals("8")){
                // Codes "8" and "9" post the same value, 10.
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(10));
            }else if(type.equals("9")){
                de.greenrobot.event.EventBus.getDefault().post(new IntValue(10));
            }
        }
    }
    /**
     * Persists data that arrives with a notification before any event is posted. Two independent
     * if-chains run in turn: the first handles only codes "10" and "5", and the second always runs
     * as well. Because "10" and "5" match none of the named codes in the second chain, they also
     * fall through to its final branch and are saved as a News record. Codes "42", "52", "60",
     * "70", "80", "90" and "95" are stored nowhere.
     */
    private void saveNotification(Bundle bundle, Map map) {
        if (!map.isEmpty()) {

            String type = (String) map.get("ACTIVITY_MODEL");
            if (type == null) {
                return;
            }
            // Code "10" stores a user question only when its askQuestion text is non-blank after
            // trimming; an empty or whitespace-only question is dropped.
            if (type.equals("10")) {
                OrderNewsResult questionNews = new Gson().fromJson(String.valueOf(map.get("OBJ")), OrderNewsResult.class);
                if (questionNews.getQuestion().getAskQuestion() != null && !questionNews.getQuestion().getAskQuestion().trim().equals("")) {
                    UserQuestion userQuestion = questionNews.getQuestion();
                    // The sender's display name comes from the payload's userInfo, not from the
                    // question, and is copied onto the question before it is inserted.
                    userQuestion.setNickName(questionNews.getUserInfo().getUsrName());
                    YouYibilingDBManager.getInstance().addUserQuestion(userQuestion);
                }
            } else if (type.equals("5")) {
                String res = String.valueOf(map.get("OBJ"));
                // For code "5" the "OBJ" text is parsed as DocStatusResult, and its inner obj goes
                // to PreferenceManager only when both the result and obj are non-null.
                if (!TextUtils.isEmpty(res)) {
                    DocStatusResult result = new Gson().fromJson(res, DocStatusResult.class);
                    if (result != null && result.getObj() != null) {
                        PreferenceManager.getInstance().updateDocStatus(result.getObj());
                    }
                }
            }


            if (type.equals("8")) {// 总点赞数
                bundle.getString(JPushInterface.EXTRA_MESSAGE);
                // The JPush message id is copied onto the parsed record so the stored praise or
                // comment entry can be matched to this push.
                String messageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                PraiseComments comments = new Gson().fromJson(String.valueOf(map.get("OBJ")), PraiseComments.class);
                if (comments != null) {
                    comments.setMsgId(messageId);
                    comments.setPraiseBbs(comments.getPraiseBbs());
                    YouYibilingDBManager.getInstance().addNewPraiseComment(comments, 0);
                }
            } else if (type.equals("9")) { // 总评论数
                bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String messageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                PraiseComments comments = new Gson().fromJson(String.valueOf(map.get("OBJ")), PraiseComments.class);
                if (comments != null) {
                    comments.setMsgId(messageId);
                    comments.setCommentsBbs(comments.getCommentsBbs());
                    YouYibilingDBManager.getInstance().addNewPraiseComment(comments, 0);
                }

            } else if (type.equals("42") || type.equals("52") || type.equals("60") || type.equals("70") || type.equals("80") || type.equals("90") || type.equals("95")) {

            } else if (type.equals("36")) {//好友请求
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String messageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                InviteMessage msg = new Gson().fromJson(String.valueOf(map.get("OBJ")), InviteMessage.class);
                // An invite is considered only when its payload parses and names a sender in
                // "from".
                if (msg != null && !TextUtils.isEmpty(msg.getFrom())) {
                    boolean flag = true;
                    // Skips the invite when a stored invite from the same sender with no group id
                    // already exists, so repeated pushes for one friend request are saved once.
                    for (InviteMessage inviteMessage : AppManager2.getInstance().getInviteMessages()) {
                        if (inviteMessage.getFrom().equals(msg.getFrom()) && inviteMessage.getGroupId() == null) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        // A missing or non-positive timestamp is replaced with the current time so
                        // the stored invite can still be ordered by time.
                        if (msg.getTime() <= 0)
                            msg.setTime(System.currentTimeMillis());
                        msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
                        AppManager2.getInstance().saveInviteMessage(msg);
                        // After saving, an "action_contact_changed" broadcast goes out through
                        // AppManager2's broadcaster so contact screens can refresh.
                        Intent intent = new Intent("action_contact_changed");
                        AppManager2.getInstance().getBroadcaster().sendBroadcast(intent);
                    }
                }

            } else {
                // Every type not caught above, for example "1" to "5", "7", "10", "20" or any
                // unlisted code, is saved as a generic News entry; the message body is used first,
                // with the alert text as the fallback when the body is empty.
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                if (TextUtils.isEmpty(message)) {
                    message = bundle.getString(JPushInterface.EXTRA_ALERT);
                }
                String messageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                // Nothing is saved when the text or the message id is missing; both are needed to
                // build the record.
                if (message == null || messageId == null || type == null || message.equals("")) {

                } else {
                    // The entry is tagged with the current user's id and the local receive time,
                    // not with any time from the push.
                    String usr_Id = PreferenceManager.getInstance().getCurrentuserUsrid();
                    // The type text must be an integer: Integer.valueOf throws
                    // NumberFormatException for non-numeric codes. For example, code "3" with
                    // alert text "x" and message id "m1" is stored as News("m1", 3, ..., "x", now,
                    // userId).
                    News news = new News(messageId, Integer.valueOf(type), "健康助手", message, System.currentTimeMillis(), usr_Id);
                    YouYibilingDBManager.getInstance().saveNews(news);
                }

            }
        }
    }
    /**
     * Flattens only the top level of the extras JSON into a String-to-String map; getString turns
     * numbers and nested objects into their JSON text. For example,
     * {"ACTIVITY_MODEL":3,"OBJ":{"userId":"u1"}} gives ACTIVITY_MODEL "3" and OBJ
     * "{\"userId\":\"u1\"}", which is why callers parse "OBJ" again with Gson. Invalid JSON throws
     * JSONException, which onReceive catches.
     */
    public static Map parseExtrasJson(String extrasJson) throws JSONException {
        JSONObject extras = new JSONObject(extrasJson);
        Map<String,String> extrasMap=new HashMap<>();
        Iterator<String> keys=extras.keys();
        while (keys.hasNext()){
            String key=keys.next();
            extrasMap.put(key,extras.getString(key));
        }
        return extrasMap;
    }
}
