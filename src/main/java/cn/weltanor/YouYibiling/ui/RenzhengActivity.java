package cn.weltanor.YouYibiling.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.YouYibiling.event.ToggleHolder;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.GetAuthInfoResult;
import cn.weltanor.base.yybl.domain.UpdateDocResult;
import cn.weltanor.base.yybl.domain.UploadAuthResult;
import cn.weltanor.base.yybl.domain.UploadPhoto;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMValueCallBack;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.io.File;

import de.greenrobot.event.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 医生资质认证：头像、姓名、医生类别、职称、医院科室、擅长、执业经历与证书，提交后等待审核；
 * 审核通过后可设置服务资费。健康管理师的认证（HealthMasterAuthTwoActivity）用同一页面。
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_renzheng)
public class RenzhengActivity extends MBaseActivity implements View.OnClickListener {

    EaseTitleBar titlebar;
    ImageView iv_avatar;
    ImageView iv_toggle_is_fix_zhiye;
    ImageView iv_toggle_head;
    LinearLayout ll_is_fix_zhiye;
    LinearLayout ll_open_head;
    TextView tv_name, tv_doctype, tv_zhichen, tv_hospital, tv_keshi, tv_comment1;
    TextView tv_name_star, tv_zhichen_star, tv_hospital_star, tv_keshi_star, tv_zhengshu_star, tv_head_star;
    View rl_zifei;
    Button btn_ok;

    DoctorInfo doctorInfo;
    /**
     * Whether the server accepts the current avatar and certificates. They start from
     * getAuthViewInfo, change after an avatar upload or a ToggleHolder event, and decide the head
     * and certificate stars.
     */
    boolean photoValid = false;
    boolean fileValid = false;
    /**
     * Read once when the activity is built. Every request on this page is sent for this id.
     */
    String doctorId = PreferenceManager.getInstance().getCurrentuserUsrid();

    /** 认证的身份类型 */
    protected String role() {
        // Subclasses override role() and roleName() to reuse this page for another identity.
        // role() goes with every request and decides which certificate screen opens.
        return DoctorInfo.TYPE.DOCTOR.getId();
    }

    protected String roleName() {
        return "医生";
    }

