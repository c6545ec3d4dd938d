/*
 * Lets the current user place a "院内加号" order with one doctor and pay for it from their wallet
 * balance. onCreate starts two background threads. One fetches the balance into balance. The other
 * fetches the doctor's profile and price list, fills the labels, and sets servicePrice and
 * priceAvailable from the row whose service code is "131". The confirm button checks for a bound
 * account, then priceAvailable, then balance against servicePrice, before submitOrder posts the
 * order through an Rx call on the IO scheduler. A successful reply sends a push message and closes
 * the screen.
 */
package cn.weltanor.YouYibiling.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.google.gson.JsonSyntaxException;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/***
 *
 *  院内加号
 */
@ActivityFragmentInject(
        contentViewId = R.layout.hospitalplus
)
public class HostpitalPlusActivity extends MBaseActivity  {

    private TextView doctorNameView;
    private TextView patientView;
    private TextView majorView;
    private TextView hospitalView;
    private TextView dateView, timeView,numberView;
    /**
     * Hold the date and time read in onCreate. The pickers open at these values and onDateSet
     * compares picks against them, but the listeners only write label text, so these fields keep
     * their starting values.
     */
    private int selectedYear,selectedMonth,selectedDay;
    private int selectedHour,selectedMinute;
    Intent intent;
    String doctorId;
    /**
     * Written only on the UI thread by loadBalance. It stays 0 until a successful reply arrives,
     * so a tap on confirm before then meets the insufficient-balance toast.
     */
    private double balance;
    private double servicePrice;
    String userAccount;
    ServicePriceInfo servicePriceInfo;
    /**
     * Turns true only when a row with service code "131" is found. The confirm handler refuses to
     * submit while it is false.
     */
    boolean priceAvailable = false;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.hospitalplus);
        // Starts the balance request first. Its callback only writes the balance field and its own
        // dialog, so it does not depend on the views bound next.
        loadBalance();
        bindViews();

        // Calendar months are zero-based, so a month index of 2 is shown as 3. The date text has
        // no zero padding, for example "...-3-5".
        Calendar canlendar = Calendar.getInstance(Locale.CHINA);
        canlendar.setTime(new Date());
        selectedYear = canlendar.get(Calendar.YEAR);
        selectedMonth = canlendar.get(Calendar.MONTH);
        selectedDay = canlendar.get(Calendar.DAY_OF_MONTH);
        selectedHour = canlendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = canlendar.get(Calendar.MINUTE);

        dateView.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
        timeView.setText(formatTime(selectedHour, selectedMinute));

        intent = getIntent();
        doctorId = intent.getStringExtra("doctorId");
        userAccount = PreferenceManager.getInstance().getCurrentuserAccount();
        // Has to run after bindViews, because its UI callback writes into the text views bound
        // there.
        loadDoctorInfo(doctorId);

        if(userAccount == null){
            Toast.makeText(this,"请先去设置绑定手机",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only minutes are padded: (9, 5) gives "9:05" and (14, 30) gives "14:30".
     */
    private String formatTime(int hour, int minuts) {
        return hour + ":" + (minuts < 10 ? "0" + minuts : minuts + "");
    }

    @Override
    protected void initView() {

    }

    /***
     *
     *  加载数据
     */
    private void loadDoctorInfo(final String doctorId) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("加载中...");
        pd.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(doctorId != null) {
                        // Both requests block, so they run on this worker thread. Both replies are
                        // parsed before control moves to the UI thread.
                        final String result = YouYibilingConstant.DoctorInfo(doctorId);
                        final String serviceResult = YouYibilingConstant.Getdoctorserivce(doctorId);
                        final DoctorInfo doctorInfo = new Gson().fromJson(result,DoctorInfo.class);
                        // Kept in a field because getPriceDifference reads the same rows again
                        // when the order is submitted.
                        servicePriceInfo = new  Gson().fromJson(serviceResult,ServicePriceInfo.class);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(doctorInfo.getUserName() != null){
                                    doctorNameView.setText(doctorInfo.getUserName());
                                }
                                patientView.setText(PreferenceManager.getInstance().getUserNickName());
                                // The hospital and major are filled in only when the profile
                                // carries an id.
                                if(doctorInfo.getId() != null){
                                    hospitalView.setText(doctorInfo.getHospital());
                                    majorView.setText(doctorInfo.getMajor());
                                }
                                // Every row is scanned, so if several rows have code "131" the
                                // last one sets the price. A non-empty list with no "131" row
                                // leaves priceAvailable false.
                                if(servicePriceInfo.getRows().size() != 0){
                                    if (pd.isShowing()){
                                        pd.dismiss();
                                    }
                                    for (int i=0;i<servicePriceInfo.getRows().size();i++){
                                        if(servicePriceInfo.getRows().get(i).getServiceCode().equals("131")){
                                            servicePrice = servicePriceInfo.getRows().get(i).getInfactPrice();
                                            numberView.setText(String.valueOf(servicePriceInfo.getRows().get(i).getInfactPrice()));
                                            priceAvailable = true;
                                        }
                                    }
                                }else {
                                    // An empty price list dismisses the dialog, tells the user the
                                    // service is not enabled, and clears priceAvailable.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(pd.isShowing()){
                                                pd.dismiss();
                                            }
                                            Toast.makeText(HostpitalPlusActivity.this,"医生没有开通此服务",Toast.LENGTH_SHORT).show();
                                            priceAvailable = false;
                                        }
                                    });

                                }
                            }
                        });
                    }
                } catch (IOException | JsonSyntaxException e) {
                    // Network failures and malformed JSON replies are reported the same way.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(pd.isShowing()){
                                pd.dismiss();
                            }
                            Toast.makeText(HostpitalPlusActivity.this,"加载失败...", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        thread.start();

    }

    /***
     *  加载余额
     */
    private void loadBalance() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("加载中...");
        pd.show();

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The stored user id is read on the worker thread just before the request.
                String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
                try {
                    String result = YouYibilingConstant.GetUserMoney(userId);
                   final Money money = new Gson().fromJson(result,Money.class);
                    runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            // On success the balance comes from the first row's RMB amount. On
                            // failure only the dialog is closed, and balance keeps its previous
                            // value.
                            if (money.isSuccess()){
                                if (pd.isShowing()){
                                    pd.dismiss();
                                }
                                balance = money.getRows().get(0).getRmbMoney();
                            }else{
                                if(pd.isShowing()){
                                    pd.dismiss();
                                }
                            }
                        }
                    });

                } catch (IOException | JsonSyntaxException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(pd.isShowing()){
                                pd.dismiss();
                            }
                            Toast.makeText(HostpitalPlusActivity.this,"加载数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        thread.start();
    }


    /***
     *
     *  查找控件
     */
    private void bindViews() {

        // The confirm button is a local variable because only its click listener refers to it.
        FButton confirm = (FButton)findViewById(R.id.btn_ok);

        numberView = (TextView)findViewById(R.id.tv_number);
        patientView= (TextView) findViewById(R.id.tv_patient);
        majorView = (TextView)findViewById(R.id.tv_major);
        hospitalView = (TextView)findViewById(R.id.tv_hospital);
        doctorNameView = (TextView)findViewById(R.id.tv_docname);
        dateView = (TextView)findViewById(R.id.tv_date);
        timeView = (TextView)findViewById(R.id.tv_time);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(userAccount != null){
                    if(priceAvailable){
                        // The comparison is strict, so a balance of 50 against a price of 50 still
                        // shows the top-up toast.
                        if(balance > servicePrice){
                            try {
                                submitOrder();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(HostpitalPlusActivity.this,"您的余额不足以支付本次消费！请充值",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(HostpitalPlusActivity.this,"该医生暂未开通此项服务，请重新选择",Toast.LENGTH_SHORT).show();
                    }
                }else {
                     // A user with no bound account is sent to BindingPhoneActivity and this
                     // screen closes.
                     Toast.makeText(HostpitalPlusActivity.this,"请先绑定手机",Toast.LENGTH_SHORT).show();
                     startActivity(new Intent(HostpitalPlusActivity.this, BindingPhoneActivity.class));
                     finish();
                 }
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the date captured in onCreate, not at the date last chosen.
                DatePickerDialog dialog = new DatePickerDialog(HostpitalPlusActivity.this,dateSetListener,selectedYear,selectedMonth,selectedDay);
                dialog.show();
            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog  dialog = new TimePickerDialog(HostpitalPlusActivity.this,timeSetListener,selectedHour,selectedMinute,true);
                dialog.show();
            }
        });

    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Rejects dates before the onCreate date by checking year, then month, then day. With
            // a start of month index 4, day 10, picking index 4, day 9 fails the third test.
            // Picking the same day passes.
            if(selectedYear > year || (selectedMonth > monthOfYear && selectedYear == year) || (selectedYear == year && selectedMonth == monthOfYear && selectedDay > dayOfMonth)){
                Toast.makeText(HostpitalPlusActivity.this,"日期选择错误",Toast.LENGTH_LONG).show();
            }else {
                dateView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }

        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // No check is made here. submitOrder rejects a combined date and time that is already
            // past.
            timeView.setText(formatTime(hourOfDay,minute));
        }
    };

    /**
     * Reads only the row at index 2 and returns its actual price minus its unit price, cut to an
     * int; e.g. 50.0 - 30.0 gives 20. It returns 0 when there is no such row or its code is not "131".
     */
    private int getPriceDifference(){

        int value = 0;
        if(servicePriceInfo.getRows().size() > 2 && servicePriceInfo.getRows().get(2).getServiceCode().equals("131")){
            value = (int) Double.valueOf(servicePriceInfo.getRows().get(2).getInfactPrice() - servicePriceInfo.getRows().get(2).getUnitPrice()).doubleValue();
        }
        return value;
    }

    private void submitOrder() throws ParseException {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("处理中...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        // Rebuilds a full timestamp from the two labels and appends seconds, so "9:05" becomes
        // "9:05:00".
        String tim =dateView.getText().toString() + " " + timeView.getText().toString() + ":00";
        Date date = DateUtils.StringToDate(tim,"yyyy-MM-dd HH:mm:ss");
        long selectedTime = date.getTime();
        // Despite its name, this holds the current moment, so any time before now, including
        // earlier today, is rejected.
        long yesterdayTime = System.currentTimeMillis();

        //判断生成订单时间是否正确
        if(selectedTime < yesterdayTime){
            Toast.makeText(HostpitalPlusActivity.this,"订单保存失败，请选择正确的时间",Toast.LENGTH_SHORT).show();
            if (pd.isShowing()){
                pd.dismiss();
            }
        }else {
            // The displayed price text is passed in four positions. The order time is rebuilt from
            // the same labels as tim, and the last argument comes from getPriceDifference, which
            // reads servicePriceInfo.
            YouYibilingFactory.getYYBLSingeleton().SaveOderWithDate(PreferenceManager.getInstance().getCurrentuserUsrid(), doctorId,
                    "院内加号", "131",
                    numberView.getText().toString(),
                    numberView.getText().toString(),
                    -1,
                    numberView.getText().toString(),
                    numberView.getText().toString()
                    , getPriceDifference(),
                    dateView.getText().toString() + " " +timeView.getText().toString() + ":00",
                    0)
                    .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                             .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                            .subscribe(new Observer() {
                                // Nothing happens on completion. The dialog is closed in onError
                                // or in handleSaveResult.
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    Toast.makeText(HostpitalPlusActivity.this, "生成订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(Object o) {
                                    // The Observer is raw, so each emitted item is cast to
                                    // SaveOrder here.
                                    handleSaveResult((SaveOrder) o);
                                }

                                public void handleSaveResult(SaveOrder s) {
                                    if (s.isSuccess()) {
                                        if (pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                        // finish only marks the activity for closing, so the lines
                                        // after it still run. They use the intent's
                                        // "toChatUsername" extra and the order number from the
                                        // reply.
                                        finish();
                                        String username = PreferenceManager.getInstance().getUserNickName();
                                        String message = "用户" + username + "向您发起【院内加号】申请，请您点此查看";
                                        LocalStore.getInstance().sendPushMessage("您的【院内加号】申请已提交，请等待医生确认。", message, s.getObj().getOrderNo(), getIntent().getStringExtra("toChatUsername"), LocalStore.orderTypes.sendOrder.getType());
                                    } else {
                                        // A rejected order shows the server's error text, opens
                                        // WalletActivity, and closes this screen without
                                        // dismissing the dialog.
                                        Toast.makeText(HostpitalPlusActivity.this, s.getError(), Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(HostpitalPlusActivity.this, WalletActivity.class));
                                        finish();
                                    }
                                }
                            });
        }
            }
}
