/*
 * Collects an SMS verification code to confirm a payment for an order and broadcasts the outcome
 * over EventBus. The constructor reads the stored account, then builds and shows a separate
 * AlertDialog whose window holds the layout. All views and dismiss calls use that inner dialog.
 * The get-code button starts disabled with a 120-second countdown. When the countdown ends, the
 * button can request a new code, and a successful request restarts it. The OK button sends the
 * code, the order id and the checkbox state, then posts an event chosen by type. After that it
 * either signals a redirect or finishes the hosting Activity.
 */
package cn.weltanor.YouYibiling.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import cn.weltanor.YouYibiling.LocalStore;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.NamedDualFlag;
import cn.weltanor.YouYibiling.event.OptionItem;
import cn.weltanor.YouYibiling.event.NamedKind;
import cn.weltanor.YouYibiling.event.DefaultFlag;
import cn.weltanor.YouYibiling.event.PrivateFlag;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import java.math.BigDecimal;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SmsCodeDialog extends AlertDialog {
	EditText codeEdit;
	TextView titleText;
	Button okButton;
	Button cancelButton;
	Button getCodeButton;
	CheckBox yybCheckBox;
	TextView messageText;
	private Context context;
	String orderId;
	/**
	 * This inner dialog is the one on screen. This code does not show the AlertDialog subclass
	 * itself.
	 */
	AlertDialog dialog;
	/**
	 * Stays 0 unless setType is called. Since 0 matches none of the constants, it takes the same
	 * final branch as TYPE_DEFAULT.
	 */
	private int type;
	public static int TYPE_DEFAULT=1;
	
	public static int TYPE_ORDER=2;
	
	public static int TYPE_REFUND=3;
	
	public static int TYPE_BIND=4;
	String userAccount;
	private String couponId;
	private String storeValue;
	private String redirectAction;
	/**
	 * Decimal text that is parsed only when a coupon or a forced discount applies. It must be set
	 * in that case.
	 */
	private String amount;
	private boolean forceDiscount = false;


	public SmsCodeDialog(Context context, String orderId) {
		super(context);
		this.context =context;
		this.orderId = orderId;
		// Read once at construction. A null value means no phone number is bound, which disables
		// code requests.
		this.userAccount= PreferenceManager.getInstance().getCurrentuserAccount();
		initDialog(context);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setRedirectAction(String redirectAction) {
		this.redirectAction = redirectAction;
	}

	public void setForceDiscount(boolean forceDiscount) {
		this.forceDiscount = forceDiscount;
	}

	@SuppressLint("SetTextI18n")
	private void initDialog(Context context) {
		
		// initDialog runs inside the constructor, so the inner dialog appears as soon as this
		// object is created.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		// This assignment replaces any existing window flags with only the dim-behind flag.
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(params);
		window.setContentView(R.layout.checkcodedialog);
	    titleText = (TextView)window.findViewById(R.id.title);
		messageText = (TextView)window.findViewById(R.id.alert_message);
		cancelButton =(Button)window.findViewById(R.id.btn_cancel);
		okButton = (Button)window.findViewById(R.id.btn_ok);
		getCodeButton = (Button)window.findViewById(R.id.btn_getyzm);
		codeEdit = (EditText)window.findViewById(R.id.et_yzm);
		yybCheckBox = (CheckBox)window.findViewById(R.id.cb_yyb);
		// substring(7) needs an account at least 7 characters long and shows everything after the
		// first seven characters. For example, "12345678901" shows "8901".
		if(userAccount != null)
			messageText.setText("请输入手机(尾号"+userAccount.substring(7)+")收到的验证码");
		// The button is disabled first so that startCountdown's isEnabled guard passes and the
		// countdown starts immediately.
		getCodeButton.setEnabled(false);
		if(userAccount == null)
    	{
    		Toast.makeText(context, "请先绑定手机号码", Toast.LENGTH_SHORT).show();
    		
    	}
		startCountdown();
		bindButtons();
    	 }
    
    private void startCountdown()
    {
    	// Only a disabled button starts a countdown. A call while the button is enabled does
    	// nothing.
    	if(!getCodeButton.isEnabled())
    	{
    		// The countdown runs for 120000 ms with a tick every 1000 ms. onTick shows whole
    		// seconds left, so 45300 ms remaining displays 45.
    		CountDownTimer countDown = new CountDownTimer(120000,1000)
        	{

				@SuppressLint("SetTextI18n")
				@Override
				public void onTick(long time) {
				
					getCodeButton.setText(String.valueOf(time/1000)+"秒后重新获取");
				}

				@Override
				public void onFinish() {
					getCodeButton.setEnabled(true);
					getCodeButton.setText("获取验证码");
					// The click listener is attached only when a countdown finishes, and each
					// finish replaces the previous listener. Before the first finish, the button
					// is disabled and has no listener.
					getCodeButton.setOnClickListener(
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(userAccount!=null)
									{
										// The code request uses the stored user id, not the
										// account string.
										String userId =PreferenceManager.getInstance().getCurrentuserUsrid();
										YouYibilingFactory.getYYBLSingeleton().getSmsCodeByUserId(userId)
											.subscribeOn(Schedulers.io())
											.observeOn(AndroidSchedulers.mainThread())
											.subscribe(new Observer<SmsOrPayResult>(){


												@Override
												public void onNext(SmsOrPayResult result) {
													
													handleResult(result);
												}
												
												public void handleResult(SmsOrPayResult result)
												{
													if(result.isSuccess())
													{
														// The button must be disabled before the restart, or
														// the guard in startCountdown would skip the new
														// countdown.
														getCodeButton.setEnabled(false);
														startCountdown();
													}
													else Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
												}

												@Override
												public void onCompleted() {
													
												}

												@Override
												public void onError(Throwable arg0) {
													
													Toast.makeText(context, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
													// A failed request posts the same
													// NamedDualFlag(true,false) shape as cancel and the
													// OK error path.
													NamedDualFlag flag = new NamedDualFlag(true,false);
													flag.setName("出错啦，请稍后再试");
					                    			EventBus.getDefault().post(flag);
												}
												
												
												
											});
									}
									else Toast.makeText(context, "请先绑定手机号码", Toast.LENGTH_SHORT).show();
									
								}
							});
					
				}	
    		};
    		countDown.start();
  
    	}
    	
    }
    
    
    private void bindButtons()
    {
		okButton.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						final ProgressDialog progressDialog = new ProgressDialog(context);
						progressDialog.setMessage("支付中...");
						progressDialog.show();
						// The progress dialog is shown before this check; an empty code dismisses
						// it and shows only the toast.
						if(!TextUtils.isEmpty(codeEdit.getText().toString()))
						{
						// The checkbox state is sent together with the code and the order id.
						YouYibilingFactory.getYYBLSingeleton().smsPayResult(codeEdit.getText().toString(),orderId,yybCheckBox.isChecked())
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Observer<SmsOrPayResult>(){


										@Override
										public void onNext(SmsOrPayResult result) {
											handleResult(result);
										}
										
										public void handleResult(SmsOrPayResult result)
										{
											if(result.isSuccess())
											{
												if(progressDialog.isShowing())
													progressDialog.dismiss();
												if(type == TYPE_ORDER)
												{
													OptionItem item = new OptionItem(true,true,OptionItem.TYPE_SECOND,orderId);
													item.setLabel(result.getMessage());
							                    	EventBus.getDefault().post(item);
												}
												else if(type == TYPE_REFUND)
												{
													OptionItem item = new OptionItem(true,true,OptionItem.TYPE_FIRST,orderId);
													item.setLabel(result.getMessage());
							                    	EventBus.getDefault().post(item);
												}
												else if(type == TYPE_BIND)
												{
													NamedDualFlag flag = new NamedDualFlag(true,true);
													flag.setName(result.getMessage());
							                    	EventBus.getDefault().post(flag);
							                    	// Only the TYPE_BIND branch saves a non-empty
							                    	// storeValue in LocalStore, keyed by the order id.
							                    	if( !TextUtils.isEmpty(storeValue))
							                    	{
							                    		LocalStore.getInstance().put(orderId, storeValue);
							                    	}
												}
												else {
													NamedDualFlag flag = new NamedDualFlag(true,true);
													flag.setName(result.getMessage());
							                    	EventBus.getDefault().post(flag);
												}
												// On success, the inner dialog closes before the
												// follow-up events are posted.
												dialog.dismiss();
												if(!TextUtils.isEmpty(couponId)||forceDiscount)
												{
					                    			// amount is parsed as a double and truncated by
					                    			// BigDecimal.intValue, so "12.75" becomes "12". A
					                    			// null or non-numeric amount throws at this point.
					                    			EventBus.getDefault().post(new NamedKind(NamedKind.VALUE_ON,""+BigDecimal.valueOf(Double.parseDouble(amount)).intValue()));
												}
												// When redirectAction is set, two flag events are
												// posted and the Activity stays open. Otherwise
												// context is cast to Activity and finished, so
												// context must be an Activity.
												if(!TextUtils.isEmpty(redirectAction))
												{
													EventBus.getDefault().post(new DefaultFlag(true));
													EventBus.getDefault().post(new PrivateFlag(true));
												}
												else ((Activity)context).finish();
												
												
											}
											else {
												if(progressDialog.isShowing())
													progressDialog.dismiss();
												// On a failed result, both dialogs close and the
												// server message is shown. Retrying needs a new
												// dialog.
												if(dialog.isShowing())
													dialog.dismiss();
												Toast.makeText(context,result.getMessage(), Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onCompleted() {
											
										}
										

										

										@Override
										public void onError(Throwable arg0) {
											// Unlike a failed result, a network error closes only
											// the progress dialog and leaves the inner dialog open
											// for another attempt.
											if(progressDialog.isShowing())
												progressDialog.dismiss();
											NamedDualFlag flag = new NamedDualFlag(true,false);
											flag.setName("出错啦，请稍后再试");
			                    			EventBus.getDefault().post(flag);
										}
										
										
										
									});
						}
						else {
							progressDialog.dismiss();
							Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
						}
					}
				});
		
		cancelButton.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cancel posts a NamedDualFlag whose second value is false, with a
						// cancellation message, and then closes the inner dialog.
						NamedDualFlag pay = new NamedDualFlag(true,false);
						pay.setName("您取消了支付");
	        			EventBus.getDefault().post(pay);
						dialog.dismiss();
					}
				});
		
		
		
    }


	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setTitle(String s) {
		// This overloads the inherited setTitle(CharSequence) and writes to the inner dialog's
		// title view. Only calls whose argument is a String reach it.
		this.titleText.setText(s);

	}

	public void setStoreValue(String storeValue) {
		this.storeValue = storeValue;
	}
}
