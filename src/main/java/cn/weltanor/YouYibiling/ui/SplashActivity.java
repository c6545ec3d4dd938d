/*
 * Splash screen that fades in its layout, then on each onStart asks for location, phone-state and
 * storage permissions. Once the permission callback reports true, it starts LocationService and
 * decides on a background thread which screen comes next. The route depends on whether the user is
 * logged in and whether the stored version code matches the running app. A match with a login
 * preloads chat groups, contacts and conversations, then opens profile completion, a deep-link
 * target or the main screen; otherwise the welcome or login screens open. Each routed path waits
 * about one second and finishes the splash.
 */
package cn.weltanor.YouYibiling.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.utils.DeviceCheck;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.utils.MyNetUtil;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import cn.weltanor.base.yybl.utils.permission.PermissionManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.base.MBaseActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 开屏页
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_splash)
public class SplashActivity extends MBaseActivity {

	private RelativeLayout splashRoot;
	/**
	 * User type passed in the launching intent; routeOnStartup falls back to the stored user type
	 * when this is null or empty, and the value "0" triggers loading doctor info.
	 */
	String userType="";

	@Override
	protected void initView() {
		splashRoot = (RelativeLayout) findViewById(R.id.splash_root);
		// Fades the root from 30% to full opacity over 990 ms; skipped if the layout has no
		// splash_root view.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(990);
		if (splashRoot != null)
			splashRoot.startAnimation(aa);
		// Read here so the background thread in routeOnStartup can use it; null when the activity
		// is launched without the extra.
		userType=getIntent().getStringExtra("userType");
//		跳过检测
		if (!DeviceCheck.check(this)){
		}
	}

