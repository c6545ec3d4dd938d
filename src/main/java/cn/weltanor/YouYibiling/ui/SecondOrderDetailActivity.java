/*
 * Shows one order's details, picks which action buttons the current user sees, and sends the
 * follow-up requests those buttons start. onCreate reads the order number and id from the intent,
 * binds the views and calls loadOrderDetail. Its main-thread callback stores orderInfo and
 * totalMoneyText and lays out the screen by order type, by whether the current user is the order's
 * doctor, and by status and acceptFlag. The click handlers then read that stored state: agree
 * starts the SMS payment flow, confirm and disagree open dialogs whose background threads post to
 * the server and update the buttons on success, and appraise hands a copy of the order to
 * CommentActivity. Posted DefaultFlag events relabel btn_yes, and successful updates post
 * PrivateFlag events.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.DefaultFlag;
import cn.weltanor.YouYibiling.event.PrivateFlag;
import cn.weltanor.YouYibiling.domain.OrderListInfo;
import cn.weltanor.YouYibiling.widget.SmsCodeDialog;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.ItemOrderDetailResult;
import cn.weltanor.base.yybl.domain.OrderInfo;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import de.greenrobot.event.EventBus;

/**
 * The annotation names the same layout that onCreate also passes to setContentView.
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_second_order_detail)
public class SecondOrderDetailActivity extends MBaseActivity{
    /**
     * Order number from the intent extra "orderNumber"; it is used to fetch the details and is
     * passed to the payment code dialog.
     */
    private String orderNumber;
    /**
     * Null until loadOrderDetail succeeds; disagree, openCommentPage and showConfirmDialog read it
     * without a check, so they depend on a successful load first.
     */
    private OrderInfo orderInfo;
    /**
     * String form of getTotalMoney(), used in the payment dialog title, unlike the whole-number
     * text shown in tv_money.
     */
    private String totalMoneyText;
    /**
     * Id from the intent extra "orderId"; only cancelOrder uses it, while the confirm request
     * sends orderInfo.getId() instead.
     */
    private String orderId;
    private String userType;
    @Bind(R.id.btn_confirm)
    FButton btn_confirm;
    @Bind(R.id.title_bar)
    EaseTitleBar title_bar;
    @Bind(R.id.iv_head)
    ImageView iv_head;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_confirm)
    TextView tv_confirm;
    @Bind(R.id.tv_createtime)
    TextView tv_createtime;
    @Bind(R.id.tv_type)
    TextView tv_type;
    @Bind(R.id.tv_time)
    TextView tv_time;
    @Bind(R.id.tv_money)
    TextView tv_money;
    @Bind(R.id.btn_yes)
    FButton btn_yes;
    @Bind(R.id.btn_no)
    FButton btn_no;
    @Bind(R.id.btn_appraise)
    FButton btn_appraise;
    @Bind(R.id.ll_doctorreply)
    LinearLayout ll_doctorreply;
    @Bind(R.id.ll_createtime)
    LinearLayout ll_createtime;
    @Bind(R.id.ll_appraise)
    LinearLayout ll_appraise;
    @Bind(R.id.ll_confirm)
    LinearLayout ll_confirm;
    @Bind(R.id.ll_time)
    LinearLayout ll_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_order_detail);
        // Registering here and unregistering in onDestroy keeps onEventMainThread receiving
        // DefaultFlag posts for the whole life of the screen.
        EventBus.getDefault().register(this);
        orderNumber = getIntent().getStringExtra("orderNumber");
        orderId = getIntent().getStringExtra("orderId");
        // Binding must follow setContentView, because the views are looked up in the content view.
        // It must also come before loadOrderDetail, whose callback writes to them.
        ButterKnife.bind(this);
        userType = PreferenceManager.getInstance().getCurrentuserType();
        String currentuserUsrid = PreferenceManager.getInstance().getCurrentuserUsrid();
        loadOrderDetail();
    }
    /**
     * EventBus calls this on the main thread for each posted DefaultFlag. A false flag changes
     * nothing; true turns btn_yes into a disabled white "已支付" label and hides btn_no.
     */
    public void onEventMainThread(DefaultFlag event) {
        boolean isFlag = event.isFlag();
        if (isFlag == true){
            btn_yes.setText("已支付");
            btn_yes.setEnabled(false);
            btn_yes.setBackgroundColor(getResources().getColor(R.color.color_white));
            btn_yes.setTextColor(getResources().getColor(R.color.black_deep));
            btn_no.setVisibility(View.GONE);

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void initView() {

    }
    /**
     * Formats epoch milliseconds as year-month-day hour:minute in the device's default time zone.
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared.
     */
    private String formatDate(Long time){
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return simpleDateFormat.format(date);
    }
    /**
     * Shows a progress dialog that a touch outside cannot close. It fetches the order by
     * orderNumber on an io thread and handles the result on the main thread, where the views may
     * be changed.
     */
    private void loadOrderDetail(){
        final ProgressDialog progressDialog = new ProgressDialog(SecondOrderDetailActivity.this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        YouYibilingFactory.getYYBLSingeleton().findByOrderNo(orderNumber).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the dialog is closed, the user sees a toast and the screen
                        // closes, so orderInfo is never used while null.
                        progressDialog.dismiss();
                        Toast.makeText(SecondOrderDetailActivity.this,"获取订单数据失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Observer is raw, so onNext receives Object and casts it to
                        // ItemOrderDetailResult.
                        showOrderDetail((ItemOrderDetailResult) o);

                    }
                    // Runs on the main thread for the loaded result and dismisses the dialog first
                    // in both outcomes. A result that is not successful shows the same failure
                    // toast as onError and closes the screen.
                    public  void showOrderDetail(ItemOrderDetailResult itemOrderDetailResult){

                        progressDialog.dismiss();
                        if (itemOrderDetailResult.isSuccess()){
                            // Kept in fields because the click handlers act on this order and its
                            // amount later.
                            orderInfo = itemOrderDetailResult.getOrderInfo();
                            totalMoneyText = String.valueOf(orderInfo.getTotalMoney());
                            String orderName = orderInfo.getOrderType();
                            // The order date is cast to Double, so a value of another type throws
                            // ClassCastException here; null passes and is handled below.
                            Double orderDate = (Double) orderInfo.getOrderDate();
                            int status = orderInfo.getStatus();
                            int orderAppraised = orderInfo.getOrderAppraised();
                            int acceptFlag = orderInfo.getAcceptFlag();
                            int orderCallMin = orderInfo.getOrderCallMin();
                            // The (int) cast drops any fraction, so a total of 19.9 would be shown
                            // as "19元" while totalMoneyText keeps the fraction.
                            int totalMoney = (int) orderInfo.getTotalMoney();
                            String doctorId = orderInfo.getDoctorId();
                            String currentuserUsrid = PreferenceManager.getInstance().getCurrentuserUsrid();
                            // A call length of 0 hides the whole length row; 15, for example,
                            // shows "15分钟".
                            if (orderInfo.getOrderCallMin() != 0) {
                                tv_time.setText(orderCallMin + "分钟");
                            }else {
                                ll_time.setVisibility(View.GONE);
                            }
                            //订单创建时间
                            if (orderDate != null) {
                                // The Double is turned into text, parsed back and cast to long, so
                                // 1.5E12 becomes 1500000000000 milliseconds before formatting.
                                tv_createtime.setText(formatDate((long) Double.parseDouble(String.valueOf(orderDate))));
                            }else {
                                ll_createtime.setVisibility(View.GONE);
                            }

                            // Order types are tried in turn: the two codes from string resources,
                            // then AppManager2's banner-or-medal and gift checks. Each branch sets
                            // the title, icon, type name and amount; when none matches, these keep
                            // the layout's defaults. orderName must not be null, since equals is
                            // called on it.
                            if (orderName.equals(getResources().getString(R.string.comment_code_shipin))) {
                                title_bar.setTitle("视频咨询");
                                iv_head.setBackgroundResource(R.drawable.shipin);
                                tv_type.setText(orderInfo.getOrderName());
                                tv_money.setText(totalMoney + "元");
                            } else if (orderName.equals(getResources().getString(R.string.comment_code_yuyin))) {
                                title_bar.setTitle(getResources().getString(R.string.comment_name_yuyin));
                                iv_head.setBackgroundResource(R.drawable.shape_yuyin);
                                tv_type.setText(orderInfo.getOrderName());
                                tv_money.setText(totalMoney + "元");
                            } else if (AppManager2.getInstance().isBannerOrMedal(SecondOrderDetailActivity.this, orderInfo.getOrderType())) {
                                title_bar.setTitle("锦旗或勋章");
                                iv_head.setBackgroundResource(R.drawable.pinglun_songjinqi);
                                tv_type.setText(orderInfo.getOrderName());
                                tv_money.setText(totalMoney + "元");
                            } else if (AppManager2.getInstance().isGift(orderInfo.getOrderType())) {
                                title_bar.setTitle("土特产");
                                iv_head.setBackgroundResource(R.drawable.ic_gift_sp);
                                tv_type.setText(orderInfo.getOrderName());
                                tv_money.setText(totalMoney + "元");
                            }
                            // When the current user id equals the order's doctorId, the screen
                            // shows the user's name and the accept or cancel state; otherwise it
                            // shows the doctor's name and the other side's actions.
                            if (doctorId.equals(currentuserUsrid)) {
                                tv_name.setText(itemOrderDetailResult.getOrderInfo().getUserName());
                                // status 99 is checked before acceptFlag, so it wins whatever
                                // acceptFlag holds. Each settled state turns btn_yes into a
                                // disabled white label and hides btn_no.
                                if (orderInfo.getStatus() == 99) {
                                    btn_yes.setText("订单已取消");
                                    btn_yes.setEnabled(false);
                                    btn_yes.setBackgroundColor(getResources().getColor(R.color.color_white));
                                    btn_yes.setTextColor(getResources().getColor(R.color.black_deep));
                                    btn_no.setVisibility(View.GONE);

                                } else if (orderInfo.getAcceptFlag() == 1) {
                                    // Only when status is also 1 does ll_confirm appear with the
                                    // seven-day automatic transfer notice; otherwise just the
                                    // accepted label is shown.
                                    if (orderInfo.getStatus() == 1){
                                        btn_yes.setText("已接单");
                                        btn_yes.setEnabled(false);
                                        btn_yes.setBackgroundColor(getResources().getColor(R.color.color_white));
                                        btn_yes.setTextColor(getResources().getColor(R.color.black_deep));
                                        btn_no.setVisibility(View.GONE);
                                        ll_confirm.setVisibility(View.VISIBLE);
                                        tv_confirm.setText("对方已支付，7天未确认，费用自动转到您的账户");
                                    }
                                    else {
                                        btn_yes.setText("已接单");
                                        btn_yes.setEnabled(false);
                                        btn_yes.setBackgroundColor(getResources().getColor(R.color.color_white));
                                        btn_yes.setTextColor(getResources().getColor(R.color.black_deep));
                                        btn_no.setVisibility(View.GONE);
                                    }

                                } else if (orderInfo.getAcceptFlag() == 99) {
                                    btn_yes.setText("订单已取消");
                                    btn_yes.setEnabled(false);
                                    btn_yes.setBackgroundColor(getResources().getColor(R.color.color_white));
                                    btn_yes.setTextColor(getResources().getColor(R.color.black_deep));
                                    btn_no.setVisibility(View.GONE);
                                } else if (orderInfo.getAcceptFlag() == 2) {
                                    btn_yes.setText("交易完成");
                                    btn_yes.setEnabled(false);
                                    btn_yes.setBackgroundColor(getResources().getColor(R.color.color_white));
                                    btn_yes.setTextColor(getResources().getColor(R.color.black_deep));
                                    btn_no.setVisibility(View.GONE);
                                    ll_confirm.setVisibility(View.VISIBLE);
                                    tv_confirm.setText("对方已确认，费用已转到您的账户");
                                } else {
                                    // Any other acceptFlag leaves both buttons active; disagree
                                    // later matches btn_no's text against the exact "取消订单" set
                                    // here.
                                    btn_yes.setVisibility(View.VISIBLE);
                                    btn_no.setVisibility(View.VISIBLE);
                                    btn_yes.setText("确认接单");
                                    btn_no.setText("取消订单");
                                }
                            } else {
                                tv_name.setText(itemOrderDetailResult.getOrderInfo().getDoctorName());

                                // On this side status 99 again comes first. Next comes status 1
                                // with a type that AppManager2.canAppraise accepts: it hides every
                                // action area and shows a disabled completed label before
                                // acceptFlag is looked at.
                                if (status == 99) {
                                    btn_yes.setText("订单已取消");
                                    btn_yes.setEnabled(false);
                                    btn_yes.setBackgroundColor(getResources().getColor(R.color.color_white));
                                    btn_yes.setTextColor(getResources().getColor(R.color.black_deep));
                                    btn_no.setVisibility(View.GONE);
                                }
                                else if (orderInfo.getStatus()==1 && AppManager2.getInstance().canAppraise(SecondOrderDetailActivity.this,orderInfo.getOrderType())){
                                    ll_appraise.setVisibility(View.GONE);
                                    btn_appraise.setVisibility(View.GONE);
                                    ll_doctorreply.setVisibility(View.GONE);
                                    ll_confirm.setVisibility(View.GONE);
                                    btn_yes.setVisibility(View.VISIBLE);
                                    btn_yes.setText("订单已完成");
                                    btn_yes.setEnabled(false);
                                    btn_yes.setBackgroundColor(getResources().getColor(R.color.color_white));
                                    btn_yes.setTextColor(getResources().getColor(R.color.black_deep));
                                    btn_no.setVisibility(View.GONE);
                                }
                                else if (acceptFlag == 1) {

                                    // Reached only when the status-1 branch above did not match,
                                    // for example status 1 with a type canAppraise rejects;
                                    // btn_confirm then replaces both yes and no buttons. With
                                    // acceptFlag 1 and any other status, nothing changes here.
                                    if (status == 1) {
                                        btn_confirm.setVisibility(View.VISIBLE);
                                        ll_confirm.setVisibility(View.VISIBLE);
                                        btn_yes.setVisibility(View.GONE);
                                        btn_no.setVisibility(View.GONE);
                                    }

                                } else if (acceptFlag == 2) {
                                    // acceptFlag 2 first shows ll_doctorreply. Unless
                                    // orderAppraised is 1, it then swaps that for the appraisal
                                    // area, with btn_appraise as the only action.
                                    ll_doctorreply.setVisibility(View.VISIBLE);
                                    btn_yes.setVisibility(View.GONE);
                                    if (orderAppraised != 1) {
                                        ll_appraise.setVisibility(View.VISIBLE);
                                        ll_doctorreply.setVisibility(View.GONE);
                                        ll_confirm.setVisibility(View.GONE);
                                        btn_yes.setVisibility(View.GONE);
                                        btn_no.setVisibility(View.GONE);
                                        btn_appraise.setVisibility(View.VISIBLE);
                                    }

                                } else if (acceptFlag == 99) {
                                    btn_yes.setText("对方拒绝了你的订单请求");
                                    btn_yes.setEnabled(false);
                                    btn_yes.setBackgroundColor(getResources().getColor(R.color.color_white));
                                    btn_yes.setTextColor(getResources().getColor(R.color.black_deep));
                                    btn_no.setVisibility(View.GONE);
                                } else {
                                    // Any other acceptFlag, such as 0, shows ll_doctorreply and
                                    // hides btn_yes.
                                    ll_doctorreply.setVisibility(View.VISIBLE);
                                    btn_yes.setVisibility(View.GONE);

                                }
                            }
                        }else {
                            Toast.makeText(SecondOrderDetailActivity.this,"获取订单数据失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });

    }
    /**
     * Starts the payment flow for the loaded order; totalMoneyText is still null if the detail
     * load has not succeeded.
     */
    public void agree(View view){
        Toast.makeText(SecondOrderDetailActivity.this,"用户支付订单", Toast.LENGTH_SHORT).show();
        sendPaySms(orderNumber,totalMoneyText);

    }
    /**
     * Opens the comment page with a copy of orderInfo, then closes this screen.
     */
    public void appraise(View view){
        openCommentPage();

    }
    /**
     * Asks for confirmation before the confirm request is sent.
     */
    public void confirm(View view){
        showConfirmDialog();

    }
    public void disagree(View view){
        // Decides by btn_no's current label. The cancel dialog opens only for the exact "取消订单"
        // label, and only when the order's userId equals the current user id. Any other label
        // shows a toast and sends nothing. orderInfo must be loaded, since its userId is read
        // here.
        String noState = String.valueOf(btn_no.getText());
        String serverTextUse = orderInfo.getUserId();
        String currentuserUsrid = PreferenceManager.getInstance().getCurrentuserUsrid();
        if (noState.equals("取消订单")){
            if (serverTextUse.equals(currentuserUsrid)){
                showCancelDialog();
            }
        }else {
            Toast.makeText(SecondOrderDetailActivity.this,"同意退款", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the confirmation dialog from order_dialog. Pressing confirm starts the cancel request
     * on a new thread, because cancelOrder blocks on the network, and closes the dialog at once
     * without waiting for the answer.
     */
    private void showCancelDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(SecondOrderDetailActivity.this).create();
        View view  = LayoutInflater.from(SecondOrderDetailActivity.this).inflate(R.layout.order_dialog,null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("确认取消该次订单吗");
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        confirm_btn.setText("确定");
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A false result (HTTP 500) and an IOException both leave the screen
                            // unchanged; the exception is only printed.
                            boolean result = cancelOrder(orderId);
                            if (result){
                                // Views may only be changed on the main thread, so the success
                                // update is posted back with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SecondOrderDetailActivity.this,"取消订单成功", Toast.LENGTH_SHORT).show();
                                        // PrivateFlag(true) goes to other EventBus subscribers;
                                        // this activity only handles DefaultFlag, so it does not
                                        // receive it.
                                        EventBus.getDefault().post(new PrivateFlag(true));
                                        btn_no.setText("订单已取消");
                                        btn_no.setEnabled(false);
                                        btn_no.setBackgroundColor(getResources().getColor(R.color.color_white));
                                        btn_no.setTextColor(getResources().getColor(R.color.black_deep));
                                        btn_yes.setVisibility(View.GONE);
                                        ll_doctorreply.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                dialog.dismiss();
            }
        });
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        cancel_btn.setText("不取消了");
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();

    }
    /**
     * Copies each field the comment page reads from orderInfo into an OrderListInfo.RowsEntity and
     * sends it as the "RowsEntity" extra. A field left out here reaches CommentActivity unset.
     */
    private void openCommentPage() {
        Toast.makeText(SecondOrderDetailActivity.this,"用户评价", Toast.LENGTH_SHORT).show();
        OrderListInfo.RowsEntity rowsEntity = new OrderListInfo.RowsEntity();
        rowsEntity.setAcceptFlag(orderInfo.getAcceptFlag());
        rowsEntity.setCreateTime(orderInfo.getCreateTime());
        rowsEntity.setDoctorId(orderInfo.getDoctorId());
        rowsEntity.setDoctorSex(orderInfo.getDoctorSex());
        rowsEntity.setDoctorName(orderInfo.getDoctorName());
        rowsEntity.setId(orderInfo.getId());
        rowsEntity.setNeedPayMony(orderInfo.getNeedPayMony());
        rowsEntity.setOrderAppraised(orderInfo.getOrderAppraised());
        rowsEntity.setOrderCallMin(orderInfo.getOrderCallMin());
        rowsEntity.setOrderDate(orderInfo.getOrderDate());
        rowsEntity.setOrderMemo(orderInfo.getOrderMemo());
        rowsEntity.setOrderMoney(orderInfo.getOrderMoney());
        rowsEntity.setOrderName(orderInfo.getOrderName());
        rowsEntity.setOrderNo(orderInfo.getOrderNo());
        rowsEntity.setOrderType(orderInfo.getOrderType());
        rowsEntity.setTotalMoney(orderInfo.getTotalMoney());
        rowsEntity.setStatus(orderInfo.getStatus());
        rowsEntity.setOrderOff(orderInfo.getOrderOff());
        rowsEntity.setPayDate(orderInfo.getPayDate());
        rowsEntity.setPsmTotal(orderInfo.getPsmTotal());
        rowsEntity.setUsePocketMoney(orderInfo.getUsePocketMoney());
        rowsEntity.setUseRepMoney(orderInfo.getUseRepMoney());
        rowsEntity.setUserId(orderInfo.getUserId());
        rowsEntity.setUserName(orderInfo.getUserName());
        rowsEntity.setUserSex(orderInfo.getUserSex());
        Intent intent = new Intent(SecondOrderDetailActivity.this,CommentActivity.class);
        intent.putExtra("RowsEntity",rowsEntity);
        startActivity(intent);
        // finish() closes this screen once CommentActivity starts, so going back from that page
        // does not return here.
        finish();
    }
    /**
     * Uses the same dialog layout as the cancel flow. Confirming sends acceptFlag 2 with the order
     * id and doctor id on a background thread and closes the dialog immediately.
     */
    private void showConfirmDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(SecondOrderDetailActivity.this).create();
        View view  = LayoutInflater.from(SecondOrderDetailActivity.this).inflate(R.layout.order_dialog,null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("确认医生已提供了这次服务吗");
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        confirm_btn.setText("确定");
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean result = updateAcceptFlag(2,orderInfo.getId(),orderInfo.getDoctorId());
                            if (result){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SecondOrderDetailActivity.this,"用户确认成功", Toast.LENGTH_SHORT).show();
                                        // On success the change is posted as PrivateFlag(true) and
                                        // btn_confirm becomes a disabled white label. orderInfo is
                                        // not reloaded, so it still holds the earlier acceptFlag.
                                        EventBus.getDefault().post(new PrivateFlag(true));
                                        btn_confirm.setText("已确认");
                                        btn_confirm.setEnabled(false);
                                        btn_confirm.setBackgroundColor(getResources().getColor(R.color.color_white));
                                        btn_confirm.setTextColor(getResources().getColor(R.color.black_deep));
                                        btn_yes.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                dialog.dismiss();
            }
        });
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        cancel_btn.setText("取消");
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();

    }
    /**
     * Does nothing unless a current account is stored. The SMS code is requested for the current
     * user id, not for the order. orderNo and amount only go into the SmsCodeDialog, whose title
     * embeds the amount, so "19.9" gives "支付19.9元".
     */
    private void sendPaySms(final String orderNo, final String amount) {
        if (PreferenceManager.getInstance().getCurrentuserAccount() != null) {

            final ProgressDialog progressDialog = new ProgressDialog(SecondOrderDetailActivity.this);
            progressDialog.setMessage("正在发送短信验证码...");
            progressDialog.show();
            String currentuserUsrid = PreferenceManager.getInstance().getCurrentuserUsrid();
            YouYibilingFactory.getYYBLSingeleton().getSmsCodeByUserId(currentuserUsrid).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The progress dialog is dismissed only while it is still showing, in
                            // this path and in the result path alike.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(SecondOrderDetailActivity.this, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Observer delivers Object, so the result is cast to
                            // SmsOrPayResult here.
                            showSmsResult((SmsOrPayResult) o);
                        }

                        public void showSmsResult(SmsOrPayResult smsOrPayResult) {
                            if (!smsOrPayResult.isSuccess()) {
                                Toast.makeText(SecondOrderDetailActivity.this, smsOrPayResult.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // SmsCodeDialog shows its code window as it is built; here it is
                            // only configured.
                            SmsCodeDialog dialog = new SmsCodeDialog(SecondOrderDetailActivity.this, orderNo);
                            dialog.setRedirectAction("yuejian");
                            dialog.setTitle("支付" + amount + "元");
                        }
                    });
        }
    }
    /**
     * Posts the order id to the cancel endpoint and runs synchronously, so never call it on the
     * main thread. HTTP 500 returns false; other failure codes throw.
     */
    private boolean cancelOrder(String orderId) throws IOException {
        OkHttpClient okHttpClient = OkHttpClientManager.getInstance().getClient();
        // The server receives the order id as the single form field "id".
        RequestBody formBody = new FormBody.Builder().add("id", orderId).build();
        Call getOrder = okHttpClient.newCall(new Request.Builder().url(YouYibilingConstant.CANCELORDER).post(formBody).build());
        // execute() blocks the calling thread until the response arrives, which is why
        // showCancelDialog runs this on its own thread.
        Response response =  getOrder.execute();
        if (response.isSuccessful()) {
            // string() reads and consumes the body; the text is only logged, so any successful
            // status counts as success whatever the body says.
            Log.e("CommentActivity", response.body().string());
            return true;
        } else if (response.code() == 500) {
            return false;

        } else {
            throw new IOException("Unexpected code " + response);
        }
    }
    /**
     * Sets acceptFlag on the order for the given doctor. Blocking; HTTP 500 returns false, and
     * other failure codes throw.
     */
    private boolean updateAcceptFlag(int acceptFlag, String id, String doctorId) throws IOException {
        OkHttpClient okHttpClient = OkHttpClientManager.getInstance().getClient();
        // The flag is sent as text, so 2 becomes "2", alongside the order id and doctor id.
        RequestBody formBody = new FormBody.Builder()
                .add("id", id)
                .add("acceptFlag", acceptFlag + "")
                .add("doctorId", doctorId)
                .build();
        Call getOrder = okHttpClient.newCall(new Request.Builder().url(YouYibilingConstant.UPDATEACCEPTFLAG).post(formBody).build());
        Response response = getOrder.execute();
        // As in cancelOrder, any successful status counts as success; the body is only logged.
        if (response.isSuccessful()) {
            Log.e("CommentActivity", response.body().string());
            return true;
        } else if (response.code() == 500) {
            return false;
        } else {
            throw new IOException("Unexpected code " + response);
        }
    }
}
