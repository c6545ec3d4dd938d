/*
 * Runs the second registration step: the user types a picture code to request an SMS code, then
 * types the SMS code to finish registering by phone, WeChat or QQ. initView reads the phone, nick,
 * password and user type from the RegisterMap extra and loads the picture code. The send button
 * posts the phone and picture code, and on success starts a 120-second countdown. onclick picks a
 * path from the "type" extra; each path registers, logs into the chat service through
 * EMChatManager, writes the returned user to PreferenceManager and to the ACache under "me", then
 * opens the next screen. Progress dialogs are closed behind isFinishing and isShowing checks
 * because several callbacks may try to close them.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.UserDao;
import cn.weltanor.YouYibiling.session.UserDataSyncer;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.AppManager;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.domain.QQTencentLogin;
import cn.weltanor.base.yybl.domain.RegisterResult;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.domain.WechatLogin;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.MyUtils;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 注册第二步页面(短信验证)
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_msgrecheck)
public class YzmCheckRegisterActivity extends MBaseActivity{
	Intent intent;
	/**
	 * phone, nick, pwd and userType come from RegisterMap in initView; smsCode is refilled from
	 * the input on every onclick.
	 */
	String phone,nick,pwd,userType,smsCode;
	Button getCodeButton;
	private EditText smsCodeInput;
	private TextView phoneText;
	/**
	 * Defaults to true, so the send-code button shows unless the caller passes show=false.
	 */
	private boolean showGetCodeButton = true;
	/**
	 * Map passed as the RegisterMap extra; initView reads the keys tel, nick, pwd and userType
	 * from it as Strings.
	 */
	HashMap registerMap;
	/**
	 * Read from the refeCode extra and sent only with the WeChat and QQ registrations, not with
	 * the phone register call.
	 */
	private String referralCode;
	/**
	 * Set in initView; every chat-login success path stores the returned user in it under the key
	 * "me".
	 */
	ACache cache;
	/**
	 * Filled by the generated ViewBinder when ButterKnife.bind runs.
	 */
	@Bind(R.id.et_imgcode)
	EditText et_imgcode;
	@Bind(R.id.iv_imgcode)
	ImageView iv_imgcode;
	@Override
	protected void initView() {
		// Binding has to come before findViews, because setListeners, called from there, attaches
		// a listener to iv_imgcode.
		ButterKnife.bind(this);
		// Asks the app manager to finish these two earlier screens.
		AppManager.getAppManager().finishActivity(FirstLogin2Activity.class);
		AppManager.getAppManager().finishActivity(SecondLoginActivity.class);
		ButterKnife.bind(this);
		findViews();
		intent = getIntent();
		if(intent!=null){
			registerMap = (HashMap) intent.getSerializableExtra("RegisterMap");
			showGetCodeButton = intent.getBooleanExtra("show", true);
		}
		// Read with a fresh getIntent call, outside the null check above.
		referralCode = getIntent().getStringExtra("refeCode");

		// With show=false the button is hidden, and the user cannot request a code from this
		// screen.
		if (showGetCodeButton) {
			getCodeButton.setVisibility(View.VISIBLE);
		} else {
			getCodeButton.setVisibility(View.GONE);
		}
		// registerMap must be non-null here and hold String values, or these get calls and casts
		// fail.
		phone = (String) registerMap.get("tel");
		nick = (String) registerMap.get("nick");
		pwd = (String) registerMap.get("pwd");
		userType = (String) registerMap.get("userType");
		phoneText.setText(phone);
		cache = ACache.get(YzmCheckRegisterActivity.this);
		// Loaded once on start; later reloads happen when the image is tapped and after a failed
		// SMS request.
		loadImageCode();
	}

	/**
	 * Finds the three views by id before wiring listeners, so the listeners see non-null views.
	 */
	private void findViews(){
		phoneText = (TextView)findViewById(R.id.msgrc_phonenum);
		smsCodeInput = (EditText)findViewById(R.id.et_yzm);
		getCodeButton = (Button) findViewById(R.id.btn_getyzm);
		setListeners();
	}

	/**
	 * 短信发送成功后开始倒计时
	 */
	private void startCountdown() {
		// Disabling the button blocks repeat requests until onFinish enables it again.
		getCodeButton.setEnabled(false);
		getCodeButton.setBackgroundColor((getResources().getColor(R.color.color_white)));
		getCodeButton.setTextColor(getResources().getColor(R.color.black_deep));
		// 120000 ms in total with a tick every 1000 ms; the label shows whole seconds by integer
		// division, so 45500 ms left shows 45秒.
		CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				getCodeButton.setText((millisUntilFinished / 1000) + "秒");

			}

			@Override
			public void onFinish() {
				// After the full two minutes the button returns to main_color with white text and
				// a retry label.
				getCodeButton.setEnabled(true);
				getCodeButton.setText("重新获取");
				getCodeButton.setBackgroundColor((getResources().getColor(R.color.main_color)));
				getCodeButton.setTextColor(getResources().getColor(R.color.color_white));



			}
		};
		countDownTimer.start();

	}
	/**
	 * Fetches the picture code for the current client id; the SMS request later sends the same
	 * client id together with the typed code.
	 */
	private void loadImageCode() {
		YouYibilingFactory.getYyblLoginSingleTon()
				.getImgCode(AppManager2.getInstance().getClientId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ResponseBody>() {

					@Override
					public void onNext(ResponseBody value) {
						showImage(value);
					}

					@Override
					public void onCompleted() {

					}

					// An error is ignored, so the previous image, if any, stays shown.
					@Override
					public void onError(Throwable e) {

					}

					// Reads the whole body into a byte array and lets Glide decode it; dontAnimate
					// stops a fade when the image is replaced. An IOException while reading only
					// prints the trace and leaves the old image.
					private void showImage(ResponseBody responseBody) {
						InputStream inputStream = responseBody.byteStream();
						try {
							byte[] bytes = MyUtils.input2byte(inputStream);
							Glide
									.with(YzmCheckRegisterActivity.this)
									.load(bytes)
									.dontAnimate()
									.into(iv_imgcode);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});

	}
	/**
	 * The send button requests an SMS code, and tapping the picture loads a new one.
	 */
	private void setListeners(){
		getCodeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String imgCode = et_imgcode.getText().toString().trim();
				// A blank picture code (checked after trim) stops here with a toast and sends
				// nothing.
				if (TextUtils.isEmpty(imgCode)) {

					Toast.makeText(YzmCheckRegisterActivity.this, "图形验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				YouYibilingFactory.getYYBLSingeleton().getSmsCode(phone, imgCode, AppManager2.getInstance().getClientId())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<SmsOrPayResult>() {

							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								// A new picture code is loaded on both failure paths, so the user
								// types a fresh one before retrying.
								loadImageCode();
								Toast.makeText(YzmCheckRegisterActivity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onNext(SmsOrPayResult value) {
								handleSmsResult(value);
							}

							private void handleSmsResult(SmsOrPayResult value) {
								// Only a success starts the countdown; a refused request shows the
								// server's message instead.
								if (value.isSuccess()) {
									Toast.makeText(YzmCheckRegisterActivity.this, "短信已发送成功请等待接收", Toast.LENGTH_SHORT).show();
									startCountdown();
								} else {
									loadImageCode();
									Toast.makeText(YzmCheckRegisterActivity.this, value.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}


						});
			}});
		iv_imgcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImageCode();
			}
		});
	}

	/**
	 * Routes by the type extra: "wechat" passes token and openid, "qq" passes token, and anything
	 * else, null included, registers by phone and password.
	 */
	public void onclick(View v){
		smsCode = smsCodeInput.getText().toString();
		// An empty code sets an error on the field and sends nothing; unlike the picture code, it
		// is not trimmed.
		if(TextUtils.isEmpty(smsCode)){
			smsCodeInput.setError("请输入验证码");
		}
		else{
			String type = getIntent().getStringExtra("type");
			if(type!=null && type.equals("wechat")){
				registerWechat(getIntent().getStringExtra("token"),getIntent().getStringExtra("openid"),phone,userType,smsCode);
			}else if(type!=null && type.equals("qq")){
				registerQq(getIntent().getStringExtra("token"),phone, userType, smsCode);
			}else{
				register(smsCode);
			}
		}
	}

	/**
	 * 注册微信
	 */
	private void registerWechat(String token,String openid,String phone,String userType,String vcode){
		// The dialog stays up until a callback closes it; outside taps do not cancel it.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.Is_the_registered));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		YouYibilingFactory.getYyblLoginSingleTon()
				.getWeChatLoginResult(token,openid,phone,userType,vcode,referralCode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<WechatLogin>() {
					@Override
					public void onCompleted() {
						// onCompleted follows onNext, so this closes the dialog only if
						// handleWechatLogin has not already done so.
						if (!isFinishing() && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onError(Throwable e) {
						if (!isFinishing() && dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(YzmCheckRegisterActivity.this, "登录失败,请稍后再试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(final WechatLogin value) {
						handleWechatLogin(value);
					}

					private void handleWechatLogin(final WechatLogin wechatLogin) {
						// runOnUiThread runs its block at once here because onNext is already on
						// the main thread, so the block sees the dialog before onCompleted closes
						// it. The chat login starts only while the dialog is showing and the
						// activity is not finishing, using the third-party id and password that
						// the server returned.
						if (wechatLogin.isSuccess()) {
							// 注册成功，自动登录

							YzmCheckRegisterActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(!isFinishing() && dialog.isShowing()){
										dialog.dismiss();
										Toast.makeText(YzmCheckRegisterActivity.this, getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();
										//开始自动登陆环信
										EMChatManager.getInstance().login(wechatLogin.getThirdId(), wechatLogin.getThirdPwd(), new EMCallBack() {
											@Override
											public void onSuccess() {
												PreferenceManager.getInstance().setUserToken(wechatLogin.getToken());

												clearAccount();
												GenernalUser tmpGeneralUser = wechatLogin.getObj();
												MobclickAgent.onProfileSignIn("WeChat", tmpGeneralUser.getId());
												AppManager2.getInstance().setCurrentUserName(tmpGeneralUser.getThirdId());
												EMGroupManager.getInstance().loadAllGroups();
												EMChatManager.getInstance().loadAllConversations();

												if (tmpGeneralUser.getMobile() != null) {
													PreferenceManager.getInstance().setCurrentuserAccount(tmpGeneralUser.getMobile());
												}

												cache.put("me", tmpGeneralUser);
												//保存用户信息
												PreferenceManager.getInstance().setCurrentuserUsrid(tmpGeneralUser.getId());
												PreferenceManager.getInstance().setUserNickName(tmpGeneralUser.getUsrName());
												PreferenceManager.getInstance().setCurrentuserAvatarid(tmpGeneralUser.getPhotoId());
												PreferenceManager.getInstance().setCurrentuserType(tmpGeneralUser.getUsrType());
												PreferenceManager.getInstance().setCurrentBirthday(tmpGeneralUser.getBirthDay());
												PreferenceManager.getInstance().setCurrentAddress(tmpGeneralUser.getRegion());
												// getUsrType must be non-null here; type "0"
												// refreshes doctor info for this id, and any other
												// type removes the stored doctor info.
												if (tmpGeneralUser.getUsrType().equals("0")) {
													SecondLoginActivity.refreshDoctorInfo(tmpGeneralUser.getId());
												} else {
													PreferenceManager.getInstance().removeMyDoctorInfo();
												}
												//登陆成功后从云端同步用户数据
												UserDataSyncer new_name = new UserDataSyncer(YzmCheckRegisterActivity.this, tmpGeneralUser.getId(), tmpGeneralUser.getUsrType());
												// The sync uses the new user id and type just stored
												// above.
												new_name.sync();

												//更新并绑定当前用户的昵称　到远程服务器（第三方服务器）
												updateNickName(tmpGeneralUser.getUsrName());
												new UserDao(YzmCheckRegisterActivity.this).deleteAllContact();
												// Contacts and groups are fetched only when a user
												// id was stored above.
												if (PreferenceManager.getInstance().getCurrentuserUsrid() != null) {
													AppManager2.getInstance().asyncFetchContacts();
													AppManager2.getInstance().asyncFetchGroups();
												}

												//注册进环信成功后进入主页面
												Intent intent = new Intent(YzmCheckRegisterActivity.this, MainActivity.class);
												// MainActivity opens and this screen finishes; the
												// dialog was already closed before the chat login
												// began.
												startActivity(intent);

												finish();
											}

											// A failed chat login shows a message. The user
											// stays on this screen and the dialog may already be
											// gone.
											@Override
											public void onError(int i, String s) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(YzmCheckRegisterActivity.this, "登录失败,请稍后再试", Toast.LENGTH_SHORT).show();
													}
												});
											}

											@Override
											public void onProgress(int i, String s) {

											}
										});
									}

								}
							});


						} else {

							// A refused registration closes the dialog and shows a retry message;
							// no chat login is attempted.
							YzmCheckRegisterActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (!isFinishing() && dialog.isShowing()){
										dialog.dismiss();
										Toast.makeText(YzmCheckRegisterActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
									}


								}
							});

						}
					}});

	}
	/**
	 * 注册qq账号
	 */
	private void registerQq(String token, String phone, String usrType, String vcode){
		// The dialog is shown before the outside-touch guard is set, the reverse of the WeChat
		// order.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在注册...");
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		YouYibilingFactory.getYyblLoginSingleTon()
				.getQQLoginResult(token, phone, usrType, vcode, referralCode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<QQTencentLogin>() {
					@Override
					public void onCompleted() {
						// onCompleted runs right after onNext returns, so this usually closes the
						// dialog while the chat login is still running; the later closes check
						// isShowing first.
						if (!isFinishing() && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					@Override
					public void onError(Throwable e) {
						if (!isFinishing() && dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(YzmCheckRegisterActivity.this, "注册失败,请稍后再试", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onNext(final QQTencentLogin value) {
						handleQqLogin(value);
					}
					private void handleQqLogin(final QQTencentLogin qqLogin) {
						// A refused registration stops here with a message; onCompleted closes the
						// dialog. The chat login relies on getThirdId and getObj being present.
						if (!qqLogin.isSuccess()) {
							Toast.makeText(YzmCheckRegisterActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
							return;
						}
						// On success the returned user becomes the current user, as in the WeChat
						// path, but without the doctor-info step and with the token written after
						// clearAccount.
						EMChatManager.getInstance().login(qqLogin.getThirdId(), qqLogin.getThirdPwd(), new EMCallBack() {
							@Override
							public void onSuccess() {
								clearAccount();
								GenernalUser tmpGeneralUser = qqLogin.getObj();
								MobclickAgent.onProfileSignIn("QQ", tmpGeneralUser.getId());
								AppManager2.getInstance().setCurrentUserName(tmpGeneralUser.getThirdId());
								AppManager2.getInstance().asyncFetchGroups();
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();

								if (tmpGeneralUser.getMobile() != null) {
									PreferenceManager.getInstance().setCurrentuserAccount(tmpGeneralUser.getMobile());
								}

								cache.put("me", tmpGeneralUser);
								//保存用户信息
								PreferenceManager.getInstance().setUserToken(qqLogin.getToken());
								PreferenceManager.getInstance().setCurrentuserUsrid(tmpGeneralUser.getId());
								PreferenceManager.getInstance().setUserNickName(tmpGeneralUser.getUsrName());
								PreferenceManager.getInstance().setCurrentuserAvatarid(tmpGeneralUser.getPhotoId());
								PreferenceManager.getInstance().setCurrentuserType(tmpGeneralUser.getUsrType());
								PreferenceManager.getInstance().setCurrentBirthday(tmpGeneralUser.getBirthDay());
								PreferenceManager.getInstance().setCurrentAddress(tmpGeneralUser.getRegion());
								//登陆成功后从云端同步用户数据
								UserDataSyncer new_name = new UserDataSyncer(YzmCheckRegisterActivity.this, tmpGeneralUser.getId(), tmpGeneralUser.getUsrType());
								// The sync uses the new user id and type just stored above.
								new_name.sync();
								//更新并绑定当前用户的昵称　到远程服务器（第三方服务器）
								updateNickName(tmpGeneralUser.getUsrName());
								new UserDao(YzmCheckRegisterActivity.this).deleteAllContact();
								if (PreferenceManager.getInstance().getCurrentuserUsrid() != null) {
									AppManager2.getInstance().asyncFetchContacts();
									AppManager2.getInstance().asyncFetchGroups();
								}

								//注册进环信成功后进入主页面
								Intent intent = new Intent(YzmCheckRegisterActivity.this, MainActivity.class);
								startActivity(intent);
								// This close comes after startActivity and is skipped when
								// onCompleted has already closed the dialog.
								if (!isFinishing() && dialog.isShowing()) {
									dialog.dismiss();
								}
								finish();
							}

							@Override
							public void onError(int i, String s) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (!isFinishing() && dialog.isShowing()) {
											dialog.dismiss();
										}
										Toast.makeText(YzmCheckRegisterActivity.this, "登录失败,请稍后再试", Toast.LENGTH_SHORT).show();
									}
								});
							}

							@Override
							public void onProgress(int i, String s) {

							}
						});
					}
				});
	}
	/**
	 * Updates the chat nickname on an io thread and logs when the update returns false; nothing is
	 * shown to the user.
	 */
	private void updateNickName(final String nick){
		Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				subscriber.onNext(EMChatManager.getInstance().updateCurrentUserNick(nick));
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						if (!aBoolean) {
							Log.e("LoginActivity", "update current user nick fail");

						}
					}
				});
	}

	/**
	 * Called on each chat-login success before the new user fields are written.
	 */
	private void clearAccount(){
		PreferenceManager.getInstance().clearUserAccount();//开始清空缓存
	}

	/**
	 * 注册
	 */
	private void register(final String smsCode) {

		// This dialog has no outside-touch guard and is closed on every exit path.
		final ProgressDialog pd = new ProgressDialog(this);
		// The dialog closes on the failure paths; the success path finishes the activity instead.
		pd.setMessage(getString(R.string.Is_the_registered));
		pd.show();
		// The register call blocks, so it runs on a plain thread; every UI change from here goes
		// through runOnUiThread or the Rx main-thread scheduler.
		new Thread(new Runnable() {
			public void run() {
				String result = null;
				try {
					// An IOException leaves result null, which the empty check below treats as a
					// failure.
					result = YouYibilingConstant.register(nick, phone, pwd, userType,smsCode);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				//注册接口返回的json数据

				Gson gson = new Gson();
				// Null or empty text closes the dialog and shows the generic registration-failed
				// text.
				if(TextUtils.isEmpty(result)){
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(YzmCheckRegisterActivity.this, getResources().getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					// Parsed on the background thread; getSuccess decides between logging in and
					// showing the server's message.
					final RegisterResult registerResult = gson.fromJson(result, RegisterResult.class);

					if(registerResult.getSuccess()){
						//如果注册成功，登录
						final String mobile = phone;
						// The register call returns no session, so this logs in with the same
						// phone and password to get the token and chat credentials.
						YouYibilingFactory.getYyblLoginSingleTon()
								.Login(mobile,pwd)
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Observer<LoginResult>() {
									@Override
									public void onCompleted() {

									}

									@Override
									public void onError(Throwable e) {
										if (!isFinishing() && pd.isShowing()) {
											pd.dismiss();
										}
										// show erro message

										Toast.makeText(YzmCheckRegisterActivity.this, getString(R.string.Login_failed) + e.getMessage(), Toast.LENGTH_LONG).show();
									}

									@Override
									public void onNext(final LoginResult value) {
										handleLogin(value);
									}

									private void handleLogin(final LoginResult loginResult) {
										if(loginResult.getSuccess()){
											//登录环信
											EMChatManager.getInstance().login(loginResult.getThirdId(), loginResult.getThirdPwd(), new EMCallBack() {
												@Override
												public void onSuccess() {
													GenernalUser cloudUserData = loginResult.getObj();

													PreferenceManager.getInstance().setUserToken(loginResult.getToken());
													clearAccount();
													// Unlike the WeChat and QQ paths, the sign-in is
													// recorded with the third id alone.
													MobclickAgent.onProfileSignIn(cloudUserData.getThirdId());
													AppManager2.getInstance().setCurrentUserName(cloudUserData.getThirdId());
													YzmCheckRegisterActivity.this.cache.put("me", cloudUserData);
													PreferenceManager.getInstance().setCurrentuserAccount(cloudUserData.getMobile());
													PreferenceManager.getInstance().setCurrentuserUsrid(cloudUserData.getId());
													PreferenceManager.getInstance().setUserNickName(cloudUserData.getUsrName());
													PreferenceManager.getInstance().setCurrentuserAvatarid(cloudUserData.getPhotoId());
													PreferenceManager.getInstance().setCurrentuserType(cloudUserData.getUsrType());
													PreferenceManager.getInstance().setCurrentBirthday(cloudUserData.getBirthDay());
													PreferenceManager.getInstance().setCurrentAddress(cloudUserData.getRegion());

													if (cloudUserData.getUsrType().equals("0")) {
														SecondLoginActivity.refreshDoctorInfo(cloudUserData.getId());
													} else {
														PreferenceManager.getInstance().removeMyDoctorInfo();
													}

													//登陆成功后从云端同步用户数据
													UserDataSyncer new_name = new UserDataSyncer(getApplicationContext(), cloudUserData.getId(), cloudUserData.getUsrType());
													new_name.sync();

													//更新并绑定当前用户的昵称　到远程服务器（第三方服务器）
													updateNickName(cloudUserData.getUsrName());
													new UserDao(YzmCheckRegisterActivity.this).deleteAllContact();
													AppManager2.getInstance().asyncFetchContacts();

													//添加第三方环信的群组
													AppManager2.getInstance().asyncFetchGroups();
													//加载群组和会话
													EMGroupManager.getInstance().loadAllGroups();
													EMChatManager.getInstance().loadAllConversations();


													//验证用户地址和出生日期是否完善,如果没有完善就先去完善资料
													if (TextUtils.isEmpty(PreferenceManager.getInstance().getCurrentAddress()) || PreferenceManager.getInstance().getCurrentBirthday() == null) {
														// Incomplete profile data routes to
														// GeneralInfoActvity with isComplete=true. An empty
														// address with any birthday goes there, and only a
														// non-empty address plus a non-null birthday reach
														// MainActivity with flag=true.
														Intent intent = new Intent(YzmCheckRegisterActivity.this, GeneralInfoActvity.class);
														intent.putExtra("isComplete", true);
														startActivity(intent);
														finish();
													} else {
														Intent intent = new Intent(YzmCheckRegisterActivity.this,MainActivity.class);
														intent.putExtra("flag", true);
														startActivity(intent);
														finish();
													}

												}

												@Override
												public void onError(int i, String s) {
													runOnUiThread(new Runnable() {
														public void run() {
															if (!isFinishing() && pd.isShowing()) {
																pd.dismiss();
															}
															Toast.makeText(YzmCheckRegisterActivity.this, getString(R.string.Login_failed), Toast.LENGTH_LONG).show();
														}
													});
												}

												@Override
												public void onProgress(int i, String s) {

												}
											});
										}else{
											// A refused login closes the dialog and appends the
											// server's message to the login-failed text.
											if (!isFinishing() && pd.isShowing()) {
												pd.dismiss();
											}
											// show erro message
											Toast.makeText(YzmCheckRegisterActivity.this, getString(R.string.Login_failed) + loginResult.getMessage(), Toast.LENGTH_LONG).show();
										}
									}
								});
					}else{
						// A refused registration shows the server's message and leaves the user on
						// this screen to retry.
						runOnUiThread(new Runnable() {
							public void run() {
								if (pd.isShowing())
									pd.dismiss();
								Toast.makeText(YzmCheckRegisterActivity.this, registerResult.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}).start();

	}
}
