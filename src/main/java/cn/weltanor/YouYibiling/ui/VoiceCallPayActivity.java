/*
 * Shows a doctor's details and the price of a voice call. On confirm, it checks the user's wallet
 * balance, sends a call invitation and opens the call screen. onCreate reads doctorId and
 * toUsername from the intent and the bound account from preferences, then loadDoctorInfo fills the
 * views from two blocking requests made on a worker thread. A confirm click goes from onClick to
 * checkBalanceAndPay and then to sendInviteAndStartCall, and each step waits for an RxJava result
 * delivered on the main thread. The load sets serviceOpened, priceDifference and the price text in
 * priceView, and the later steps read them, so payment can start only after the load has found a
 * matching price row.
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

@ActivityFragmentInject(contentViewId = R.layout.voicecallpay_activity)
public class VoiceCallPayActivity extends MBaseActivity implements View.OnClickListener {

	FButton confirmButton;
	Intent intent;
	String doctorId;
	String toUsername;
	private TextView doctorNameView;
	private TextView patientView;
	private TextView majorView;
	private TextView hospitalView;
	private TextView priceView;
	/**
	 * The matched row's actual price minus its unit price, truncated to an int, and passed to the
	 * call screen as "psmUnit".
	 */
	int priceDifference;
	/**
	 * Null means no bound phone. It is read once in onCreate, and onClick checks this cached value
	 * rather than reading preferences again.
	 */
	String currentAccount;
	/**
	 * Becomes true only when a loaded price row has service code "111". onClick lets payment start
	 * only while this is true.
	 */
	boolean serviceOpened = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voicecallpay_activity);
		// Must run before loadDoctorInfo, because the UI-thread callbacks of the load write into
		// these views.
		initViews();
		intent = getIntent();
		doctorId = intent.getStringExtra("doctorId");
		toUsername = intent.getStringExtra("toUsername");
		currentAccount = PreferenceManager.getInstance().getCurrentuserAccount();
		loadDoctorInfo();
		// The load still runs without a bound account. Only the payment step is blocked, and that
		// happens in onClick.
		if (currentAccount == null) {
			Toast.makeText(VoiceCallPayActivity.this, "请先去设置绑定手机", Toast.LENGTH_SHORT).show();
		}
	}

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
	 * Runs both network calls on a plain thread and applies the results on the UI thread. A
	 * network error, a null body or a failed parse is reported as a load failure.
	 */
	private void loadDoctorInfo() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// Both requests block on this worker thread. If either throws, the catch below
					// dismisses the dialog and shows the load-failure toast.
					String str = YouYibilingConstant.DoctorInfo(doctorId);
					String priceJson = YouYibilingConstant.Getdoctorserivce(doctorId);
					final DoctorInfo doctorInfo = new Gson().fromJson(str, DoctorInfo.class);
					final ServicePriceInfo priceInfo = new Gson().fromJson(priceJson, ServicePriceInfo.class);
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

							// With no price rows, the button's listener is replaced by one that
							// only shows a toast. onClick, including its bind-phone check, no
							// longer runs for this button, and serviceOpened stays false.
							if (priceInfo.getRows().size() == 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
										Toast.makeText(VoiceCallPayActivity.this, "该医生没有设置价格信息", Toast.LENGTH_SHORT).show();
										confirmButton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Toast.makeText(VoiceCallPayActivity.this, "该医生暂未开通此服务，请重新选择", Toast.LENGTH_SHORT).show();
											}
										});
										serviceOpened = false;
									}
								});
							} else {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// Every row is checked, so if several rows have code "111", the
								// last one's prices win. Example: infactPrice 3.5 and unitPrice
								// 2.0 give priceView "3.5" and priceDifference (int) 1.5 = 1. If
								// no row matches, the dialog is still dismissed but serviceOpened
								// stays false.
								for (int i = 0; i < priceInfo.getRows().size(); i++) {
									if ("111".equals(priceInfo.getRows().get(i).getServiceCode())) {
										priceView.setText(String.valueOf(priceInfo.getRows().get(i).getInfactPrice()));
										priceDifference = (int) (priceInfo.getRows().get(i).getInfactPrice() - priceInfo.getRows().get(i).getUnitPrice());
										serviceOpened = true;
									}
								}
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Toast.makeText(VoiceCallPayActivity.this, "加载失败...", Toast.LENGTH_SHORT).show();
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

				if (currentAccount == null) {
					Toast.makeText(VoiceCallPayActivity.this, "请先绑定手机", Toast.LENGTH_SHORT).show();
					// The phone-binding screen is opened and this screen is finished, so the user
					// has to come back here to pay.
					startActivity(new Intent(VoiceCallPayActivity.this, BindingPhoneActivity.class));
					finish();
				} else {
					if (serviceOpened) {
						checkBalanceAndPay();                    //检查余额，发送邀请消息 并开始电话
					} else {
						Toast.makeText(VoiceCallPayActivity.this, "该医生暂未开通此项服务，请重新选择", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Fetches the user's money record on the io scheduler and handles it on the main thread.
	 * onError does nothing, so a failed request leaves the screen unchanged with no dialog.
	 */
	private void checkBalanceAndPay() {
		YouYibilingFactory.getYYBLSingeleton().getUserMoney(PreferenceManager.getInstance().getCurrentuserUsrid())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Money>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Money money) {
						checkBalance(money);
					}

					public void checkBalance(Money money) {
						// The price is read back from the displayed text, which the load set from
						// the matched row's actual price.
						final double price = Double.parseDouble(priceView.getText().toString());//电话价格
						final double balance = money.getRows().get(0).getRmbMoney();//用户拥有的余额
						// Three outcomes, shown with price 2. Balance 1 opens the recharge prompt.
						// Balance 6, which is below 10, asks whether to continue. Balance 10 or
						// more starts the invite directly.
						if (balance < price) {
							//余额不足
							new EaseAlertDialog(VoiceCallPayActivity.this, "通知", "余额不足，请充值", null, new EaseAlertDialog.AlertDialogUser() {
								@Override
								public void onResult(boolean confirmed, Bundle bundle) {
									if (confirmed) {
										// Confirming only opens the wallet. This screen stays
										// open, and the user must tap confirm again after
										// recharging.
										startActivity(new Intent(VoiceCallPayActivity.this, WalletActivity.class));
									}
								}
							}, true).show();
						} else if (balance < price * 5) {
							//电话价格的五倍大于余额
							new EaseAlertDialog(VoiceCallPayActivity.this, "通知", "当前余额不足以支付五分钟通话时间，是否继续", null, new EaseAlertDialog.AlertDialogUser() {
								@Override
								public void onResult(boolean confirmed, Bundle bundle) {
									if (confirmed) {
										sendInviteAndStartCall(balance, price);
									}
								}
							}, true).show();
						} else {
							//余额充足
							sendInviteAndStartCall(balance, price);
						}
					}
				});
	}

	/**
	 * Shows a progress dialog, sends the invitation text for the doctor, and opens the call screen
	 * only if the reply reports success.
	 */
	private void sendInviteAndStartCall(final Double balance, final Double price) {
		final ProgressDialog progressDialog = new ProgressDialog(VoiceCallPayActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在载入...");
		progressDialog.show();
		//发送参数设置
		String content = PreferenceManager.getInstance().getUserNickName() + "邀请您语音聊天，点击进入";
		// The doctor id is sent as the message's group id.
		String emGroupId = doctorId;
		String currentUserId = PreferenceManager.getInstance().getCurrentuserUsrid();
		YouYibilingFactory.getYYBLSingeleton().sendMessage(content, emGroupId, currentUserId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<MessageResult>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// An error only dismisses the dialog, and the user stays on this screen.
						progressDialog.dismiss();
					}

					@Override
					public void onNext(MessageResult messageResult) {
						onInviteSent(messageResult);
					}

					public void onInviteSent(MessageResult messageResult) {
						progressDialog.dismiss();
						// A reply with success false dismisses the dialog and does nothing else.
						if (messageResult.getSuccess()) {
							// The minutes affordable are balance / price, truncated. Example:
							// balance 23 and price 5 give 4.6, so 4.
							int minutes = (int) (balance / price);
							Intent intent = new Intent(VoiceCallPayActivity.this, VoiceCallActivity.class);
							intent.putExtra("minutes", minutes);
							intent.putExtra("doctorId", doctorId);
							intent.putExtra("username", toUsername);
							intent.putExtra("moneyunit", price);
							intent.putExtra("psmUnit", priceDifference);
							intent.putExtra("isComingCall", false);
							startActivity(intent);
							// Finished so that going back from the call screen does not return to
							// this payment screen.
							finish();
						}
					}
				});
	}
}
