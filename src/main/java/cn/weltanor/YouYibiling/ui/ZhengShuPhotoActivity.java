package cn.weltanor.YouYibiling.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.YouYibiling.domain.PhotoBean;
import cn.weltanor.YouYibiling.event.ToggleHolder;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DeleteZhengshuResult;
import cn.weltanor.base.yybl.domain.ZhengshuInfo;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.greenrobot.event.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 某类证书的照片：查看、添加、替换与删除。typeName 为证书类别，几类之间以“+”相连。
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_zhengshu_photo)
public class ZhengShuPhotoActivity extends MBaseActivity {

    private LinearLayout typesLayout;
    private String[] types;
    private String doctorId;
    /** 选图之后要上传的类别，替换时还有原证书的id */
    private String pickType;
    /**
     * Null means add a new certificate. Otherwise the certificate with this id is replaced.
     */
    private String replaceId;

    @Override
    protected void initView() {
        typesLayout = (LinearLayout) findViewById(R.id.ll_types);
        String typeName = getIntent().getStringExtra("typeName");
        // The "typeName" extra must be present. split takes a regex, so "+" is escaped; "A+B"
        // gives two sections.
        types = typeName.split("\\+");
        String title = getIntent().getStringExtra("title");
        ((EaseTitleBar) findViewById(R.id.title_bar)).setTitle(TextUtils.isEmpty(title) ? typeName : title);
        doctorId = PreferenceManager.getInstance().getCurrentuserUsrid();
        loadFiles();
    }

    private void loadFiles() {
        YouYibilingFactory.getYYBLSingeleton().getDoctorFileList(doctorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZhengshuInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ZhengShuPhotoActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ZhengshuInfo info) {
                        showFiles(info);
                    }
                });
    }

    private void showFiles(ZhengshuInfo info) {
        // The list is rebuilt from scratch on every load, after uploads and deletes too.
        typesLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Sections follow the order in typeName. Rows whose certType matches no listed type are
        // not shown.
        for (final String type : types) {
            TextView header = new TextView(this);
            header.setText(type);
            header.setPadding(24, 24, 24, 8);
            typesLayout.addView(header);
            if (info.getRows() != null) {
                for (final ZhengshuInfo.RowsEntity row : info.getRows()) {
                    if (type.equals(row.getCertType())) {
                        typesLayout.addView(rowView(inflater, type, row));
                    }
                }
            }
            Button add = new Button(this);
            add.setText("添加" + type);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(type, null);
                }
            });
            typesLayout.addView(add);
        }
    }

    private View rowView(LayoutInflater inflater, final String type, final ZhengshuInfo.RowsEntity row) {
        View view = inflater.inflate(R.layout.item_zhengshu_photo, typesLayout, false);
        ImageView photo = (ImageView) view.findViewById(R.id.iv_photo);
        // Both caches are skipped, so a certificate replaced under the same id shows its new
        // image.
        Glide.with(this).load(YouYibilingConstant.BASE_URL + "doctorFile/show/" + row.getId())
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoBean bean = new PhotoBean();
                bean.setRowsEntity(row);
                bean.setUpload(true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("row", bean);
                startActivity(new Intent(ZhengShuPhotoActivity.this, ZhengshuDetailActivity.class).putExtras(bundle));
            }
        });
        view.findViewById(R.id.btn_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the row id makes upload call Upload_DoctorFile instead of
                // Upload_DoctorFile_first.
                pick(type, row.getId());
            }
        });
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ZhengShuPhotoActivity.this).setMessage("确定删除这张证书？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(row.getId());
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        return view;
    }

    private void pick(String type, String id) {
        // Kept in fields because the picture comes back through onActivityResult.
        pickType = type;
        replaceId = id;
        AppManager2.getInstance().showAvatarPicker(this, 0, 1);
    }

    private void delete(String id) {
        YouYibilingFactory.getYYBLSingeleton().deleteZhengShu(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeleteZhengshuResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ZhengShuPhotoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(DeleteZhengshuResult result) {
                        Toast.makeText(ZhengShuPhotoActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        loadFiles();
                    }
                });
    }

    private void upload(final File file) {
        // Copied at the start, so a later pick cannot change the category or id of an upload
        // already running.
        final String type = pickType;
        final String id = replaceId;
        final String token = PreferenceManager.getInstance().getUserToken();
        // The upload calls return the response JSON directly, so they run on a worker thread. The
        // outcome is posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                boolean ok = false;
                try {
                    // The millisecond timestamp gives each upload its own file name.
                    String name = "zhengshu" + System.currentTimeMillis();
                    String json = id == null
                            ? YouYibilingConstant.Upload_DoctorFile_first(doctorId, file, name, token, type)
                            : YouYibilingConstant.Upload_DoctorFile(id, doctorId, file, name, token, type);
                    JSONObject result = new JSONObject(json);
                    // A reply without "success" counts as a failure. A missing message becomes an
                    // empty toast.
                    ok = result.optBoolean("success");
                    message = result.optString("message");
                } catch (Exception e) {
                    message = "上传失败，请稍后重试";
                }
                final boolean success = ok;
                final String text = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZhengShuPhotoActivity.this, text, Toast.LENGTH_SHORT).show();
                        if (success) {
                            // Tells RenzhengActivity that certificates are now valid, which clears
                            // its certificate star.
                            EventBus.getDefault().post(new ToggleHolder(true));
                            loadFiles();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null pickType means no pick started from this page, so the result is ignored.
        if (resultCode != RESULT_OK || pickType == null) {
            return;
        }
        if (requestCode == 0 && data != null) {
            String path = pictureFile(this, data.getData());
            if (path != null) {
                upload(new File(path));
            }
        } else if (requestCode == 1) {
            // The camera picture is read from the same storagePath/DoctorAvatar.jpg that
            // RenzhengActivity uses.
            upload(new File(YouYibilingApplication.storagePath, "DoctorAvatar.jpg"));
        }
    }

    /** The file of a picture the gallery gave back: its own path, or a copy in the cache directory. */
    public static String pictureFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File URIs are used as they are. Any other scheme is copied through the ContentResolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy always has the same name, so each pick overwrites the one before. The file must
        // be uploaded before the next pick.
        File copy = new File(YouYibilingApplication.cachePath, "picked.jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            byte[] buf = new byte[8192];
            int n;
            // The loop stops at end of stream, when read returns -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return copy.getPath();
        } catch (IOException e) {
            // The toast is shown here. Callers only see null.
            Toast.makeText(context, "读取图片失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
}
