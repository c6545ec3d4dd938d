package cn.weltanor.YouYibiling.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.utils.DoubleClickGuard;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.SendCardOrder;
import cn.weltanor.base.yybl.domain.SpecialInfo;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.Date;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Form for ordering a printed card. Fields are prefilled from the stored card order, the doctor
 * info and the specialty info.
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_made_card)
public class MadeCardActivity extends MBaseActivity {

    private Button commitButton;

    private EaseTitleBar titleBar;

    private EditText trueNameInput;
    private EditText hospitalInput;
    private EditText departmentInput;
    private EditText jobTitleInput;
    private EditText visitTimeInput;
    private EditText phoneInput;
    private EditText specialtyInput;
    private EditText addressInput;

    private String realName;
    private String hospital;
    private String department;
    private String professionalTitle;
    private String workDates;
    private String phone;
    private String specialtyName;
    private String address;
    long createTime;
    long updateTime;

    ProgressDialog progressDialog;

    private DoubleClickGuard cardGuard = new DoubleClickGuard();

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_made_card);

        bindViews();
        loadCard();

        /*
         * 返回
         */
        titleBar.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back starts MainActivity instead of finishing this activity.
                Intent intent = new Intent(MadeCardActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        /*
         * 提交申制，向服务器提交
         */
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that the guard reports as too fast, so one quick double tap cannot
                // submit twice.
                if (!cardGuard.isFastClick()) {
                    Date now = new Date(System.currentTimeMillis());
                    // Whole days since the stored order was created. For example, 3 days 5 hours
                    // gives 3 and shows the refusal dialog, while 8 days gives 8 and submits.
                    // createTime stays 0 when no card was loaded, so the day count is huge and the
                    // order goes through.
                    long day = (now.getTime() - createTime) / (24 * 60 * 60 * 1000);
                    // Within 7 days of the last order a new one is refused. Only a dialog is shown
                    // and nothing is sent.
                    if (day <= 7) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(MadeCardActivity.this);
                        final AlertDialog dialog = builder.create();
                        final LayoutInflater inflater = LayoutInflater.from(MadeCardActivity.this);
                        View sendCardView = inflater.inflate(R.layout.send_card_dialog, null);
                        TextView contentText = (TextView) sendCardView.findViewById(R.id.content);
                        contentText.setText("您已成功下单，1周后再来领吧");

                        View commitBtn = sendCardView.findViewById(R.id.positiveButton);
                        commitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setView(sendCardView);
                        dialog.show();
                    } else {
                        submitCard();
                    }
                }
            }
        });
    }

    /*
     * 提交申制，向服务器提交
     */
    private void submitCard() {
        realName = trueNameInput.getText().toString();
        hospital = hospitalInput.getText().toString();
        department = departmentInput.getText().toString();
        professionalTitle = jobTitleInput.getText().toString();
        workDates = visitTimeInput.getText().toString();
        phone = phoneInput.getText().toString();
        specialtyName = specialtyInput.getText().toString();
        address = addressInput.getText().toString();
        String userName = PreferenceManager.getInstance().getCurrentuserUsrid();

        // Job title is the only field that may be left empty.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(hospital) || TextUtils.isEmpty(department) || TextUtils.isEmpty(workDates) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(specialtyName) || TextUtils.isEmpty(address)) {
            Toast.makeText(MadeCardActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
        } else {
            // Dismissed in onError, or at the end of handleOrder whatever the result.
            progressDialog.show();
            YouYibilingFactory
                    .getYYBLSingeleton()
                    .madeCard(userName, realName, hospital, department, workDates, phone, specialtyName, address, professionalTitle)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SendCardOrder>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(MadeCardActivity.this, "生成订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(SendCardOrder sendCardOrder) {
                            handleOrder(sendCardOrder);
                        }

                        public void handleOrder(SendCardOrder or) {
                            if (or.isSuccess()) {
                                // The fields were read from the inputs just before the request, so
                                // they are non-null here.
                                if (realName != null && hospital != null && department != null && workDates != null && phone != null && specialtyName != null && address != null) {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(MadeCardActivity.this);
                                    final AlertDialog dialog = builder.create();
                                    final LayoutInflater inflater = LayoutInflater.from(MadeCardActivity.this);
                                    View sendCardView = inflater.inflate(R.layout.send_card_dialog, null);
                                    TextView contentText = (TextView) sendCardView.findViewById(R.id.content);
                                    contentText.setText("下单成功，我们会尽快为您安排名片的制作与寄送。");

                                    View commitBtn = sendCardView.findViewById(R.id.positiveButton);
                                    commitBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            //名片下单成功后，返回主页面
                                            Intent intent = new Intent(MadeCardActivity.this, MainActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    dialog.setView(sendCardView);
                                    dialog.show();
                                }
                            } else {
                                Toast.makeText(MadeCardActivity.this, "生成订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                            // Runs on both success and failure responses, so the dialog never
                            // stays up after a reply.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    private void loadCard() {
        YouYibilingFactory
                .getYYBLSingeleton()
                .getCard(PreferenceManager.getInstance().getCurrentuserUsrid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SendCardOrder>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MadeCardActivity.this, "失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SendCardOrder sendCardOrder) {
                        handleOrder(sendCardOrder);
                    }

                    public void handleOrder(SendCardOrder getCard) {
                        // Doctor and specialty info are fetched even when the card lookup fails.
                        // They arrive asynchronously, so they can land before or after the card
                        // fields below. The name and phone inputs are written by both, and
                        // whichever reply arrives last wins.
                        loadDoctorInfo(PreferenceManager.getInstance().getCurrentuserUsrid());
                        loadSpecialInfo(PreferenceManager.getInstance().getCurrentuserUsrid());

                        if (getCard.isSuccess()) {
                            // These values also feed the 7-day check and the submitted fields,
                            // even when the inputs are not filled.
                            createTime = getCard.getObj().getCreateTime();
                            updateTime = getCard.getObj().getUpdateTime();
                            realName = getCard.getObj().getRealName();
                            workDates = getCard.getObj().getWorkDates();
                            phone = getCard.getObj().getPhone();
                            address = getCard.getObj().getAddr();

                            // A createTime of 0 means no card is stored, so the inputs are left
                            // for the doctor info to fill.
                            if (createTime != 0) {
                                trueNameInput.setText(realName);
                                visitTimeInput.setText(workDates);
                                phoneInput.setText(phone);
                                addressInput.setText(address);
                            }
                        }
                    }
                });
    }

    /**
     * bind views
     */
    private void bindViews() {
        trueNameInput = (EditText) findViewById(R.id.et_truename);
        hospitalInput = (EditText) findViewById(R.id.et_hospital);
        departmentInput = (EditText) findViewById(R.id.et_departments);
        jobTitleInput = (EditText) findViewById(R.id.et_jobTitle);
        visitTimeInput = (EditText) findViewById(R.id.et_VisitsTime);
        phoneInput = (EditText) findViewById(R.id.tle);
        specialtyInput = (EditText) findViewById(R.id.et_shanchang);
        addressInput = (EditText) findViewById(R.id.et_address);
        commitButton = (Button) findViewById(R.id.btn_commit);
        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);

        // Cannot be dismissed by touching outside, so it stays up until the request finishes.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在提交");
    }

    /*
     * 读取用户基本信息
     */
    private void loadDoctorInfo(String usrId) {
        YouYibilingFactory
                .getYYBLSingeleton()
                .getDoctorInfo(usrId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DoctorInfo doctorInfo) {
                        handleDoctorInfo(doctorInfo);
                    }

                    public void handleDoctorInfo(DoctorInfo dinfo) {
                        {
                            // Hospital, department and title are always overwritten from the
                            // doctor info, even with empty values.
                            hospital = dinfo.getHospital();
                            department = dinfo.getDepartment();
                            professionalTitle = dinfo.getProf();

                            hospitalInput.setText(hospital);
                            departmentInput.setText(department);
                            jobTitleInput.setText(professionalTitle);

                            // Name and phone replace what is in the inputs only when non-empty.
                            // The phone comes from the stored account.
                            if (!TextUtils.isEmpty(dinfo.getRealName())) {
                                trueNameInput.setText(dinfo.getRealName());
                            }
                            if (!TextUtils.isEmpty(PreferenceManager.getInstance().getCurrentuserAccount())) {
                                phoneInput.setText(PreferenceManager.getInstance().getCurrentuserAccount());
                            }
                        }
                    }
                });
    }

    /*
     * 读取用户擅长疾病信息
     */
    private void loadSpecialInfo(String usrId) {
        YouYibilingFactory
                .getYYBLSingeleton()
                .getSpecialInfo(usrId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SpecialInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SpecialInfo specialInfo) {
                        handleSpecialInfo(specialInfo);
                    }

                    public void handleSpecialInfo(SpecialInfo spinfo) {
                        {
                            specialtyName = spinfo.getSpName();
                            specialtyInput.setText(specialtyName);
                        }
                    }
                });

    }
}
