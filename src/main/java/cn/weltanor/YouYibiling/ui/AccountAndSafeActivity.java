/*
 * Shows the account and security screen: the current account and the identity-verification state,
 * with taps routed to the password, phone-binding and verification screens. The verification
 * status is fetched from the backend in two ways. It is fetched once behind a progress dialog when
 * the views are built, and again without a dialog whenever an active ActivationFlag event arrives
 * on the EventBus. A successful fetch is kept in authResult, which decides whether the
 * verification screen opens with the stored name and ID number or in unverified mode.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.ActivationFlag;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.UserAuthResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;

import de.greenrobot.event.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(contentViewId = R.layout.accountsafe_activity)
public class AccountAndSafeActivity extends MBaseActivity implements View.OnClickListener{
	private TextView idCardText;
	private String account;
	TextView phoneText;

	/**
	 * Starts as an empty result so that a tap on the verification row before any fetch finishes
	 * still has an object to read; only a successful fetch replaces it.
	 */
	private UserAuthResult authResult = new UserAuthResult();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy limits event delivery to the activity's
		// lifetime.
		EventBus.getDefault().register(this);
		setContentView(R.layout.accountsafe_activity);
		
		account = PreferenceManager.getInstance().getCurrentuserAccount();
		initViews();
	}

	private void initViews() {
		RelativeLayout rl_safe = (RelativeLayout) findViewById(R.id.rl_safe);
		RelativeLayout rl_password = (RelativeLayout) findViewById(R.id.ll_password);
		RelativeLayout rl_auth = (RelativeLayout) findViewById(R.id.rl_auth);
		TextView tv_bindPhone = (TextView) findViewById(R.id.tv_bindPhone);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		idCardText = (TextView) findViewById(R.id.tv_name);

		
		// A missing account shows an empty field rather than the text "null".
		phoneText.setText(account==null?"":account);

		rl_safe.setOnClickListener(this);
		rl_password.setOnClickListener(this);
		rl_auth.setOnClickListener(this);

		if(account==null) {
			tv_bindPhone.setText("绑定手机号码");
		}
		loadAuthStatusWithDialog();
	}
	
	/**
	 * Left empty, because this screen builds its views in initViews, called from onCreate.
	 */
	@Override
	protected void initView() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so that an account changed on another screen shows when the user
		// comes back.
		account = PreferenceManager.getInstance().getCurrentuserAccount();
		phoneText.setText(account==null?"":account);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_password:
			startActivity(new Intent(this, ResetPasswordActivity.class));
			break;

		case R.id.rl_safe:
			startActivity(new Intent(this,BindingPhoneActivity.class));
			break;

		case R.id.rl_auth:
			// A verified user's name and ID number are passed to the next screen; otherwise only
			// isAuth set to false is passed.
			if(authResult.getSuccess()) {
				 intent = new Intent(this, SaveAuthInfoActivity.class);
				intent.putExtra("username", authResult.getObj().getUserName());
				intent.putExtra("idcard", authResult.getObj().getUserCardId());
				intent.putExtra("isAuth", true);
				startActivity(intent);
			} else {
				 intent = new Intent(this, SaveAuthInfoActivity.class);
				intent.putExtra("isAuth", false);
				startActivity(intent);
			}
			

			break;

		}
	}

	/**
	 * EventBus delivers methods named onEventMainThread on the main thread, so the views can be
	 * updated directly; only an active flag triggers a reload.
	 */
	public void onEventMainThread(ActivationFlag flag) {
		if (flag.isActive()) {
			loadAuthStatus();
		}
	}

	/**
	 * Sends the same request as loadAuthStatusWithDialog but shows no dialog; errors are ignored,
	 * so the current display stays as it is.
	 */
	private void loadAuthStatus() {

		YouYibilingFactory.getYYBLSingeleton().checkIsAuth(PreferenceManager.getInstance().getCurrentuserUsrid()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer() {
					@Override
					public void onNext(Object o) {
						UserAuthResult result = (UserAuthResult) o;
						handleAuthResult(result);
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					void handleAuthResult(UserAuthResult result) {
						if (result.getSuccess()) {
							idCardText.setText(result.getObj().getUserCardId());
							// Stored only on success, so a later failed check leaves the last
							// successful result in place for onClick.
							AccountAndSafeActivity.this.authResult = result;
						} else {
							idCardText.setText("未认证");
						}
					}
				});
	}

	/**
	 * Touching outside does not close the dialog; it closes when a result or an error arrives.
	 */
	private void loadAuthStatusWithDialog() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		YouYibilingFactory.getYYBLSingeleton().checkIsAuth(PreferenceManager.getInstance().getCurrentuserUsrid()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer() {
					@Override
					public void onNext(Object o) {
						UserAuthResult result = (UserAuthResult) o;
						handleAuthResult(result);
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					void handleAuthResult(UserAuthResult result) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (result.getSuccess()) {
							idCardText.setText(result.getObj().getUserCardId());
							AccountAndSafeActivity.this.authResult = result;
						} else {
							idCardText.setText("未认证");
						}
					}
				});
	}

}
