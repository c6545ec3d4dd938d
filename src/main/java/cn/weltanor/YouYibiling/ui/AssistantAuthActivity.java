/*
 * Lets a user apply for doctor-assistant qualification and shows the review state of that
 * application. initView binds the views and calls loadAuthInfo, whose server result sets
 * doctorInfo, photoValid and fileValid and then drives refreshViews, where the status number picks
 * the message, the submit button and the visible or enabled rows. Each edit row opens another
 * screen for a result, and onActivityResult copies the returned value into both the label and
 * doctorInfo before recomputing the red-star markers. isRequiredFilled reads those markers'
 * visibility to decide whether submitAuth may send. The avatar passes through crop, a saved PNG,
 * an upload and a profile update, and a true ToggleHolder event sets fileValid.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.YouYibiling.event.TitledFlag;
import cn.weltanor.YouYibiling.event.ToggleHolder;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.AppManager;
import cn.weltanor.base.yybl.base.MValueCallBack;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.GetAuthInfoResult;
import cn.weltanor.base.yybl.domain.UpdateDocResult;
import cn.weltanor.base.yybl.domain.UploadAuthResult;
import cn.weltanor.base.yybl.domain.UploadPhoto;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.MyDialogUtil;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.easemob.EMValueCallBack;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import de.greenrobot.event.EventBus;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//医生助理资质认证
@ActivityFragmentInject(
contentViewId = R.layout.activity_assistant_auth)
public class AssistantAuthActivity extends MBaseActivity {
	@Bind(R.id.iv_avatar)
	ImageView iv_avatar;
	@Bind(R.id.iv_toggle_is_fix_zhiye)
	ImageView iv_toggle_is_fix_zhiye;
	@Bind(R.id.iv_toggle_head)
	ImageView iv_toggle_head;
	@Bind(R.id.ll_is_fix_zhiye)
	LinearLayout ll_is_fix_zhiye;

	@Bind(R.id.tv_zhichen)
	TextView tv_zhichen;
	@Bind(R.id.tv_keshi)
	TextView tv_keshi;

	@Bind(R.id.btn_ok)
	Button btn_ok;
	@Bind(R.id.tv_comment1)
	TextView tv_comment1;

	@Bind(R.id.ll_open_head)
	LinearLayout ll_open_head;
	@Bind(R.id.tv_name)
	TextView tv_name;
	@Bind(R.id.tv_hospital)
	TextView tv_hospital;

	@Bind(R.id.tv_name_star)
	TextView tv_name_star;
	@Bind(R.id.tv_hospital_star)
	TextView tv_hospital_star;
	@Bind(R.id.tv_keshi_star)
	TextView tv_keshi_star;
	@Bind(R.id.tv_zhichen_star)
	TextView tv_zhicheng_star;
	@Bind(R.id.tv_zhengshu_star)
	TextView tv_zhengshu_star;
	@Bind(R.id.tv_head_star)
	TextView tv_head_star;
	@Bind(R.id.titlebar)
	EaseTitleBar titlebar;
	@Bind(R.id.rl_avatar)
	RelativeLayout rl_avatar;
	@Bind(R.id.rl_bussiness_good_at)
	RelativeLayout rl_bussiness_good_at;
	@Bind(R.id.rl_zhengshu)
	RelativeLayout rl_zhengshu;
	@Bind(R.id.rl_danwei)
	RelativeLayout rl_danwei;
	@Bind(R.id.rl_keshi)
	RelativeLayout rl_keshi;
	@Bind(R.id.rl_zhichen)
	RelativeLayout rl_zhichen;
	@Bind(R.id.rl_zifei)
	RelativeLayout rl_zifei;
	@Bind(R.id.rl_name)
	RelativeLayout rl_name;

	/**
	 * Server copy of the assistant's profile, null until loadAuthInfo's result arrives.
	 * refreshViews and the edit cases in onActivityResult call into it without a null check, so
	 * they rely on the load having succeeded. rl_zifei, setIv_toggle_is_fix_zhiye and
	 * updateRequiredStars do check for null.
	 */
	DoctorInfo doctorInfo;

	/**
	 * Built once, when the activity object is created, from the current account. It serves both as
	 * the local file name under storagePath/avatar and as the name passed to the image upload, so
	 * each account keeps overwriting its own single file.
	 */
	String avatarFileName = "AssistantPhotoId"
			+ PreferenceManager.getInstance().getCurrentuserAccount();
	String doctorId = PreferenceManager.getInstance().getCurrentuserUsrid();

	/**
	 * These flags drive only the head and certificate stars. Apart from the load's assignment,
	 * they are only ever set to true: photoValid after a successful avatar update, and fileValid
	 * by a true ToggleHolder event.
	 */
	boolean photoValid = false;
	boolean fileValid = false;

	@Override
	protected void initView() {
		// Must come first, because every following line reads fields that bind fills.
		ButterKnife.bind(this);

		iv_toggle_is_fix_zhiye.setSelected(false);
		ll_is_fix_zhiye.setVisibility(View.GONE);

		doctorId = PreferenceManager.getInstance().getCurrentuserUsrid();

		// The request is asynchronous and initView carries on meanwhile. Views showing server data
		// keep their layout defaults until the result arrives.
		loadAuthInfo();

		EventBus.getDefault().post(new IntValue(7));
		// The memory cache is cleared, both caches are skipped, and the current millisecond count
		// is appended to the URL and used as the load signature. Together these make every opening
		// fetch the avatar from the server. For example, a photoId p becomes DOWNLOAD_PHOTO +
		// "p?name=" + that count.
		Glide.get(this).clearMemory();
		String photoId = PreferenceManager.getInstance().getMyDoctorInfo()
				.getAskPhotoId();
		String imgUrl = YouYibilingConstant.DOWNLOAD_PHOTO + photoId + "?name="
				+ new Date().getTime();
		Glide.with(AssistantAuthActivity.this)
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.transform(new GlideCircleTransform(this))
				.placeholder(R.drawable.ic_auth_asistant)
				.signature(new StringSignature("" + new Date().getTime())).into(iv_avatar);

		EventBus.getDefault().register(this);

		// The right title action stays hidden until refreshViews sees status -2. Its click reopens
		// AuthTypeActivity.
		titlebar.setRightLayoutVisibility(View.GONE);
		titlebar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AssistantAuthActivity.this,
						AuthTypeActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Called only after doctorInfo has been set from a non-null load result. Hospital and title
	 * are always written, even when empty. Department and real name overwrite their labels only
	 * when non-empty, so an empty value leaves the layout text in place.
	 */
	private void refreshViews() {
		updateRequiredStars(doctorInfo);

		tv_hospital.setText(doctorInfo.getHospital());
		if (!TextUtils.isEmpty(doctorInfo.getDepartment())) {
			tv_keshi.setText(doctorInfo.getDepartment());
		}
		if (!TextUtils.isEmpty(doctorInfo.getRealName())) {
			tv_name.setText(doctorInfo.getRealName());
		}
		tv_zhichen.setText(doctorInfo.getProf());// 职称

		// A value of 0 or 1 shows the toggle on. Anything else shows it off, including the 2 that
		// iv_toggle_head sends when switched off.
		int publicflag = doctorInfo.getPublicFlag();
		if (publicflag == 0 || publicflag == 1) {
			iv_toggle_head.setSelected(true);
		} else {
			iv_toggle_head.setSelected(false);
		}
		Integer status = doctorInfo.getStatus();
		String comment = "";
		// Status 1 hides submit. Status -2 shows the approval message, or a certificate hint when
		// that message is empty, and makes both submit and the right title action visible. Status
		// -1 shows submit with a prompt, and status 0 hides it during review. Any other value
		// leaves the comment empty and the button as it was.
		updateFieldsEnabled();// Can modify only if status is not 1.
		if (1 == status) {
			comment = "您的医生助理资质已通过审核";
			btn_ok.setVisibility(View.GONE);
		} else if (-2 == status) {
			if (!doctorInfo.getApproveMsg().equals("")) {
				comment = "您的医生助理资质审核未通过" + "\n原因：" + doctorInfo.getApproveMsg();
			} else {
				comment = "您的医生助理资质审核未通过" + "\n请上传证书或等待证书审核通过";
			}
			btn_ok.setVisibility(View.VISIBLE);
			titlebar.setRightLayoutVisibility(View.VISIBLE);
		} else if (-1 == status) {
			comment += "请务必提交您有限期内的医学专业技能资格证书，以便我们更快的进行资格审核。";
			btn_ok.setVisibility(View.VISIBLE);
		} else if (status == 0) {
			comment += "正在审核中......";
			btn_ok.setVisibility(View.GONE);
		}
		tv_comment1.setText(comment);

		// The zifei row and ll_open_head appear only for status 1, the same check rl_zifei repeats
		// before opening ZifeiActivity.
		if (1 == status) {
			rl_zifei.setVisibility(View.VISIBLE);
			ll_open_head.setVisibility(View.VISIBLE);
			HealthMasterAuthTwoActivity.showGuide(R.id.tv_zifei_title, this);
		} else {
			rl_zifei.setVisibility(View.GONE);
			ll_open_head.setVisibility(View.GONE);
		}

		// isRegularWork must be exactly "1" to turn the toggle on and show ll_is_fix_zhiye. Null
		// or any other value turns both off, the same pairing that setIv_toggle_is_fix_zhiye keeps
		// when tapped.
		if (doctorInfo.getIsRegularWork() != null
				&& doctorInfo.getIsRegularWork().equals("1")) {
			iv_toggle_is_fix_zhiye.setSelected(true);
			ll_is_fix_zhiye.setVisibility(View.VISIBLE);
		} else {
			iv_toggle_is_fix_zhiye.setSelected(false);
			ll_is_fix_zhiye.setVisibility(View.GONE);
		}
	}

	/**
	 * For status 1, only the avatar, danwei, keshi, zhichen and name rows are disabled, while
	 * rl_bussiness_good_at, rl_zhengshu and rl_zifei keep whatever enabled state they had. Any
	 * other status enables all eight rows.
	 */
	private void updateFieldsEnabled() {
		if (1 == doctorInfo.getStatus()) {
			rl_avatar.setEnabled(false);
			rl_danwei.setEnabled(false);
			rl_keshi.setEnabled(false);
			rl_zhichen.setEnabled(false);
			rl_name.setEnabled(false);
		} else {
			rl_avatar.setEnabled(true);
			rl_bussiness_good_at.setEnabled(true);
			rl_zhengshu.setEnabled(true);
			rl_danwei.setEnabled(true);
			rl_keshi.setEnabled(true);
			rl_zhichen.setEnabled(true);
			rl_zifei.setEnabled(true);
			rl_name.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in initView. Without it, EventBus would keep a reference to
		// this activity after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// Marks the certificate as uploaded
	public void onEventMainThread(ToggleHolder toggleHolder) {
		// EventBus delivers this on the main thread because of the method name, and a false flag
		// is ignored. If the load has not finished yet, doctorInfo is null and the stars are left
		// untouched. The later load then replaces fileValid with the server's value.
		if (toggleHolder.isFlag()) {
			fileValid = true;
			updateRequiredStars(doctorInfo);
		}
	}

	/**
	 * Each text marker shows a visible "*" when its doctorInfo field is empty. When the field is
	 * filled, the marker becomes INVISIBLE with empty text and still keeps its space. The
	 * certificate and head markers follow fileValid and photoValid instead. A null doctorInfo
	 * changes nothing, so the layout's initial marker state remains.
	 */
	private void updateRequiredStars(DoctorInfo doctorInfo) {
		if (doctorInfo == null)
			return;
		if (TextUtils.isEmpty(doctorInfo.getHospital())) {
			tv_hospital_star.setVisibility(View.VISIBLE);
			tv_hospital_star.setText("*");
		} else {
			tv_hospital_star.setVisibility(View.INVISIBLE);
			tv_hospital_star.setText("");
		}
		if (TextUtils.isEmpty(doctorInfo.getDepartment())) {
			tv_keshi_star.setVisibility(View.VISIBLE);
			tv_keshi_star.setText("*");
		} else {
			tv_keshi_star.setVisibility(View.INVISIBLE);
			tv_keshi_star.setText("");
		}
		if (TextUtils.isEmpty(doctorInfo.getProf())) {
			tv_zhicheng_star.setVisibility(View.VISIBLE);
			tv_zhicheng_star.setText("*");
		} else {
			tv_zhicheng_star.setVisibility(View.INVISIBLE);
			tv_zhicheng_star.setText("");
		}

		if (TextUtils.isEmpty(doctorInfo.getRealName())) {
			tv_name_star.setVisibility(View.VISIBLE);
			tv_name_star.setText("*");
		} else {
			tv_name_star.setVisibility(View.INVISIBLE);
			tv_name_star.setText("");
		}
		if (!fileValid) {
			tv_zhengshu_star.setVisibility(View.VISIBLE);
			tv_zhengshu_star.setText("*");
		} else {
			tv_zhengshu_star.setVisibility(View.INVISIBLE);
			tv_zhengshu_star.setText("");
		}
		if (!photoValid) {
			tv_head_star.setVisibility(View.VISIBLE);
			tv_head_star.setText("*");
		} else {
			tv_head_star.setVisibility(View.INVISIBLE);
			tv_head_star.setText("");
		}
	}

	/**
	 * Judges by the markers' visibility, not by the data, so it is only as current as the last
	 * updateRequiredStars call. Hospital and keshi are required only while the
	 * iv_toggle_is_fix_zhiye toggle is on, while name, zhicheng, head and certificate always are.
	 * Example: with the toggle off, hospital empty and every other marker hidden, it returns true;
	 * turning the toggle on with the same data makes it return false.
	 */
	private boolean isRequiredFilled() {
		if (iv_toggle_is_fix_zhiye.isSelected()
				&& (tv_hospital_star.getVisibility() == View.VISIBLE || tv_keshi_star
						.getVisibility() == View.VISIBLE)) {
			return false;
		}
		if (tv_name_star.getVisibility() == View.VISIBLE
				|| tv_zhicheng_star.getVisibility() == View.VISIBLE
				|| tv_head_star.getVisibility() == View.VISIBLE
				|| tv_zhengshu_star.getVisibility() == View.VISIBLE) {
			return false;
		}
		return true;
	}

	/**
	 * Opens ZifeiActivity with role level and role only for status 1. Before the load, or for any
	 * other status, it shows a dialog instead.
	 */
	@OnClick(R.id.rl_zifei)
	public void rl_zifei() {
		if (doctorInfo != null && doctorInfo.getStatus() == 1) {// 通过审核，跳转到设置自费咨询费用和项目费用
			Intent intent = new Intent(this, ZifeiActivity.class);
			intent.putExtra("doctorRoleLevel", doctorInfo.getDoctorRoleLevel());
			intent.putExtra("doctordRole", doctorInfo.getDoctorRole());
			startActivity(intent);
		} else {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("请先完成医生资质认证")
					.setPositiveButton("好的", null).create().show();
		}
	}

	@OnClick(R.id.rl_avatar)
	public void rl_avatar() {
		AppManager2.getInstance().showAvatarPicker(this, 0, 1);
	}

	@OnClick(R.id.btn_ok)
	public void setUpload() {
		submitIfValid();
	}

	/**
	 * Sends the label texts rather than doctorInfo, so hospital and keshi are submitted even when
	 * the toggle is off and they were not required.
	 */
	private void submitIfValid() {
		if (!isRequiredFilled()) {
			Toast.makeText(this, "*为必选项", Toast.LENGTH_SHORT).show();
		} else {
			submitAuth(tv_name.getText().toString(), tv_hospital.getText()
					.toString(), tv_keshi.getText().toString());
		}
	}

	/**
	 * No result is requested. Within this class, fileValid becomes true only through the
	 * ToggleHolder event.
	 */
	@OnClick(R.id.rl_zhengshu)
	public void rl_zhengshu() {
		Intent intent = new Intent(this, ZhengShuPhotoActivity.class);
		intent.putExtra("typeName", ZhengshuActivity.otherCertType);
		intent.putExtra("title", "上传证书");
		startActivity(intent);
	}

	/**
	 * The reply comes back to onActivityResult case 101. That case expects result code 110 and a
	 * "Bundle" extra holding "str_value".
	 */
	@OnClick(R.id.rl_zhichen)
	public void rl_zhichen() {
		Intent intent = new Intent(this, RenzhengZhichengActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("doctorId", doctorId);
		bundle.putString("prof", tv_zhichen.getText().toString().trim());
		bundle.putString("doctorRole", DoctorInfo.TYPE.ASSISTANT.getId());
		intent.putExtra("Bundle", bundle);
		startActivityForResult(intent, 101);
	}

	@OnClick(R.id.rl_bussiness_good_at)
	public void rl_bussiness_good_at() {
		Intent intent = new Intent(this, DocShanchangActivity.class);
		startActivity(intent);
	}

	/**
	 * Request code 120 is matched in onActivityResult, which reads the new hospital from the
	 * "data" extra.
	 */
	@OnClick(R.id.rl_danwei)
	void rl_danwei() {
		Intent intent = new Intent(this, InHospitalActivity.class);// 修改所在医院
		Bundle bundle = new Bundle();
		bundle.putString("doctorId", doctorId);
		bundle.putString("data", tv_hospital.getText().toString());
		intent.putExtra("Bundle", bundle);
		startActivityForResult(intent, 120);
	}

	/**
	 * Request code 119 is matched in onActivityResult, and the new department comes back in the
	 * "data" extra.
	 */
	@OnClick(R.id.rl_keshi)
	void rl_keshi() {
		Intent intent = new Intent(this, InDepartmentActivity.class);// 修改科室名称
		Bundle bundle = new Bundle();
		bundle.putString("doctorId", doctorId);
		bundle.putString("data", tv_keshi.getText().toString());
		intent.putExtra("Bundle", bundle);
		startActivityForResult(intent, 119);
	}

	/**
	 * Passes an empty name instead of the current label. The reply to request 122 carries the new
	 * name in "data".
	 */
	@OnClick(R.id.rl_name)
	void setrl_name() {
		Intent intent = new Intent(this, DoctorSetRealNameActivity.class);
		intent.putExtra("name", "");
		startActivityForResult(intent, 122);
	}

	/**
	 * Flips the toggle and the visibility of ll_is_fix_zhiye together, which also changes whether
	 * isRequiredFilled demands hospital and keshi. Only an approved record (status 1) sends the
	 * new value straight to the server, along with the current name. Otherwise, submitAuth sends
	 * it later as isFixZhiye.
	 */
	@OnClick(R.id.iv_toggle_is_fix_zhiye)
	void setIv_toggle_is_fix_zhiye() {
		if (iv_toggle_is_fix_zhiye.isSelected()) {
			iv_toggle_is_fix_zhiye.setSelected(false);
			ll_is_fix_zhiye.setVisibility(View.GONE);
		} else {
			iv_toggle_is_fix_zhiye.setSelected(true);
			ll_is_fix_zhiye.setVisibility(View.VISIBLE);
		}

		if (doctorInfo != null && doctorInfo.getStatus() == 1) {
			String realName = tv_name.getText().toString();
			String isFixZhiye = iv_toggle_is_fix_zhiye.isSelected() ? "1" : "0";
			AppManager2.getInstance().updateRegularWork(AssistantAuthActivity.this, realName, isFixZhiye,
					DoctorInfo.TYPE.ASSISTANT.getId());
		}

	}

	/**
	 * Flips the toggle locally before the server replies, then sends 2 for off or 0 for on. The
	 * toggle keeps its new state whatever the reply.
	 */
	@OnClick(R.id.iv_toggle_head)
	void iv_toggle_head() {

		if (iv_toggle_head.isSelected()) {
			iv_toggle_head.setSelected(false);
			updatePublicFlag(2);
		} else {
			iv_toggle_head.setSelected(true);
			updatePublicFlag(0);
		}

	}

	/**
	 * The dialog closes on both outcomes, and nothing else is done with the reply.
	 */
	private void updatePublicFlag(int flag) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("提交中...");
		progressDialog.show();
		progressDialog.show();

		YouYibilingConstant.updateDoctorInfoByRetrofit("publicFlag", flag + "",
				new EMValueCallBack<Object>() {

					@Override
					public void onSuccess(Object object) {
						UpdateDocResult result = (UpdateDocResult) object;
						handleUpdateResult(result);
					}

					public void handleUpdateResult(UpdateDocResult result) {
						progressDialog.dismiss();
					}

					@Override
					public void onError(int code, String info) {
						progressDialog.dismiss();
					}
				});
	}

	// 加载个人信息
	private void loadAuthInfo() {
		// Fetches on an io thread and delivers on the main thread so the callbacks can touch
		// views. onError only closes the dialog and leaves doctorInfo null. A null result likewise
		// skips refreshViews.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("加载中");
		progressDialog.show();

		// Pressing back while loading finishes the activity. Returning false leaves the key
		// unconsumed, so the dialog's own back handling still runs.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					AssistantAuthActivity.this.finish();
				}
				return false;
			}
		});

		YouYibilingFactory
				.getYYBLSingeleton()
				.getAuthViewInfo(doctorId, DoctorInfo.TYPE.ASSISTANT.getId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<GetAuthInfoResult>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						progressDialog.dismiss();
					}

					@Override
					public void onNext(GetAuthInfoResult getAuthInfoResult) {
						handleAuthInfo(getAuthInfoResult);
					}

					public void handleAuthInfo(
							GetAuthInfoResult getAuthInfoResult) {
						progressDialog.dismiss();
						if (getAuthInfoResult != null) {
							doctorInfo = getAuthInfoResult.getAskDoctorInfo();
							photoValid = getAuthInfoResult.isPhotoValid();
							fileValid = getAuthInfoResult.isFileValid();
							refreshViews();
						}
					}
				});
	}

	/***
	 * 提交验证
	 * 
	 * @param realName
	 * @param hospital
	 * @param department
	 */
	private void submitAuth(String realName, String hospital,
			String department) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("提交中...");
		progressDialog.show();

		// The user id is read from preferences again rather than taken from doctorId. The toggle
		// state is taken at the moment of submission.
		String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
		String isFixZhiye = iv_toggle_is_fix_zhiye.isSelected() ? "1" : "0";

		YouYibilingFactory
				.getYYBLSingeleton()
				.updateDoctorStatus(userId, realName, isFixZhiye, hospital,
						department, DoctorInfo.TYPE.ASSISTANT.getId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UploadAuthResult>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						progressDialog.dismiss();
						Toast.makeText(AssistantAuthActivity.this, "网络出错，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(UploadAuthResult uploadAuthResult) {
						handleSubmitResult(uploadAuthResult);
					}

					// On success, the screen switches to the waiting state without reloading.
					// Submit and the right title action are hidden, the stored status becomes 0, a
					// TitledFlag is posted, the stored profile's role is set to assistant, and
					// AuthTypeActivity is finished. The dialog's callback does nothing with the
					// answer.
					public void handleSubmitResult(UploadAuthResult result) {
						progressDialog.dismiss();
						if (result.getSuccess()) {
							MyDialogUtil
									.showMySingleDialog(
											AssistantAuthActivity.this,
											null,
											"您的申请已提交成功，我们会尽快审核您的资料，请耐心等候！",
											null, new MValueCallBack<Object>() {
												@Override
												public void onSuccess(
														Object object) {
													Boolean ok = (Boolean) object;
													handleDialogResult(ok);
												}

												@Override
												public void onError(int code,
														String errorMsg) {
												}

												public void handleDialogResult(
														Boolean ok) {

												}
											});
							tv_comment1.setText("已提交资料，请等待审核");
							btn_ok.setVisibility(View.GONE);
							titlebar.setRightLayoutVisibility(View.GONE);
							PreferenceManager.getInstance().updateDocStatus(0);
							EventBus.getDefault().post(new TitledFlag(true));

							// This local shadows the field: it holds the profile stored in
							// preferences, not the loaded auth record.
							DoctorInfo doctorInfo = PreferenceManager
									.getInstance().getMyDoctorInfo();
							doctorInfo.setDoctorRole(DoctorInfo.TYPE.ASSISTANT
									.getId());
							PreferenceManager.getInstance().refreshMyDoctorInfo(
									doctorInfo);
							AppManager.getAppManager().finishActivity(
									AuthTypeActivity.class);
						} else {
							Toast.makeText(AssistantAuthActivity.this,
									"提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 修改头像
	public void cropAvatar(Uri imageUri, int width, int height) {
		// Requests a square crop scaled to width by height from the system crop screen. Setting
		// return-data to true makes the bitmap come back in the "data" extra, which request code 2
		// reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	private void saveAvatarFile(Bitmap photo) throws IOException {
		// mkdir creates only the last directory, so storagePath itself must already exist. The
		// file is overwritten on every save, and because PNG is lossless, the quality value 100
		// has no effect.
		File fileDir = new File(YouYibilingApplication.storagePath + "/avatar");
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}
		File file = new File(fileDir.getAbsolutePath(), avatarFileName);// 将要保存图片的路径
		FileOutputStream fos = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.flush();
		fos.close();
	}

	// 上传头像
	private void uploadAvatar(final Context context, final String imgPath) {
		// Two requests run in sequence: the saved file is uploaded first, and only a successful
		// upload's photoId is then written to the profile. The dialog closes on every path. An
		// upload reply with success false closes it without any message.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("上传头像中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		YouYibilingConstant.uploadImageByRetrofit(imgPath, avatarFileName,
				new EMValueCallBack<Object>() {

					@Override
					public void onSuccess(Object object) {
						UploadPhoto result = (UploadPhoto) object;
						handleUpload(result);
					}

					public void handleUpload(UploadPhoto result) {
						if (result.getSuccess()) {
							YouYibilingConstant.updateDoctorInfoByRetrofit(
									"photoId", result.getPhotoId(),
									new EMValueCallBack<Object>() {

										@Override
										public void onSuccess(Object object) {
											UpdateDocResult result1 = (UpdateDocResult) object;
											handleUpdateResult(result1);
										}

										public void handleUpdateResult(
												UpdateDocResult result) {
											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
											if (!result.isSuccess()) {
												Toast.makeText(context, "更新头像失败",
														Toast.LENGTH_SHORT).show();
												return;
											}
											// The field doctorInfo is meant here, since the local
											// of the same name is declared on the next line. The
											// stored profile then gets the new askPhotoId, which
											// initView uses to build the avatar URL next time.
											photoValid = true;
											updateRequiredStars(doctorInfo);
											DoctorInfo doctorInfo = PreferenceManager
													.getInstance()
													.getMyDoctorInfo();
											doctorInfo
													.setAskPhotoId(result
															.getObj()
															.getPhotoId());
											PreferenceManager.getInstance()
													.refreshMyDoctorInfo(
															doctorInfo);

											// Glide's disk cache clear must not run on the main
											// thread, hence the separate thread. The load below
											// still avoids a stale copy through its disk setting
											// and a fresh signature.
											new Thread(new Runnable() {
												public void run() {
													try {
														Glide.get(context).clearDiskCache();// 需要在子线程中处理的逻辑
														Glide.get(context).clearMemory();
													} catch (Exception e) {

													}
												};
											}).start();

											Glide.with(context)
													.load(imgPath)
													.diskCacheStrategy(DiskCacheStrategy.NONE)
													.signature(new StringSignature(
															""
																	+ new Date()
																			.getTime()))
													.centerCrop().transform(new GlideCircleTransform(context))
													.into(iv_avatar);

										}

										@Override
										public void onError(int code,
												String errorMsg) {
											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
											Toast.makeText(context, "更新头像失败", Toast.LENGTH_SHORT)
													.show();
										}
									});

						} else {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					}

					@Override
					public void onError(int code, String errorMsg) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(context, "更新头像失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every case except a crop returning data without extras reaches updateRequiredStars at
		// the end, so the markers match the new values.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// Request codes 0 and 1 both crop at 280 by 280. Case 0 uses the Uri returned in
				// data, and case 1 uses the fixed DoctorAvatar.jpg under storagePath.
				Uri uri = data.getData();
				cropAvatar(uri, 280, 280);
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				File cameraFile = new File(YouYibilingApplication.storagePath
						+ "/DoctorAvatar.jpg");
				Uri uri = Uri.fromFile(cameraFile);
				cropAvatar(uri, 280, 280);
			}
			break;
		case 2:
			// resultCode is not checked here. A null data just breaks, while data without extras
			// shows a toast and returns before the star update. The bitmap is saved first and then
			// uploaded from the same path that saveAvatarFile writes.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap b = (Bitmap) extras.getParcelable("data");

					try {
						saveAvatarFile(b);
						String imgPath = YouYibilingApplication.storagePath
								+ "/avatar/"
								+ avatarFileName;
						uploadAvatar(this, imgPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, "取消选择", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			break;
		case 101:// 医生职称修改
			// This screen answers with 110 rather than RESULT_OK. When the returned text equals
			// the title12 string resource, the title is cleared in both the label and doctorInfo,
			// so the zhicheng star shows again.
			if (resultCode == 110) {

				Bundle bundle = data.getBundleExtra("Bundle");
				String bundleStr = bundle.getString("str_value");
				String title12 = getResources().getString(R.string.title12);
				if (bundleStr.equals(title12)) {
					tv_zhichen.setText("");
					doctorInfo.setProf("");
				} else {
					doctorInfo.setProf(bundleStr);
					tv_zhichen.setText(bundleStr);
				}
			}
			break;
		case 119:// 科室名称修改
			// Both the label and doctorInfo are updated, because updateRequiredStars judges from
			// doctorInfo while submitAuth sends the label text.
			if (resultCode == RESULT_OK) {
				tv_keshi.setText(data.getStringExtra("data"));
				doctorInfo.setDepartment(data.getStringExtra("data"));
			}
			break;
		case 120:// 所在医院名称修改
			if (resultCode == RESULT_OK) {
				tv_hospital.setText(data.getStringExtra("data"));// 所在医院
				doctorInfo.setHospital(data.getStringExtra("data"));

			}
			break;
		case 122:// 修改真实姓名后返回
			if (resultCode == RESULT_OK) {
				// A non-empty name hides the name star once the stars are recomputed below.
				String realname = data.getStringExtra("data");
				tv_name.setText(realname);
				doctorInfo.setRealName(realname);

			}
			break;
		}

		updateRequiredStars(doctorInfo);
	}
}
