/*
 * Confirms an expert-appointment order placed outside the hospital. onCreate starts two background
 * loads: one fetches the user's balance into balance, and one fetches the doctor's details and
 * service prices into unitPrice and serviceEnabled. Each load writes its results on the UI thread
 * through runOnUiThread. The add and remove buttons change durationMinutes and quantity together
 * in 30-minute units. The submit handler reads balance, userAccount and serviceEnabled, then calls
 * submitOrder, which rebuilds the start time from the date and time views and sends the order
 * through an Rx call observed on the main thread.
 */
package cn.weltanor.YouYibiling.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.weltanor.YouYibiling.LocalStore;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.Money;
import cn.weltanor.base.yybl.domain.SaveOrder;
import cn.weltanor.base.yybl.domain.ServicePriceInfo;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.util.DateUtils;
import com.google.gson.Gson;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 院外就诊（专家约见）订单确认界面
 */
@ActivityFragmentInject(
        contentViewId = R.layout.outsidehospital)
public class OutSideHostpitalActivity extends MBaseActivity {
    /**
     * 可用余额
     */
    private double balance;
    /**
     * 就诊医院
     */
    private TextView hospitalView;
    /**
     * 就诊专业
     */
    private TextView majorView;
    /**
     * 就诊医生
     */
    private TextView docNameView;
    /**
     * 就诊人
     */
    private TextView patientView;
    /**
     * 就诊费用
     */
    private TextView amountView;
    /**
     * 就诊时长
     */
    private TextView durationView;
    /**
     * 增加就诊时长的按钮
     */
    private Button addMoneyButton;
    /**
     * 减少就诊时长的按钮
     */
    private Button downMoneyButton;
    /**
     * 显示当前选择的就诊日期
     */
    private TextView dateView;
    /**
     * 显示当前选择的就诊时间
     */
    private TextView timeView;
    /**
     * 选定的年份
     */
    private int year;
    /**
     * 选定的月份
     */
    private int month;
    /**
     * 选定的天
     */
    private int day;
    /**
     * 选定的小时
     */
    private int hour;
    /**
     * 选定的分钟
     */
    private int minute;
    /**
     * 标识当前医生是否开通本项服务
     */
    boolean  serviceEnabled=false;
    /**
     * 医生ID
     */
    String doctorId;
    /**
     * 当前已选择时长
     */
    private int durationMinutes=30;
    /**
     * 数量
     */
    private int quantity=1;
    /**
     * 单价
     */
    double unitPrice;
    /**
     * 用户账号
     */
    String userAccount;
    /**
     * 启动本界面的Intent
     */
    Intent intent;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setupViews runs, because every findViewById there
        // depends on it.
        setContentView(R.layout.outsidehospital);
        //加载用户余额
        loadUserMoney();
        // setupViews must run before the default date and time are written just below, since
        // dateView and timeView are only assigned there.
        setupViews();
        //设置当前日期和时间
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog uses, so month is
        // stored as is and 1 is added only for display; for example, month 2 is shown as 3.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour=calendar.get(Calendar.HOUR_OF_DAY);
        // These fields stay at the moment the screen opened: the picker listeners change only the
        // text views, so date validation and picker defaults always refer to this instant.
        minute=calendar.get(Calendar.MINUTE);
        //显示默认就诊时间
        dateView.setText(year+"-"+(month+1)+"-"+day);
        // Minutes are zero-padded and hours are not, so 9:05 appears as "9:05".
        timeView.setText(formatTime(hour,minute));
        /**获取传递过来数据**/
        intent=getIntent();
        // If doctorId is null, loadDoctorInfo skips both network calls and the doctor fields stay
        // blank.
        doctorId = intent.getStringExtra("doctorId");
        //判断是否绑定手机
        userAccount= PreferenceManager.getInstance().getCurrentuserAccount();
        // Only a warning here; submitting is blocked later in the submit handler while userAccount
        // stays null.
        if(userAccount==null){
            Toast.makeText(OutSideHostpitalActivity.this,"请先绑定手机",Toast.LENGTH_SHORT).show();
        }
        //加载医生数据
        loadDoctorInfo(doctorId);
    }
    private DatePickerDialog.OnDateSetListener dateSetListener=new DatePickerDialog.OnDateSetListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Accepts the picked date only if it is not earlier than the stored date. The year
            // must not be earlier, the month must not be earlier unless the year is later, and the
            // day must not be earlier when year and month match. With stored month 4 day 10,
            // picking month 4 day 9 of the same year fails the third clause, while month 0 of the
            // next year passes.
            if(OutSideHostpitalActivity.this.year<=year&&(OutSideHostpitalActivity.this.month<=monthOfYear||OutSideHostpitalActivity.this.year!=year)
                    &&(OutSideHostpitalActivity.this.year!=year||OutSideHostpitalActivity.this.month!=monthOfYear||OutSideHostpitalActivity.this.day<=dayOfMonth)){
                // Only the view text changes, so submitOrder reads the chosen date back from
                // dateView rather than from the fields.
                dateView.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
            }else{
                Toast.makeText(OutSideHostpitalActivity.this,"日期选择错误",Toast.LENGTH_LONG).show();
            }
        }
    };
    private TimePickerDialog.OnTimeSetListener timeSetListener=new TimePickerDialog.OnTimeSetListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // No check here; a start time earlier than now is rejected in submitOrder when the
            // order is sent.
            timeView.setText(formatTime(hourOfDay,minute));
        }
    };

    private String formatTime(int hourOfDay,int minute){
        // Example: formatTime(14, 7) gives "14:07" and formatTime(9, 30) gives "9:30".
        return hourOfDay+":"+(minute<10?("0"+minute):(""+minute));
    }

    /**
     * Left empty; views are looked up in setupViews, which onCreate calls directly.
     */
    @Override
    protected void initView() {

    }
    /**加载医生信息**/
    private void loadDoctorInfo(final String docId) {
        // The dialog is dismissed on the UI thread by whichever branch below handles the outcome.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Both requests block, so they run on a plain worker thread and every view update is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(docId!=null){
                        String doctorResult = YouYibilingConstant.DoctorInfo(docId);
                        String serviceResult = YouYibilingConstant.Getdoctorserivce(docId);
                        final DoctorInfo doctorInfo = new Gson().fromJson(doctorResult,DoctorInfo.class);
                        final ServicePriceInfo servicePriceInfo = new Gson().fromJson(serviceResult, ServicePriceInfo.class);
                        // Turning a null parse result into an IOException routes it to the single
                        // catch below, which shows the failure toast.
                        if (doctorInfo == null || servicePriceInfo == null || servicePriceInfo.getRows() == null) {
                            throw new IOException("empty response");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the doctor record has no id, the three doctor views stay
                                // empty but the price rows are still processed.
                                if(doctorInfo.getId()!=null){
                                    hospitalView.setText(doctorInfo.getHospital());
                                    majorView.setText(doctorInfo.getMajor());
                                    docNameView.setText(doctorInfo.getUserName());
                                }
                                patientView.setText(PreferenceManager.getInstance().getUserNickName());
                                // 加载服务价格信息
                                if(servicePriceInfo.getRows().size()!=0){
                                    if(dialog.isShowing()){
                                        dialog.dismiss();
                                    }
                                    for(int i=0;i<servicePriceInfo.getRows().size();i++){
                                        // "141" is the same service code that submitOrder sends.
                                        // The loop does not break, so if several rows carry that
                                        // code the last one sets the price. If rows exist but none
                                        // matches, serviceEnabled stays false and submission is
                                        // refused.
                                        if("141".equals(servicePriceInfo.getRows().get(i).getServiceCode())){
                                            unitPrice=servicePriceInfo.getRows().get(i).getUnitPrice();
                                            // Shows the single-unit price; later presses of the
                                            // add or remove buttons replace it with unitPrice
                                            // times quantity.
                                            amountView.setText(String.valueOf(servicePriceInfo.getRows().get(i).getUnitPrice()));
                                            serviceEnabled=true;
                                        }
                                    }
                                }else{
                                    // Already on the UI thread here, so runOnUiThread runs this
                                    // block immediately rather than posting it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(dialog.isShowing()){
                                                dialog.dismiss();
                                            }
                                            serviceEnabled=false;
                                            Toast.makeText(OutSideHostpitalActivity.this,"医生没有开通此服务",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    // Any failure lands here, including network errors, JSON parse exceptions and
                    // the IOException thrown above.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                            Toast.makeText(OutSideHostpitalActivity.this,"加载失败...",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    /**加载用户的余额信息**/
    private void loadUserMoney() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The balance lookup is keyed by the stored user id, not by userAccount.
                    String result = YouYibilingConstant.GetUserMoney(PreferenceManager.getInstance().getCurrentuserUsrid());
                    final Money money = new Gson().fromJson(result, Money.class);
                    if (money == null) {
                        throw new IOException("empty response");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void run() {
                            // balance becomes the first row's rmbMoney only on success. Otherwise
                            // it keeps its default of 0, so the submit check rejects any positive
                            // unit price.
                            if(money.isSuccess()){
                                if(dialog.isShowing()){
                                    dialog.dismiss();
                                }
                                balance=money.getRows().get(0).getRmbMoney();
                            }else{
                                if(dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                            Toast.makeText(OutSideHostpitalActivity.this,"加载数据失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    /**加载页面控件、绑定事件**/
    private void setupViews() {
        FButton submit = (FButton) findViewById(R.id.btn_ok);
        amountView = (TextView) findViewById(R.id.tv_number);
        durationView = (TextView) findViewById(R.id.tv_timehour);
        patientView = (TextView) findViewById(R.id.tv_patient);
        majorView = (TextView) findViewById(R.id.tv_major);
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        docNameView = (TextView) findViewById(R.id.tv_docname);
        dateView=(TextView) findViewById(R.id.tv_date);
        timeView=(TextView) findViewById(R.id.tv_time);
        addMoneyButton = (Button) findViewById(R.id.btn_addmoney);
        downMoneyButton = (Button) findViewById(R.id.btn_downmoney);
        // Each press adds one 30-minute unit, keeping durationMinutes equal to 30 times quantity.
        // With unitPrice 50, two presses give duration 90, quantity 3 and amount "150.0".
        addMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //就诊时长加30分钟，按单价重新计算费用
                durationMinutes=durationMinutes+30;
                quantity=quantity+1;
                durationView.setText(""+durationMinutes);
                amountView.setText(""+(unitPrice*quantity));
            }
        });
        downMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //就诊时长减30分钟，按单价重新计算费用
                if(durationMinutes>30) {
                    durationMinutes = durationMinutes - 30;
                    quantity=quantity-1;
                    durationView.setText(""+durationMinutes);
                    amountView.setText(""+(unitPrice*quantity));
                }else{
                    Toast.makeText(OutSideHostpitalActivity.this,"抱歉，时间不能低于30分钟",Toast.LENGTH_SHORT).show();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交订单操作
                if(balance<unitPrice){
                    Toast.makeText(OutSideHostpitalActivity.this,"您的余额不足以支付本次消费！请充值",Toast.LENGTH_SHORT).show();
                }else{
                    if(userAccount!=null){
                        if(serviceEnabled){
                            //保存订单
                            try {
                                submitOrder();
                            } catch (ParseException e) {
                                // A date string that cannot be parsed is only logged here, and no
                                // message is shown to the user.
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(OutSideHostpitalActivity.this,"该医生暂未开通此项服务，请重新选择",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(OutSideHostpitalActivity.this,"请先绑定手机",Toast.LENGTH_SHORT).show();
                        //开启页面绑定手机
                        startActivity(new Intent(OutSideHostpitalActivity.this, BindingPhoneActivity.class));
                        finish();
                    }
                }
            }
        });
        //选择日期
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the creation-time date, because the fields are never updated
                // by earlier picks.
                DatePickerDialog dialog = new DatePickerDialog(OutSideHostpitalActivity.this,dateSetListener,year,month,day);
                dialog.show();
            }
        });
        //选择时间
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument selects 24-hour mode, matching the HH hour field that
                // submitOrder parses.
                TimePickerDialog dialog = new TimePickerDialog(OutSideHostpitalActivity.this,timeSetListener,hour,minute,true);
                dialog.show();
            }
        });
    }

    /**
     * 提交订单
     * @throws ParseException 就诊时间无法解析时抛出
     */
    private void submitOrder() throws ParseException {
        // 提交订单最终验证
        final ProgressDialog sd = new ProgressDialog(this);
        sd.setMessage("处理中...");
        sd.show();
        sd.setCanceledOnTouchOutside(false);
        // The start time is rebuilt from the visible text plus ":00" seconds; date text Y-3-5 with
        // time 9:05 becomes "Y-3-5 9:05:00".
        String str=dateView.getText().toString()+" "+timeView.getText().toString()+":00";
        Date startStatDate= DateUtils.StringToDate(str,"yyyy-MM-dd HH:mm:ss");
        long startDateNeworder = startStatDate.getTime();
        // A start time earlier than now rejects the order and closes the dialog without calling
        // the server.
        if (startDateNeworder < System.currentTimeMillis()) {
            Toast.makeText(OutSideHostpitalActivity.this,"订单保存失败，请选择正确的时间",Toast.LENGTH_SHORT).show();
            if(sd.isShowing()){
                sd.dismiss();
            }
        } else {
            String rlsGrpCode5 = "专家约见";
            // The amount text is passed in four argument positions, and the same date-time string
            // is rebuilt together with durationMinutes. The request runs on the io scheduler and
            // its callbacks arrive on the main thread, so they may touch views and dialogs
            // directly.
            YouYibilingFactory.getYYBLSingeleton().SaveOderWithDate(PreferenceManager.getInstance().getCurrentuserUsrid(),doctorId, rlsGrpCode5,"141",amountView.getText().toString(),amountView.getText().toString(),-1,
                    amountView.getText().toString(),amountView.getText().toString(),0,dateView.getText().toString()+" "+timeView.getText().toString()+":00",durationMinutes).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SaveOrder>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the screen stays open, so the user can change the input and
                            // submit again.
                            if(sd.isShowing()){
                                sd.dismiss();
                            }
                            Toast.makeText(OutSideHostpitalActivity.this,"生成订单失败，请稍后再试",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(SaveOrder saveOrder) {
                            // onNext handles the single SaveOrder result; onCompleted does nothing
                            // after it.
                            handleSaveOrder(saveOrder);
                        }

                        /**
                         * 处理生成订单的结果
                         * @param response 保存订单的返回结果
                         */
                        public void handleSaveOrder(SaveOrder response) {
                            //判断是否生成订单
                            if (response.isSuccess()) {
                                // 提交订单成功
                                // 生成通知消息，通知医生
                                if(sd.isShowing()){
                                    sd.dismiss();
                                }
                                // finish() only schedules the activity to close, so the
                                // message-saving steps below still run.
                                OutSideHostpitalActivity.this.finish();
                                String patientName= PreferenceManager.getInstance().getUserNickName();
                                String title="您的【专家约见】申请已提交，请等待医生确认。";
                                String cs="用户"+patientName+"向您发起【专家约见】申请，请您点此查看";
                                String orderNo=response.getObj().getOrderNo();
                                // This local doctorId hides the field of the same name and comes
                                // from the "toChatUsername" extra, not the "doctorId" extra used
                                // for the order itself.
                                String doctorId=getIntent().getStringExtra("toChatUsername");
                                // Stores a local message of type sendOrder that carries the
                                // patient-facing title, the doctor-facing text and the new order
                                // number.
                                LocalStore.getInstance().saveMessage(title,cs,orderNo,doctorId, LocalStore.MessageType.sendOrder.getValue());
                            } else {
                                // Shows the server's error text, then sends the user to the wallet
                                // screen and closes this one.
                                Toast.makeText(OutSideHostpitalActivity.this,response.getError(),Toast.LENGTH_LONG).show();
                                // 跳转到账户余额界面
                                startActivity(new Intent(OutSideHostpitalActivity.this, WalletActivity.class));
                                OutSideHostpitalActivity.this.finish();
                            }

                        }
                    });
        }
    }
}
