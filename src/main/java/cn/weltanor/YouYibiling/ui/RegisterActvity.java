/*
 * Collects registration details and a cropped round avatar. onCreate wires the click listeners and
 * then derives a timestamped avatar file name. The register button checks the form fields in a
 * fixed order and reports the first failing check in a Toast. The avatar view opens a bottom
 * dialog that offers a gallery pick (request 0) or, once the CAMERA permission is granted, a
 * camera capture (request 1). Both results feed cropImage, whose request 2 result saveBitmap
 * writes to external storage and Glide then shows. avatarSelected is the only state the avatar
 * flow shares with the form checks, and only saveBitmap sets it.
 */
package cn.weltanor.YouYibiling.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.utils.PhoneValidator;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.easeui.base.MBaseActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import rx.functions.Action1;

/**
 * 注册
 */
@ActivityFragmentInject(contentViewId = R.layout.register_form)
public class RegisterActvity extends MBaseActivity implements View.OnClickListener {

    String nickname;
    String phone;
    String password;
    String confirmPassword;
    String userType;
    /**
     * Becomes true only after saveBitmap has written the cropped avatar; the register checks
     * refuse the form while it is false.
     */
    private boolean avatarSelected=false;
    String avatarPath;
    String avatarFileName;
    Dialog dialog;
    Intent intent;
    private TextInputLayout nameLayout;
    private TextInputLayout telephoneLayout;
    private TextInputLayout pwdLayout;
    private TextInputLayout resetPwdLayout;
    ImageView avatarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_form);
        initViews();
        loadIntentData();
    }

    private void loadIntentData() {
        intent =getIntent();
        userType=intent.getStringExtra("userType");
        // Built once per activity instance from the current time in milliseconds, e.g. 123456
        // gives "123456.png", so every crop in one session overwrites the same file.
        avatarFileName=Calendar.getInstance().getTimeInMillis()+".png";
        // Names the same file saveBitmap writes: the avatar folder under the external storage root
        // plus avatarFileName.
        avatarPath= Environment.getExternalStorageDirectory()+"/avatar/"+avatarFileName;
    }

    /**
     * init views
     */
    private void initViews() {
        avatarView= (ImageView) findViewById(R.id.iv_register_avatar);
        nameLayout= (TextInputLayout) findViewById(R.id.name_inputlayout);
        telephoneLayout= (TextInputLayout) findViewById(R.id.telephone_textinputlayout);
        pwdLayout= (TextInputLayout) findViewById(R.id.pwd_textinputlayout);
        resetPwdLayout= (TextInputLayout) findViewById(R.id.reset_pwd_textinputlayout);
        Button register= (Button) findViewById(R.id.btn_register);
        TextView agreement= (TextView) findViewById(R.id.tv_xieyi);

        agreement.setOnClickListener(this);
        register.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xieyi:
                startActivity(new Intent(RegisterActvity.this,AgreeMentActivitiy.class));
                break;
            case R.id.btn_register:
                // Each input is trimmed, so whitespace-only entries count as empty and passwords
                // are compared without surrounding spaces.
                nickname = nameLayout.getEditText().getText().toString().trim();
                phone = telephoneLayout.getEditText().getText().toString().trim();
                password = pwdLayout.getEditText().getText().toString().trim();
                confirmPassword = resetPwdLayout.getEditText().getText().toString().trim();
                // The checks run in this order and stop at the first failure, so one message shows
                // per tap; e.g. an empty nickname hides a bad phone number until it is filled in,
                // and the password match is tested only after both password fields are non-empty.
                if (TextUtils.isEmpty(nickname)){
                    Toast.makeText(RegisterActvity.this,"昵称不能为空",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(phone)){
                    Toast.makeText(RegisterActvity.this,"手机号码不能为空",Toast.LENGTH_SHORT).show();
                }else if (!PhoneValidator.isPhoneNumber(phone)){
                    Toast.makeText(RegisterActvity.this,"手机号码不正确",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(password)){
                    Toast.makeText(RegisterActvity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(confirmPassword)){
                    Toast.makeText(RegisterActvity.this,"确认密码不能为空",Toast.LENGTH_SHORT).show();
                }else if (!confirmPassword.equals(password)){
                    Toast.makeText(RegisterActvity.this,"输入密码不正确",Toast.LENGTH_SHORT).show();
                }else if (!avatarSelected){
                    Toast.makeText(RegisterActvity.this,"请选择头像",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.iv_register_avatar:
                showAvatarDialog();
                break;

        }

    }

    private void showAvatarDialog() {
        LayoutInflater inflater=getLayoutInflater();
        View view=inflater.inflate(R.layout.photo_choose_dialog, null);
        // The transparent frame style and the window settings below make the chooser slide in at
        // the bottom edge at full width.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnPic = (Button) dialog.findViewById(R.id.btn_picture);
        Button btnPhoto = (Button) dialog.findViewById(R.id.btn_takephoto);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK over the external images URI opens a gallery picker; request code 0
                // routes its result to the crop step in onActivityResult.
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK,null);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                startActivityForResult(intentFromGallery,0);
                dialog.dismiss();
            }
        });

        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
// RxPermissions emits the grant result, which is cast to Boolean and handled in
// onPermissionResult; a denied permission starts nothing.
RxPermissions.getInstance(RegisterActvity.this).request(Manifest.permission.CAMERA).subscribe(new Action1<Object>() {
    @Override
    public void call(Object o) {
        onPermissionResult((Boolean)o);
    }
public void onPermissionResult(Boolean granted){
if(granted) {
    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    //判断sd卡是否存在
    if (Environment.getExternalStorageState().equals("mounted")) {
        // The camera writes its output to avatar.jpg at the external storage root, and case 1 of
        // onActivityResult reads that exact path, so both must change together.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatar.jpg")));
        startActivityForResult(intentFromCapture, 1);
    } else {
        Snackbar.make(v, "不存在外置储存设备", Snackbar.LENGTH_SHORT).show();
    }
}
}
});

                // Runs straight after the permission request is subscribed, without waiting for
                // the grant result.
                dialog.dismiss();
            }

        });

        //对话框从屏幕底部弹出
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Setting y to the full display height pushes the window to the bottom; with x at 0 and
        // MATCH_PARENT width it spans the screen.
        int cxScreen = getWindowManager().getDefaultDisplay().getHeight();
        attributes.x = 0;
        attributes.y = cxScreen;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(attributes);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 0:
                // A cancelled pick returns a code other than RESULT_OK and ends here without
                // cropping.
                if (resultCode == RESULT_OK) {
                    cropImage(data.getData(),280,280);
                }

                break;
            case 1:

                //从照相界面回来
                if (resultCode == RESULT_OK) {
                    // Reads the file the capture intent was told to write, because EXTRA_OUTPUT
                    // makes the photo arrive on disk rather than in data.
                    File temp = new File(Environment.getExternalStorageDirectory()+"/avatar.jpg");
                    cropImage(Uri.fromFile(temp),280,280);
                }
                break;
            case 2:

                //从裁剪页面返回
                if (data != null) {
                    // A crop result without extras counts as a cancel: a Toast shows and the
                    // method returns before calling super.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        if (photo != null) {
                            try {
                                // Saving comes first, so avatarSelected turns true only if the
                                // file write succeeds; an IOException skips the preview and leaves
                                // the flag false.
                                saveBitmap(photo);
                                ByteArrayOutputStream os=new ByteArrayOutputStream();
                                // PNG is lossless, so the quality value 100 has no effect; the
                                // bytes go to Glide, and DiskCacheStrategy.NONE keeps these
                                // in-memory bytes out of the disk cache.
                                photo.compress(Bitmap.CompressFormat.PNG,100,os);
                                Glide.with(this).load(os.toByteArray()).override(280,280)
                                        .bitmapTransform(new GlideCircleTransform(RegisterActvity.this))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(avatarView);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(this, "取消选择", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveBitmap(Bitmap bm) throws IOException {
        String path = Environment.getExternalStorageDirectory().toString();
        // mkdir creates only the last folder, which is enough because its parent is the storage
        // root; its result is not checked, so a failure shows up as an IOException from
        // FileOutputStream.
        File dir=new File(path+"/avatar");
        if (!dir.exists()){
            dir.mkdir();
        }
        File file =new File(dir.getAbsolutePath(), avatarFileName);
        FileOutputStream fos=new FileOutputStream(file);
        bm.compress(Bitmap.CompressFormat.PNG,100,fos);
        fos.flush();
        fos.close();
        avatarSelected=true;
    }

    //裁剪头像的方法
    public void cropImage(Uri uri,int outputX,int outputY){
        // Asks for a square 1:1 region scaled to outputX by outputY (280 by 280 from both
        // callers); return-data makes the cropper put the bitmap in the result's "data" extra,
        // which case 2 reads.
        Intent i=new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", outputX);
        i.putExtra("outputY", outputY);
        i.putExtra("return-data",true);
        startActivityForResult(i, 2);
    }
}
