/*
 * Shows a user's photo album: a header with avatar, name and background picture above a paged
 * RecyclerView of photo rows. onCreate decides whose album to show, either the user passed in the
 * intent or the current user fetched through AppManager2, and stores its id in userId.
 * loadUserInfo then requests page 0 through fetchPhotoList, which every list request shares and
 * whose subscriptions onDestroy cancels together. Later pages come from the adapter calling
 * loadMore, and a TimedFlag event reloads page 0. For the owner, tapping the background opens a
 * gallery/camera chooser whose results pass through request codes 0 and 1 into a square crop (code
 * 2); the cropped picture is then saved under the account name, uploaded and shown.
 */
package cn.weltanor.YouYibiling.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.YouYibiling.adapter.AdapterCallbacks;
import cn.weltanor.YouYibiling.adapter.MyPhotoAdapter;
import cn.weltanor.YouYibiling.callback.DataChangeListener;
import cn.weltanor.YouYibiling.event.TimedFlag;
import cn.weltanor.base.yybl.Constant;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.bean.dto.onroad.MyPhotoListResult;
import cn.weltanor.base.yybl.bean.dto.onroad.PhotoRow;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.PostUpPhotoResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.easemob.EMValueCallBack;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import de.greenrobot.event.EventBus;

/**
 *
 * 我的相册
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_photo_list)
public class MyPhotosActivity extends MBaseActivity implements AdapterCallbacks.LoadMoreListener{
    @Bind(R.id.title_bar) EaseTitleBar titleBar;
    @Bind(R.id.news_cycleview) RecyclerView mRecyclerView;
    @Bind(R.id.tv_news) TextView tv_news;
    @Bind(R.id.iv_avator) ImageView iv_avator;
    @Bind(R.id.tv_name) TextView tv_name;
    @Bind(R.id.rl_fabu) RelativeLayout rl_fabu;
    @Bind(R.id.tv_today) TextView tv_today;
    /**
     * Stays null until a page 0 with at least one row arrives; loadMore and the update branch of
     * loadFirstPhotos use it.
     */
    private MyPhotoAdapter photoAdapter;
    /**
     * Zero-based index of the last page requested; loadMore increments it before each fetch and
     * loadFirstPhotos resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * Rows per request, also handed to enableLoadMore so the adapter uses the same page size.
     */
    private int pageSize = 10;
    /**
     * Current account name from preferences; it is the file name of the saved background and is
     * sent with the upload.
     */
    String userAccount;
    @Bind(R.id.iv_background)
    ImageView iv_background;
    /**
     * Last bitmap taken from a crop result.
     */
    Bitmap bitmap;
    /**
     * Directory for the camera capture bg.jpg, the crop temp file and the saved background.
     */
    private static final String photoDir = YouYibilingApplication.rootPath + "/mybg/";
    private static final String cropTempPath = photoDir + "crop_temp.jpg";
    /**
     * Points at cropTempPath; cropImage passes it as the crop output, and case 2 decodes that file
     * when the result carries no inline bitmap.
     */
    private Uri cropOutputUri;
    /**
     * Collects every list subscription so onDestroy can cancel them together and late replies
     * never reach the callbacks.
     */
    private CompositeSubscription photoListSubscriptions = new CompositeSubscription();
    @Override  protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which looks up the @Bind views in
        // it.
        setContentView(R.layout.activity_photo_list);
        ButterKnife.bind(this);

        File tempDir = new File(photoDir);
        File tempPhotoFile = new File(cropTempPath);

        // mkdirs creates rootPath/mybg and any missing parents so the camera and crop outputs have
        // a place to go.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        File initPhotoFile = new File(tempDir, "crop_temp.jpg");

        cropOutputUri = Uri.fromFile(tempPhotoFile);
        userAccount = PreferenceManager.getInstance().getCurrentuserAccount();
        // isMe defaults to false, so only a caller that sets the extra gets the publish row, the
        // today label and the background chooser.
        isMe = getIntent().getBooleanExtra("isMe", false);
        final GenernalUser user = (GenernalUser) getIntent().getSerializableExtra("user");
        if (!isMe) {
            tv_today.setVisibility(View.GONE);
            rl_fabu.setVisibility(View.GONE);
        }
        // Without a user extra, the current user is loaded asynchronously; on error nothing is
        // loaded and the screen stays empty.
        if (user == null) {  //查看自己的
            AppManager2.getInstance().getCurrentUser(MyPhotosActivity.this, new EMValueCallBack() {
                @Override public void onSuccess(Object object) {
                    GenernalUser mUser = (GenernalUser) object;
                    // Assigned before loadUserInfo because the list request in fetchPhotoList
                    // reads userId.
                    userId = mUser.getId();
                    loadUserInfo(mUser);
                }
                @Override public void onError(int i, String s) {
                }
            });
        } else {   //查看别人的
            userId = user.getId();
            loadUserInfo(user);
        }
        // The isRegistered check guards against registering this activity a second time with
        // EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    private void loadUserInfo(final GenernalUser user)
    {
        // Avatar URL is base_url + "psnPhoto/showImpl/" + the user id; it is cached on disk, grey
        // while loading, and the default avatar on failure.
        Glide.with(this).load(EaseConstant.base_url + "psnPhoto/showImpl/" + user.getId())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .placeholder(R.color.grey)
            .error(R.drawable.default_avatar)
            .into(iv_avator);
        // Tapping the avatar opens that user's profile, passing id, third-party id and user type.
        iv_avator.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String usrType = user.getUsrType();
                String thirdId = user.getThirdId();
                String id = user.getId();
                AppManager2.getInstance().openUserInfo(MyPhotosActivity.this, id, thirdId, usrType);
            }
        });
        tv_name.setText(user.getUsrName());
        // The layout manager is set before the first page is fetched, because the adapter is
        // attached later in the fetch callback.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadPhotoList(new EMValueCallBack() {
            @Override public void onSuccess(Object object) {
                photoAdapterCreated((MyPhotoListResult) object);
            }
            private void photoAdapterCreated(MyPhotoListResult data) {
                mRecyclerView.setAdapter(photoAdapter);
                String url = data.getUserBgPicture().getPhoUrl();
                // The background skips Glide's cache: DiskCacheStrategy.NONE plus a signature
                // built from the current time in milliseconds gives each load a new key, so a
                // newly uploaded picture shows instead of an old copy.
                Glide.with(MyPhotosActivity.this)
                    .load(Constant.photo_url_original + url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new StringSignature("" + new Date().getTime()))
                    .dontAnimate()
                    .placeholder(R.color.grey)
                    .error(R.drawable.my_photos_bg)
                    .into(iv_background);
            }
            // A failed first load is ignored; the header keeps its placeholder images.
            @Override public void onError(int i, String s) {
            }
        });
    }
    @OnClick(R.id.iv_background)   public void setIv_background()
    {
        // Only the album owner may change the background; for anyone else the tap does nothing.
        if (isMe)
            showChooseDialog();
    }
    @OnClick(R.id.rl_fabu)   public void setRl_fabu()
    {
        // The publish screen opens only when checkUserState reports onAdded; the update and remove
        // outcomes do nothing here.
        AppManager2.getInstance().checkUserState(MyPhotosActivity.this, new DataChangeListener() {
            @Override public void onAdded(Object data) {
                Intent intent = new Intent(MyPhotosActivity.this, PublicActivity.class);
                startActivity(intent);
            }
            @Override public void onUpdated(Object data) {
            }
            @Override public void onRemoved(Object data) {
            }
        });
    }
    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; a true flag
     * reloads page 0 and a false one is ignored.
     */
    public void onEventMainThread(TimedFlag timedFlag)
    {
        if (timedFlag.isFlag()) {
            loadFirstPhotos();
        }
    }
    private Dialog chooseDialog;
    private void showChooseDialog()
    {
        // A new dialog is built on every call; chooseDialog holds the latest one so the button
        // handlers can dismiss it.
        View inflate = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        chooseDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        chooseDialog.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        Button btn_cancel = (Button) chooseDialog.findViewById(R.id.btn_cancel);
        Button btn_picture = (Button) chooseDialog.findViewById(R.id.btn_picture);
        Button btn_takephoto = (Button) chooseDialog.findViewById(R.id.btn_takephoto);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                chooseDialog.dismiss();
            }
        });
        btn_picture.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                // Request code 0 picks from the gallery; the chosen image's Uri comes back as the
                // result intent's data.
                Intent intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 0);
                chooseDialog.dismiss();
            }
        });
        btn_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                // The camera starts only after the CAMERA permission is granted; the dialog is
                // dismissed at once while the permission answer arrives later.
                RxPermissions.getInstance(MyPhotosActivity.this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override public void call(Boolean granted)
                        {
                            if (granted) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (!Environment.getExternalStorageDirectory().equals(Environment.MEDIA_MOUNTED)) {
                                    // The camera writes its full image to rootPath/mybg/bg.jpg,
                                    // the same file that request code 1 reads back in
                                    // onActivityResult.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(YouYibilingApplication.rootPath + "/mybg/", "bg.jpg")));
                                    startActivityForResult(intent, 1);
                                }
                                else {
                                    Toast.makeText(MyPhotosActivity.this, "不存在外置储存设备", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(MyPhotosActivity.this, "没有相机权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                chooseDialog.dismiss();
            }
        });
        Window dialogWindow = chooseDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // x 0 and y equal to the screen height push the window to the bottom edge, full width and
        // as tall as its content.
        lp.x = 0;
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        chooseDialog.onWindowAttributesChanged(lp);
        chooseDialog.setCanceledOnTouchOutside(true);
        chooseDialog.show();
    }
    @Override  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Three request codes chain together: 0 (gallery) and 1 (camera) each hand their image to
        // cropImage at 300x300, and the crop result comes back as 2.
        switch (requestCode) {
            case 0://--选择图库

                if (resultCode == RESULT_OK) {
                    // The intent is read only when resultCode is RESULT_OK.
                    Uri mImageUri = intent.getData();
                    cropImage(mImageUri, 300, 300);
                }
                break;

            case 1://--拍照

                if (resultCode == RESULT_OK) {
                    File file = new File(YouYibilingApplication.rootPath + "/mybg/bg.jpg");  //源文件
                    cropImage(Uri.fromFile(file), 300, 300);
                }
                break;

            case 2://--裁剪

                // Case 2 goes by the intent instead of resultCode: with no intent it does nothing,
                // and with neither extras nor data it toasts and returns before super is called.
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    Uri uri = intent.getData();
                    if (extras != null) {
                        bitmap = extras.getParcelable("data");
                        try {
                            if (extras != null) {
                                bitmap = extras.getParcelable("data");
                            }
                            // Falls back to the crop output file at cropTempPath when the extras
                            // carry no bitmap; if that also yields nothing the method returns
                            // without calling super.
                            if (bitmap == null)
                                bitmap = BitmapFactory.decodeFile(cropTempPath);

                            if (bitmap != null) {
                                // The bitmap is written to rootPath/mybg/<userAccount> first,
                                // because uploadBackground is given that same path.
                                saveBitmapToFile(bitmap);
                                //--上传背景图
                                uploadBackground(YouYibilingApplication.rootPath + "/mybg/" + userAccount);
                                //--显示
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // Re-encoded to PNG bytes so Glide can show the new picture right
                                // away from memory, without a round trip to the server.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                //--显示
                                Glide.with(this).load(stream.toByteArray()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_background);
                                //--刷新
                                Intent intent1 = new Intent();
                                // Result code 1 with the saved file path in "data" lets the
                                // calling screen refresh its own copy of the background.
                                intent1.putExtra("data", YouYibilingApplication.rootPath + "/mybg/" + userAccount);
                                setResult(1, intent1);
                            }
                            else {
                                return;
                            }
                        }
                        catch (IOException e) {
                            // An IOException while saving skips the upload, display and setResult
                            // that follow it; it is only printed.
                            e.printStackTrace();
                        }
                    }
                    else if (uri != null) {

                        try {
                            // When the crop returns only a Uri, the bitmap is read through the
                            // content resolver and then goes through the same save, upload, show
                            // and setResult steps.
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            if (bitmap != null) {
                                saveBitmapToFile(bitmap);
                                //--上传背景图
                                uploadBackground(YouYibilingApplication.rootPath + "/mybg/" + userAccount);
                                //--显示
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                //--显示
                                Glide.with(this).load(stream.toByteArray()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_background);
                                //--刷新
                                Intent intent1 = new Intent();
                                intent1.putExtra("data", YouYibilingApplication.rootPath + "/mybg/" + userAccount);
                                setResult(1, intent1);
                            }
                            else {
                                return;
                            }
                        }
                        catch (IOException e) {
                            // A read or save failure is only printed, and nothing is uploaded or
                            // shown.
                            e.printStackTrace();
                        }
                    }
                    else {
                        Toast.makeText(this, "取消选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
        }


        // super runs for codes 0 and 1, for any other code, and for code 2 unless one of its
        // branches returned early.
        super.onActivityResult(requestCode, resultCode, intent);
    }
    private void uploadBackground(String file)
    {
        // A progress dialog covers the upload; each callback dismisses it only if it is still
        // showing.
        final ProgressDialog pd = new ProgressDialog(MyPhotosActivity.this);
        pd.setMessage("上传中...");
        pd.show();
        String currentuserUsrid = PreferenceManager.getInstance().getCurrentuserUsrid();
        // Sends the saved file together with the account name and the current user's id from
        // preferences.
        YouYibilingConstant.uploadPhotosBackgroundByRetrofit(file, userAccount, currentuserUsrid, new EMValueCallBack() {
            @Override public void onSuccess(Object object)
            {
                // The returned result is not used beyond ending the progress display.
                PostUpPhotoResult res = (PostUpPhotoResult) object;
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            @Override public void onError(int i, String s)
            {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // On failure the message from the upload callback is shown as a toast.
                Toast.makeText(MyPhotosActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void cropImage(Uri uri, int outputX, int outputY)
    {
        //调用Android系统自带的一个图片剪裁页面,
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Uses the system crop activity; aspect 1:1 with outputX and outputY gives a 300x300
        // square for the calls in onActivityResult.
        intent.setDataAndType(uri, "image/*");
        //进行修剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        //设置要裁剪的目录
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        // return-data asks for the bitmap inline in the "data" extra, which case 2 reads first,
        // while EXTRA_OUTPUT names cropTempPath as the file fallback.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }
    private void saveBitmapToFile(Bitmap image) throws IOException
    {
        // mkdir creates only this last level, so rootPath itself must already exist; onCreate's
        // mkdirs has normally created the directory already.
        File wallpaperDirectory = new File(YouYibilingApplication.rootPath + "/mybg");
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdir();
        }
        // The file name is the bare account name with no extension, overwritten on every save; PNG
        // is lossless, so the quality value 100 has no effect.
        File newBitmap = new File(wallpaperDirectory.getAbsolutePath(), userAccount);
        FileOutputStream fileOutputStream = new FileOutputStream(newBitmap);
        image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        fileOutputStream.flush();
        // Any IOException here propagates to onActivityResult, which then skips the upload and
        // display.
        fileOutputStream.close();
    }
    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Unsubscribing first stops pending list replies from reaching views that unbind is about
        // to clear.
        photoListSubscriptions.unsubscribe();
        ButterKnife.unbind(this);
        // Unregisters only if registered, matching the check in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Nothing to do here; onCreate binds the views and starts the loading.
     */
    @Override protected void initView()
    {
    }
    /**
     * Set in onCreate, either directly or in the current-user callback, and read by every list
     * request; null until then.
     */
    private String userId;
    /**
     * Set from the "isMe" intent extra; it gates the background chooser and the visibility of the
     * publish controls.
     */
    boolean isMe = false;
    /**
     * Queries on the io scheduler and delivers on the main thread. A result that is not isSuccess
     * calls neither callback, so the caller just sees nothing happen. A reply that comes after the
     * screen is destroyed calls neither.
     */
    private void fetchPhotoList(int pageIndex, int pageSize, final EMValueCallBack<MyPhotoListResult> callback)
    {
        // userId is read when the request is built, so it must already be set when this is called.
        Observable<MyPhotoListResult> photoListResult =
            YouYibilingFactory.getYYBLSingeleton().getMyPhotoList(userId, pageIndex, pageSize);
        // Adding to photoListSubscriptions ties the request's lifetime to the activity.
        photoListSubscriptions.add(photoListResult.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<MyPhotoListResult>() {
                @Override public void onCompleted() {
                }
                @Override public void onError(Throwable e) {
                    // Network or parsing errors reach callback.onError with code 0 and the
                    // exception's message.
                    callback.onError(0, e.getMessage());
                }
                @Override public void onNext(MyPhotoListResult result) {
                    handleResult(result);
                }
                private void handleResult(MyPhotoListResult result)
                {
                    if (result.isSuccess()) {
                        callback.onSuccess(result);
                    }
                }
            }));
    }
    @Override public void loadMore()
    {
        // Posting defers the increment and the fetch to a later main-thread pass instead of
        // running them inside the adapter's call.
        mRecyclerView.post(new Runnable() {
            @Override public void run()
            {
                // Incremented before the fetch, so after page 0 the first loadMore asks for page
                // 1; a failed or unsuccessful fetch leaves it advanced.
                pageIndex++;
                fetchPhotoList(pageIndex, pageSize, new EMValueCallBack() {
                    @Override public void onSuccess(Object object) {
                        appendPhotos((MyPhotoListResult) object);
                    }
                    private void appendPhotos(MyPhotoListResult object)
                    {
                        List<PhotoRow> rows = object.getRows();
                        // A non-empty page is appended; an empty one marks the end, so load-more
                        // is switched off and a footer is added, inflated against the
                        // RecyclerView's parent only for its layout params.
                        if (rows.size() != 0) {
                            photoAdapter.addRows(rows, true);
                        } else {
                            photoAdapter.setLoadMoreEnabled(false);
                            View view =
                                getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                            photoAdapter.addFooterView(view);
                        }
                    }
                    // Errors are ignored and load-more stays enabled.
                    @Override public void onError(int i, String s) {
                    }
                });
            }
        });
    }
    /**
     * Reloads page 0 into the adapter, made here when the album was empty, and pages on from it.
     * With no rows it only shows the empty-state text.
     */
    private void loadFirstPhotos()
    {
        // Resetting to 0 makes the next loadMore fetch page 1 again.
        pageIndex = 0;
        fetchPhotoList(0, pageSize, new EMValueCallBack() {
            @Override public void onSuccess(Object object) {
                displayRows((MyPhotoListResult) object);
            }
            private void displayRows(MyPhotoListResult result)
            {
                List<PhotoRow> rows = result.getRows();
                // On an empty page only the empty text is shown, and an existing adapter keeps its
                // old rows.
                if (rows.size() == 0) {
                    tv_news.setVisibility(View.VISIBLE);
                }
                else if (photoAdapter == null) {
                    photoAdapter = new MyPhotoAdapter(rows, MyPhotosActivity.this);
                    photoAdapter.setupAdapter();
                    mRecyclerView.setAdapter(photoAdapter);
                    photoAdapter.setLoadMoreListener(MyPhotosActivity.this);
                    photoAdapter.enableLoadMore(pageSize, true);
                    tv_news.setVisibility(View.GONE);
                }
                else {
                    // An existing adapter has its rows replaced with the new page 0.
                    photoAdapter.setRows(rows);
                }
            }
            @Override public void onError(int i, String s) {
            }
        });
    }
    /**
     * First-page load used while building the header: unlike loadFirstPhotos, it always makes a
     * new adapter for a non-empty page and always passes the result on to callback so the caller
     * can set the background.
     */
    private void loadPhotoList(final EMValueCallBack<MyPhotoListResult> callback)
    {
        fetchPhotoList(0, pageSize, new EMValueCallBack() {
            @Override public void onSuccess(Object object) {
                buildAdapter((MyPhotoListResult) object);
            }
            private void buildAdapter(MyPhotoListResult result)
            {
                List<PhotoRow> rows = result.getRows();
                // An empty page shows the empty text and still calls back, leaving photoAdapter as
                // it was.
                if (rows.size() == 0) {
                    tv_news.setVisibility(View.VISIBLE);
                    callback.onSuccess(result);
                    return;
                }
                photoAdapter = new MyPhotoAdapter(rows, MyPhotosActivity.this);
                photoAdapter.setupAdapter();
                mRecyclerView.setAdapter(photoAdapter);
                photoAdapter.setLoadMoreListener(MyPhotosActivity.this);
                // Load-more is turned on with the same pageSize the requests use.
                photoAdapter.enableLoadMore(pageSize, true);
                callback.onSuccess(result);
            }
            // A failed first load calls nothing, so the caller's onSuccess never runs and the
            // background keeps its placeholder.
            @Override public void onError(int i, String s) {
            }
        });
    }
}