    @Override
    protected void initView() {
        titlebar = (EaseTitleBar) findViewById(R.id.titlebar);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_toggle_is_fix_zhiye = (ImageView) findViewById(R.id.iv_toggle_is_fix_zhiye);
        iv_toggle_head = (ImageView) findViewById(R.id.iv_toggle_head);
        ll_is_fix_zhiye = (LinearLayout) findViewById(R.id.ll_is_fix_zhiye);
        ll_open_head = (LinearLayout) findViewById(R.id.ll_open_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_doctype = (TextView) findViewById(R.id.tv_doctype);
        tv_zhichen = (TextView) findViewById(R.id.tv_zhichen);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_keshi = (TextView) findViewById(R.id.tv_keshi);
        tv_comment1 = (TextView) findViewById(R.id.tv_comment1);
        tv_name_star = (TextView) findViewById(R.id.tv_name_star);
        tv_zhichen_star = (TextView) findViewById(R.id.tv_zhichen_star);
        tv_hospital_star = (TextView) findViewById(R.id.tv_hospital_star);
        tv_keshi_star = (TextView) findViewById(R.id.tv_keshi_star);
        tv_zhengshu_star = (TextView) findViewById(R.id.tv_zhengshu_star);
        tv_head_star = (TextView) findViewById(R.id.tv_head_star);
        rl_zifei = findViewById(R.id.rl_zifei);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // Only rows listed here reach onClick. A row left out of this array does nothing when
        // tapped.
        int[] clickable = {R.id.rl_avatar, R.id.rl_name, R.id.rl_doctype, R.id.rl_zhichen, R.id.rl_danwei, R.id.rl_keshi,
                R.id.rl_bussiness_good_at, R.id.rl_experience, R.id.rl_zhengshu, R.id.rl_zifei, R.id.iv_toggle_is_fix_zhiye,
                R.id.iv_toggle_head, R.id.btn_ok};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        titlebar.setTitle(roleName() + "资质认证");
        // The right title-bar button opens AuthTypeActivity. It stays hidden until refreshViews
        // finds a rejected review.
        titlebar.setRightLayoutVisibility(View.GONE);
        titlebar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RenzhengActivity.this, AuthTypeActivity.class));
            }
        });
        // The fee, public-head and workplace rows start hidden. refreshViews shows them once the
        // loaded record calls for them.
        rl_zifei.setVisibility(View.GONE);
        ll_open_head.setVisibility(View.GONE);
        ll_is_fix_zhiye.setVisibility(View.GONE);
        // Registered before loading so that a certificate upload finished in ZhengShuPhotoActivity
        // reaches onEventMainThread. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        loadAuthInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** 证书上传后 */
    public void onEventMainThread(ToggleHolder toggleHolder) {
        // Only a true flag marks the certificates valid. A false event leaves the star as it is.
        if (toggleHolder.isFlag()) {
            fileValid = true;
            updateRequiredStars();
        }
    }

    private void loadAuthInfo() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中");
        progressDialog.show();
        YouYibilingFactory.getYYBLSingeleton().getAuthViewInfo(doctorId, role())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetAuthInfoResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        Toast.makeText(RenzhengActivity.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(GetAuthInfoResult result) {
                        progressDialog.dismiss();
                        // A null result or null record leaves doctorInfo null, and every click and
                        // result handler returns early while it is null.
                        if (result != null && result.getAskDoctorInfo() != null) {
                            doctorInfo = result.getAskDoctorInfo();
                            photoValid = result.isPhotoValid();
                            fileValid = result.isFileValid();
                            refreshViews();
                        }
                    }
                });
    }

    /**
     * Rebuilds the whole page from doctorInfo. Every edit comes back here, so the labels, stars
     * and submit button follow the record.
     */
    private void refreshViews() {
        tv_name.setText(doctorInfo.getRealName());
        tv_doctype.setText(doctorInfo.getDoctorType());
        tv_zhichen.setText(doctorInfo.getProf());
        tv_hospital.setText(doctorInfo.getHospital());
        tv_keshi.setText(doctorInfo.getDepartment());
        // Only the string "1" means regular work. Null or any other value is treated as not
        // regular.
        boolean regular = "1".equals(doctorInfo.getIsRegularWork());
        iv_toggle_is_fix_zhiye.setSelected(regular);
        ll_is_fix_zhiye.setVisibility(regular ? View.VISIBLE : View.GONE);
        // A publicFlag of 0 or 1 shows the toggle on. Toggling it writes back "0" or "2", never
        // "1".
        iv_toggle_head.setSelected(doctorInfo.getPublicFlag() == 0 || doctorInfo.getPublicFlag() == 1);
        if (doctorInfo.getAskPhotoId() != null) {
            Glide.with(this).load(YouYibilingConstant.DOWNLOAD_PHOTO + doctorInfo.getAskPhotoId())
                    .diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleTransform(this))
                    .placeholder(R.drawable.ic_auth_asistant).into(iv_avatar);
        }
        // Status 1 means approved, 0 means under review and -2 means rejected. Null or any other
        // value means not yet submitted. The submit button shows only for -2 and for not yet
        // submitted.
        Integer status = doctorInfo.getStatus();
        String comment = "";
        btn_ok.setVisibility(View.GONE);
        if (status != null && status == 1) {
            comment = "您的" + roleName() + "资质已通过审核";
        } else if (status != null && status == 0) {
            comment = "正在审核中......";
        } else if (status != null && status == -2) {
            // With no approval message, the text asks for certificates instead of giving a reason.
            comment = "您的" + roleName() + "资质审核未通过"
                    + (TextUtils.isEmpty(doctorInfo.getApproveMsg()) ? "\n请上传证书或等待证书审核通过" : "\n原因：" + doctorInfo.getApproveMsg());
            btn_ok.setVisibility(View.VISIBLE);
            titlebar.setRightLayoutVisibility(View.VISIBLE);
        } else {
            comment = "请务必提交您有限期内的医学专业技能资格证书，以便我们更快的进行资格审核。";
            btn_ok.setVisibility(View.VISIBLE);
        }
        tv_comment1.setText(comment);
        // Only an approved record shows the fee and public-head rows and locks the basic fields.
        boolean approved = status != null && status == 1;
        rl_zifei.setVisibility(approved ? View.VISIBLE : View.GONE);
        ll_open_head.setVisibility(approved ? View.VISIBLE : View.GONE);
        if (approved) {
            HealthMasterAuthTwoActivity.showGuide(R.id.tv_zifei_title, this);
        }
        // Disabled rows no longer deliver clicks, so basic details cannot be changed after
        // approval.
        for (int id : new int[]{R.id.rl_avatar, R.id.rl_name, R.id.rl_doctype, R.id.rl_zhichen, R.id.rl_danwei, R.id.rl_keshi}) {
            findViewById(id).setEnabled(!approved);
        }
        updateRequiredStars();
    }

    private void star(TextView star, boolean missing) {
        // INVISIBLE keeps the row layout steady. isRequiredFilled reads this visibility, so the
        // stars are what decide whether submitting is allowed.
        star.setVisibility(missing ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Must run after any change to doctorInfo, fileValid or photoValid. Otherwise isRequiredFilled
     * judges stale stars.
     */
    private void updateRequiredStars() {
        if (doctorInfo == null) {
            return;
        }
        // Doctor type has no star and is never required.
        star(tv_name_star, TextUtils.isEmpty(doctorInfo.getRealName()));
        star(tv_zhichen_star, TextUtils.isEmpty(doctorInfo.getProf()));
        star(tv_hospital_star, TextUtils.isEmpty(doctorInfo.getHospital()));
        star(tv_keshi_star, TextUtils.isEmpty(doctorInfo.getDepartment()));
        star(tv_zhengshu_star, !fileValid);
        star(tv_head_star, !photoValid);
    }

    /** 姓名、职称、头像、证书必填；在医院全职时医院与科室也必填 */
    private boolean isRequiredFilled() {
        // Hospital and department count only while the regular-work toggle is on.
        if (iv_toggle_is_fix_zhiye.isSelected()
                && (tv_hospital_star.getVisibility() == View.VISIBLE || tv_keshi_star.getVisibility() == View.VISIBLE)) {
            return false;
        }
        return tv_name_star.getVisibility() != View.VISIBLE && tv_zhichen_star.getVisibility() != View.VISIBLE
                && tv_head_star.getVisibility() != View.VISIBLE && tv_zhengshu_star.getVisibility() != View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (doctorInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("doctorId", doctorId);
        switch (v.getId()) {
            case R.id.rl_avatar:
                // Request code 0 is the gallery and 1 is the camera. onActivityResult reads the
                // camera picture from storagePath/DoctorAvatar.jpg.
                AppManager2.getInstance().showAvatarPicker(this, 0, 1);
                break;
            case R.id.rl_name:
                // Request codes 122, 104, 101, 120 and 119 are matched in onActivityResult. The
                // title screen answers with result 110 and the doctor-type screen with 104; the
                // rest use RESULT_OK.
                startActivityForResult(new Intent(this, DoctorSetRealNameActivity.class), 122);
                break;
            case R.id.rl_doctype:
                startActivityForResult(new Intent(this, RenzhengDocTypeActivity.class).putExtra("doctorType", doctorInfo.getDoctorType()), 104);
                break;
            case R.id.rl_zhichen:
                bundle.putString("prof", tv_zhichen.getText().toString().trim());
                bundle.putString("doctorRole", role());
                startActivityForResult(new Intent(this, RenzhengZhichengActivity.class).putExtra("Bundle", bundle), 101);
                break;
            case R.id.rl_danwei:
                bundle.putString("data", tv_hospital.getText().toString());
                startActivityForResult(new Intent(this, InHospitalActivity.class).putExtra("Bundle", bundle), 120);
                break;
            case R.id.rl_keshi:
                bundle.putString("data", tv_keshi.getText().toString());
                startActivityForResult(new Intent(this, InDepartmentActivity.class).putExtra("Bundle", bundle), 119);
                break;
            case R.id.rl_bussiness_good_at:
                // Good-at and experience open without a result, so this page does not refresh
                // after them.
                startActivity(new Intent(this, DocShanchangActivity.class));
                break;
            case R.id.rl_experience:
                startActivity(new Intent(this, DocExperienceActivity.class));
                break;
            case R.id.rl_zhengshu:
                // Only the doctor role gets the certificate page with several types. Other roles
                // get one photo list of otherCertType.
                if (DoctorInfo.TYPE.DOCTOR.getId().equals(role())) {
                    startActivity(new Intent(this, ZhengshuActivity.class));
                } else {
                    startActivity(new Intent(this, ZhengShuPhotoActivity.class).putExtra("typeName", ZhengshuActivity.otherCertType)
                            .putExtra("title", "上传证书"));
                }
                break;
            case R.id.rl_zifei:
                // Integer.valueOf(1).equals also copes with a status that is still null.
                if (Integer.valueOf(1).equals(doctorInfo.getStatus())) {
                    startActivity(new Intent(this, ZifeiActivity.class).putExtra("doctorRoleLevel", doctorInfo.getDoctorRoleLevel())
                            .putExtra("doctordRole", role()));
                } else {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("请先完成" + roleName() + "资质认证")
                            .setPositiveButton("好的", null).create().show();
                }
                break;
            case R.id.iv_toggle_is_fix_zhiye:
                // The change is kept locally and goes out with submitAuth. Only an approved record
                // pushes it to the server at once.
                boolean regular = !iv_toggle_is_fix_zhiye.isSelected();
                iv_toggle_is_fix_zhiye.setSelected(regular);
                doctorInfo.setIsRegularWork(regular ? "1" : "0");
                ll_is_fix_zhiye.setVisibility(regular ? View.VISIBLE : View.GONE);
                if (Integer.valueOf(1).equals(doctorInfo.getStatus())) {
                    AppManager2.getInstance().updateRegularWork(this, tv_name.getText().toString(), regular ? "1" : "0", role());
                }
                break;
            case R.id.iv_toggle_head:
                iv_toggle_head.setSelected(!iv_toggle_head.isSelected());
                // The toggle flips before the request. A failed request shows a toast but the
                // toggle stays flipped.
                YouYibilingConstant.updateDoctorInfoByRetrofit("publicFlag", iv_toggle_head.isSelected() ? "0" : "2", new EMValueCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onError(int code, String error) {
                        Toast.makeText(RenzhengActivity.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.btn_ok:
                // The stars decide this, not doctorInfo directly.
                if (!isRequiredFilled()) {
                    Toast.makeText(this, "*为必选项", Toast.LENGTH_SHORT).show();
                } else {
                    submitAuth();
                }
                break;
        }
    }

    private void submitAuth() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交中...");
        progressDialog.show();
        // Sends the texts shown on screen. They match doctorInfo because refreshViews copies them
        // from it.
        YouYibilingFactory.getYYBLSingeleton()
                .updateDoctorStatus(doctorId, tv_name.getText().toString(), iv_toggle_is_fix_zhiye.isSelected() ? "1" : "0",
                        tv_hospital.getText().toString(), tv_keshi.getText().toString(), role())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadAuthResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        Toast.makeText(RenzhengActivity.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(UploadAuthResult result) {
                        progressDialog.dismiss();
                        // On success, status 0 makes refreshViews show "under review". The comment
                        // set right after replaces that text. The cached status and role are
                        // updated to match.
                        if (result.getSuccess()) {
                            doctorInfo.setStatus(0);
                            doctorInfo.setDoctorRole(role());
                            refreshViews();
                            tv_comment1.setText("已提交资料，请等待审核");
                            PreferenceManager.getInstance().updateDocStatus(0);
                            DoctorInfo mine = PreferenceManager.getInstance().getMyDoctorInfo();
                            mine.setDoctorRole(role());
                            PreferenceManager.getInstance().refreshMyDoctorInfo(mine);
                        } else {
                            Toast.makeText(RenzhengActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** 上传选好的头像并记到医生资料上 */
    private void uploadAvatar(String path) {
        // Two steps: upload the picture, then set the returned photoId on the doctor record. A
        // failure at either step shows the same toast.
        YouYibilingConstant.uploadImageByRetrofit(path, "DoctorPhotoId" + doctorId, new EMValueCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                UploadPhoto upload = (UploadPhoto) o;
                if (!upload.getSuccess()) {
                    Toast.makeText(RenzhengActivity.this, "更新头像失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                YouYibilingConstant.updateDoctorInfoByRetrofit("photoId", upload.getPhotoId(), new EMValueCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        UpdateDocResult result = (UpdateDocResult) o;
                        // photoValid follows the update's success flag even when no record comes
                        // back, so the stars are refreshed before the toast.
                        photoValid = result.isSuccess();
                        if (result.getObj() == null) {
                            updateRequiredStars();
                            Toast.makeText(RenzhengActivity.this, "更新头像失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The new photo id is saved on this page and in the cached profile before
                        // refreshViews loads the avatar.
                        doctorInfo.setAskPhotoId(result.getObj().getPhotoId());
                        DoctorInfo mine = PreferenceManager.getInstance().getMyDoctorInfo();
                        mine.setAskPhotoId(result.getObj().getPhotoId());
                        PreferenceManager.getInstance().refreshMyDoctorInfo(mine);
                        refreshViews();
                    }

                    @Override
                    public void onError(int code, String error) {
                        Toast.makeText(RenzhengActivity.this, "更新头像失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                Toast.makeText(RenzhengActivity.this, "更新头像失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the record has loaded are dropped.
        if (doctorInfo == null) {
            return;
        }
        // Gallery content URIs are copied to a local file by pictureFile. A null path means
        // reading failed and has already shown a toast.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String path = ZhengShuPhotoActivity.pictureFile(this, data.getData());
            if (path != null) {
                uploadAvatar(path);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            uploadAvatar(new File(YouYibilingApplication.storagePath, "DoctorAvatar.jpg").getPath());
        } else if (requestCode == 101 && resultCode == 110) {
            String prof = data.getBundleExtra("Bundle").getString("str_value");
            // Choosing the entry whose text equals R.string.title12 stores an empty title, which
            // brings its star back.
            doctorInfo.setProf(prof.equals(getString(R.string.title12)) ? "" : prof);
        } else if (requestCode == 104 && resultCode == 104) {
            doctorInfo.setDoctorType(data.getStringExtra("doctorType"));
        } else if (requestCode == 119 && resultCode == RESULT_OK) {
            doctorInfo.setDepartment(data.getStringExtra("data"));
        } else if (requestCode == 120 && resultCode == RESULT_OK) {
            doctorInfo.setHospital(data.getStringExtra("data"));
        } else if (requestCode == 122 && resultCode == RESULT_OK) {
            doctorInfo.setRealName(data.getStringExtra("data"));
        }
        // Runs for every result, including cancelled ones.
        refreshViews();
    }
}