	/**
	 * 处理外部链接跳转
	 */
	private void handleDeepLink(){
		Intent intent=getIntent();
		String scheme=intent.getScheme();
		Uri uri=intent.getData();
		System.out.println("scheme:"+scheme);
		// Only a URI with the youyibilinapp scheme is treated as an external link; any launch
		// without data opens MainActivity instead.
		if(uri!=null&& scheme.equals("youyibilinapp")) {
			// The query keys do not match the variable names: usrType gives the target kind,
			// userId the doctor id, thirdId the chat username and userName the nickname.
			String from = uri.getQueryParameter("usrType");
			String uid = uri.getQueryParameter("userId");
			String userName =uri.getQueryParameter("thirdId");
			String userNick =uri.getQueryParameter("userName");
			//获取到参数之后进行自己的界面跳转吧
			if(!TextUtils.isEmpty(from)&&!TextUtils.isEmpty(uid)&&!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(userNick)) {
				Intent intent2 = null;
				// Kind "1" opens a user profile and "0" opens the doctor page; any other value
				// leaves intent2 null, so no screen opens.
				if (!TextUtils.isEmpty(from)&&!from.equals("0")) {
					if (from.equals("1")) {
						intent2 = new Intent(SplashActivity.this, UserProfileActivity.class);
						intent2.putExtra("username", userName).putExtra("nickName", userNick);
					}
				} else { //跳转到医生页面
					intent2 = new Intent(SplashActivity.this, Doc_infoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("doctorId", uid);
					// The friend flag depends on whether the chat username is already a key in the
					// cached contact list, e.g. a link for an existing contact gives isFriend
					// true.
					if (AppManager2.getInstance().getContactList().containsKey(userName)) {
						bundle.putBoolean("isFriend", true);
					} else
						bundle.putBoolean("isFriend", false);
					bundle.putCharSequence("username", userName);
					intent2.putExtra("Bundle", bundle);
				}
				if (intent2 != null) {
					startActivity(intent2);
				}
			}
		}else{
			startActivity(new Intent(SplashActivity.this,MainActivity.class));
		}

	}
//动态申请权限:
	private void checkPermissions(){
		// With action true it starts location tracking and routing; with false nothing is done, so
		// the splash stays on screen.
		PermissionManager.getInstance(this).checkPermisson("需要开启位置和存储权限", new PermissionManager.OnDoListenr() {
			@Override
			public void doListenr(Boolean action) {
				if (action){
					startService(new Intent(SplashActivity.this,LocationService.class));
					routeOnStartup();
				}
			}
		},Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back to the splash repeats the permission check and the
		// routing.
		checkPermissions();
	}

	//动态申请权限成功后,执行路由功能:
	private void routeOnStartup(){
		// Routing sleeps and loads data, so it runs off the main thread; each branch that
		// navigates also calls finish so the splash leaves the back stack.
		new Thread(new Runnable() {
			public void run() {
				// A login counts only when the stored version code equals the current one; after
				// an upgrade the flow takes the logout path below.
				if (AppManager2.getInstance().isLoggedIn() && PreferenceManager.getInstance().getVersioncode().equals(AppManager2.getInstance().getAppVersionCode(SplashActivity.this))) {
					// 如果已经登陆成功
					// 异步获取当前用户的群组列表
					long start = System.currentTimeMillis();
					// Server group and contact fetches need a stored user id; the local group and
					// conversation loads below run either way.
					if (PreferenceManager.getInstance().getCurrentuserUsrid()!=null){
						AppManager2.getInstance().fetchGroups();
						// 异步获取当前用户的联系人列表
						AppManager2.getInstance().fetchContacts();
					}
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					long costTime = System.currentTimeMillis() - start;
					// 等待sleeptime后登入主页面
					if (1000 - costTime > 0) {
						try {
							Thread.sleep(1000 - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					String ut =userType;
					if(TextUtils.isEmpty(ut)){
						ut=PreferenceManager.getInstance().getCurrentuserType();
					}
					String docId =PreferenceManager.getInstance().getCurrentuserUsrid();
					// Type "0" refreshes the cached doctor info asynchronously; any other type
					// clears it.
					if(ut.equals("0")){
						loadDoctorInfo(docId);
					}else{
						PreferenceManager.getInstance().removeMyDoctorInfo();
					}

					// A missing address or birthday marks the profile incomplete, so the general
					// info screen opens with isComplete set instead of the link target or main
					// screen.
					if (TextUtils.isEmpty(PreferenceManager.getInstance()
									.getCurrentAddress())
							|| PreferenceManager.getInstance()
							.getCurrentBirthday() == null) {
						Intent intent = new Intent(SplashActivity.this,
								GeneralInfoActvity.class);
						intent.putExtra("isComplete", true);
						startActivity(intent);
					} else {
						handleDeepLink();
					}
					finish();
				} else {
					// Stored and current version codes differ: an active session is logged out
					// before the welcome screen is shown.
					if (!PreferenceManager.getInstance().getVersioncode().equals(AppManager2.getInstance().getAppVersionCode(SplashActivity.this))) {
						if (AppManager2.getInstance().isLoggedIn()) {
							// 如果已经登陆成功
							AppManager2.getInstance().logout(false, new EMCallBack() {

								@Override
								public void onSuccess() {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
									}
									// Runs inside the logout success callback, so the welcome
									// screen opens only after logout succeeds.
									startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
									finish();
								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(int code, String message) {

								}
							});
						} else {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
							startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
							finish();
						}
					} else if (PreferenceManager.getInstance().getVersioncode().equals(AppManager2.getInstance().getAppVersionCode(SplashActivity.this)) && PreferenceManager.getInstance().getCurrentuserAccount() == null) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						startActivity(new Intent(SplashActivity.this, FirstLogin2Activity.class));
						finish();
					} else if (PreferenceManager.getInstance().getVersioncode().equals(AppManager2.getInstance().getAppVersionCode(SplashActivity.this)) && PreferenceManager.getInstance().getCurrentuserAccount() != null) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						startActivity(new Intent(SplashActivity.this, SecondLoginActivity.class));
						finish();
					}
				}
			}
		}).start();
	}
	/**
	 * Skipped without a network; the request runs on the io scheduler and delivers on the main
	 * thread, so it can finish after the splash has already closed.
	 */
	public void loadDoctorInfo(String doctorId) {
		if(MyNetUtil.hasNetwork(this)){

		YouYibilingFactory.getYYBLSingeleton()
				.getDoctorInfo(doctorId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers
						.mainThread()).subscribe(new Observer<DoctorInfo>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(DoctorInfo data) {
				saveDoctorInfo(data);
			}

			// Called for each emitted DoctorInfo; a failed request reaches onError instead and
			// leaves the previously stored record untouched.
			public void saveDoctorInfo(DoctorInfo data) {
				// 清空本地的医生信息
				PreferenceManager.getInstance()
						.removeMyDoctorInfo();
				// 更新本地医生信息
				PreferenceManager.getInstance()
						.refreshMyDoctorInfo(data);

			}
		 });
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume to JPush; paired with the pause call in onPause.
		JPushInterface.onResume(SplashActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(SplashActivity.this);
	}

}
