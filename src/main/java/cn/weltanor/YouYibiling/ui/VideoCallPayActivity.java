/*
 * Shows a doctor's details and video-call price, checks the user's wallet, and starts a paid
 * outgoing video call. onCreate reads the doctor id and chat username from the launching intent.
 * loadDoctorInfo then fetches doctor and price data off the UI thread and fills the views, setting
 * priceView, extraPrice and serviceAvailable. A tap on the confirm button needs a bound account
 * and serviceAvailable; checkBalance then reads the balance and compares it with the price parsed
 * back from priceView. startVideoCall sends an invitation message and, on success, opens
 * VideoCallActivity with the affordable minute count and prices, then closes this screen.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.MessageResult;
import cn.weltanor.base.yybl.domain.Money;
import cn.weltanor.base.yybl.domain.ServicePriceInfo;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.google.gson.Gson;

import info.hoang8f.widget.FButton;

import java.io.IOException;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(contentViewId = R.layout.videopay_activity)
public class VideoCallPayActivity extends MBaseActivity implements View.OnClickListener {

    /**
     * Its click handler is this activity, until an empty price list replaces it with a handler
     * that only shows the not-available toast.
     */
    FButton confirmButton;
    private TextView priceView;
    private TextView doctorNameView;
    private TextView hospitalView;
    private TextView majorView;
    private TextView patientView;
    String doctorId;
    Intent intent;
    String username;
    String currentAccount;
    /**
     * Whole-number difference between the actual and unit price of the service row with code
     * "121"; the cast truncates, so 3.5 minus 2.0 gives 1. It stays 0 if no such row arrives.
     */
    int extraPrice;
    /**
     * Set true only when a row with service code "121" is found. While it is false, onClick
     * refuses to check the balance, so priceView holds a number whenever checkBalance parses it.
     */
    boolean serviceAvailable =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videopay_activity);
        // Views must be bound before loadDoctorInfo starts, because its UI callbacks write to
        // them.
        initViews();
        intent = getIntent();
        doctorId = intent.getStringExtra("doctorId");
        username = intent.getStringExtra("toUsername");
        // A null account means no bound phone: onCreate only warns, while onClick redirects to
        // BindingPhoneActivity.
        currentAccount = PreferenceManager.getInstance().getCurrentuserAccount();
        loadDoctorInfo();
        if (currentAccount == null) {
            Toast.makeText(VideoCallPayActivity.this, "请先去设置绑定手机",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Left empty; the views are bound by initViews, called from onCreate.
     */
    @Override
    protected void initView() {

    }

    private void initViews() {
        confirmButton = (FButton) findViewById(R.id.btn_ok);
        priceView = (TextView) findViewById(R.id.tv_videoNumber);
        patientView = (TextView) findViewById(R.id.tv_patient);
        majorView = (TextView) findViewById(R.id.tv_major);
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        doctorNameView = (TextView) findViewById(R.id.tv_docname);
        confirmButton.setOnClickListener(this);
    }


    /**
     * Runs both blocking lookups on a plain thread and moves every view update back to the UI
     * thread. A request failure, a null JSON result or a parse failure shows the load failure
     * toast.
     */
    private void loadDoctorInfo() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String doctorinfoJson = YouYibilingConstant.DoctorInfo(doctorId);
                    String priceJson = YouYibilingConstant.Getdoctorserivce(doctorId);
                    Gson gson = new Gson();
                    final DoctorInfo doctorInfo = gson.fromJson(doctorinfoJson, DoctorInfo.class);
                    final ServicePriceInfo priceInfo = gson.fromJson(priceJson, ServicePriceInfo.class);
                    // A null row list is handled the same way as a failed lookup. An empty list
                    // instead takes the no-price branch below.
                    if (doctorInfo == null || priceInfo == null || priceInfo.getRows() == null) {
                        throw new IOException("empty response");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doctorNameView.setText(doctorInfo.getUserName());
                            patientView.setText(PreferenceManager.getInstance().getUserNickName());
                            hospitalView.setText(doctorInfo.getHospital());
                            majorView.setText(doctorInfo.getMajor());
                            // An empty row list means the doctor set no prices. A non-empty list
                            // without a "121" row also dismisses the dialog, but leaves
                            // serviceAvailable false and priceView unchanged.
                            if (priceInfo.getRows().size() != 0) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Every row is scanned; if several carry code "121", the last one
                                // sets the price and extraPrice.
                                for (int i = 0; i < priceInfo.getRows().size(); i++) {
                                    if ("121".equals(priceInfo.getRows().get(i).getServiceCode())) {
                                        priceView.setText(String.valueOf(priceInfo.getRows().get(i).getInfactPrice()));
                                        extraPrice = (int) (priceInfo.getRows().get(i).getInfactPrice() - priceInfo.getRows().get(i).getUnitPrice());
                                          serviceAvailable =true;
                                    }

                                }
                            } else {
                                // This code already runs on the UI thread, so runOnUiThread runs
                                // the block at once rather than posting it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        Toast.makeText(VideoCallPayActivity.this,"该医生没有设置价格信息",Toast.LENGTH_SHORT).show();
                                        // Replaces the activity's own click handler, so in this
                                        // screen instance the confirm button no longer reaches
                                        // onClick or checkBalance.
                                        confirmButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Toast.makeText(VideoCallPayActivity.this,"该医生暂未开通此项服务，请重新选择",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                          serviceAvailable =false;
                                    }
                                });

                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(VideoCallPayActivity.this, "加载失败...", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The account is checked first: without one, the user is sent to bind a phone and
                // this screen finishes, whatever the price state.
                if (currentAccount != null) {
                   if(serviceAvailable) {
                       checkBalance();
                   }else {
                       Toast.makeText(VideoCallPayActivity.this,"该医生暂未开通此项服务，请重新选择",Toast.LENGTH_SHORT).show();
                   }
                } else {
                    Toast.makeText(VideoCallPayActivity.this, "请先绑定手机", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, BindingPhoneActivity.class));
                    finish();
                }
                break;
        }
    }

    /**
     * Fetches the current user's balance on an IO thread and handles it on the main thread. It
     * then chooses between the wallet prompt, a low-balance confirmation and an immediate call.
     */
    private void checkBalance() {
        YouYibilingFactory.getYYBLSingeleton().getUserMoney(PreferenceManager.getInstance().getCurrentuserUsrid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {

                               }

                               @Override
                               public void onNext(Object o) {
                                   handleMoney((Money) o);
                               }

                               public void handleMoney(Money money) {
                                   // The price is read back from priceView, which loadDoctorInfo
                                   // filled from the "121" row; onClick only gets here when
                                   // serviceAvailable is true.
                                   final double price = Double.parseDouble(priceView.getText().toString());
                                   // Only the first money row is used.
                                   final double balance = money.getRows().get(0).getRmbMoney();
                                   // Three cases, for a price of 2.0: a balance of 1.5 is below
                                   // one unit and offers the wallet; 8.0 is below five units
                                   // (10.0), so the user must confirm; 12.0 starts the call
                                   // directly.
                                   if (balance < price) {
                                       new EaseAlertDialog(VideoCallPayActivity.this, "通知", "余额不足，请充值", null, new EaseAlertDialog.AlertDialogUser() {
                                           @Override
                                           public void onResult(boolean confirmed, Bundle bundle) {
                                               if (confirmed) {
                                                   startActivity(new Intent(VideoCallPayActivity.this, WalletActivity.class));
                                               }
                                           }
                                       }, true).show();
                                   } else if (balance < 5 * price) {
                                       new EaseAlertDialog(VideoCallPayActivity.this, "通知", "当前余额不足以支付五分钟通话时间，是否继续", null, new EaseAlertDialog.AlertDialogUser() {
                                           @Override
                                           public void onResult(boolean confirmed, Bundle bundle) {
                                               if (confirmed) {
                                                   startVideoCall(balance, price);
                                               }
                                           }
                                       }, true).show();
                                   } else {
                                       startVideoCall(balance, price);


                                   }
                               }


                           }

                );
    }

    /**
     * Posts a video-call invitation to the doctor, then opens the call screen. The progress dialog
     * is dismissed on success, on an unsuccessful result and on error.
     */
    private void startVideoCall(final Double balance, final Double price) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在载入...");
        dialog.show();
        // The invitation text is the user's nickname followed by a fixed invite phrase.
        String targetUrl = PreferenceManager.getInstance().getUserNickName() + "邀请您视频聊天，点击进入";
        YouYibilingFactory.getYYBLSingeleton().sendMessage(targetUrl, doctorId, PreferenceManager.getInstance().getCurrentuserUsrid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleMessageResult((MessageResult) o);

                    }

                    public void handleMessageResult(MessageResult result) {
                        dialog.dismiss();
                        // On an unsuccessful result the dialog closes and the user stays on this
                        // screen.
                        if (result.getSuccess()) {
                            int minutes;
                            // Whole minutes the balance covers, truncated: 12.0 / 2.5 = 4.8 gives
                            // 4. By Java's double-to-int rules, a price of 0 with a positive
                            // balance gives Integer.MAX_VALUE, and 0 / 0 gives 0.
                            minutes = (int) (balance / price);
                            Intent intent = new Intent(VideoCallPayActivity.this, VideoCallActivity.class);
                            intent.putExtra("minutes", minutes);
                            intent.putExtra("doctorId", doctorId);
                            intent.putExtra("username", username);
                            // moneyunit carries the per-minute price as a Double; psmUnit carries
                            // the truncated extraPrice from the price lookup.
                            intent.putExtra("moneyunit", price);
                            intent.putExtra("psmUnit", extraPrice);
                            intent.putExtra("isComingCall", false);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so leaving the
                            // call does not return to the payment step.
                            finish();
                        }

                    }

                });
    }
}
