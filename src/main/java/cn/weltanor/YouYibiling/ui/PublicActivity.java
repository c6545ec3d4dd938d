/*
 * Lets a user compose a post of trimmed text, up to 18 gallery-picked photos and an optional
 * address, submit it, then pick a share target. Pressing send posts the text through fabuPost on
 * an io thread and gets the result on the main thread. On success, a post with photos runs
 * uploadImages, which sends one image per call and recurses through currentUploadIndex; a post
 * without photos goes straight to showShareDialog. The static selectedPaths list is shared by the
 * gallery callback, GridAdapter, the grid click handler, confirmExit and the upload chain, and
 * loadShareCount fills shareText ahead of time for share messages.
 */
package cn.weltanor.YouYibiling.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.YouYibiling.event.BoolHolder;
import cn.weltanor.YouYibiling.event.TimedFlag;
import cn.weltanor.YouYibiling.modules.fabu.util.ActivityStack;
import cn.weltanor.YouYibiling.modules.fabu.util.ImageCacheConfig;
import cn.weltanor.YouYibiling.utils.BitmapUtil;
import cn.weltanor.YouYibiling.widget.MyEmojisMenu;
import cn.weltanor.YouYibiling.widget.ShareDialog;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.domain.DoctorShareCountResult;
import cn.weltanor.base.yybl.domain.PostUpPhotoResult;
import cn.weltanor.base.yybl.domain.fabuPostResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.utils.gallerypick.config.GalleryConfig;
import com.easemob.easeui.utils.gallerypick.config.GalleryPick;
import com.easemob.easeui.utils.gallerypick.inter.IHandlerCallBack;
import com.easemob.easeui.utils.gallerypick.utils.GlideLoader;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenuBase;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_fabu
)
public class PublicActivity extends MBaseActivity {
    TextView titleView;
    public GridView picGrid;
    /**
     * Filled by the generated ViewBinder; shown and hidden together with addressView by the
     * sw_open switch.
     */
    @Bind(R.id.iv_position)
    ImageView iv_position;
    public GridAdapter adapter;
    /**
     * Static, so a selection outlives this activity instance; it is replaced on gallery success
     * and cleared on confirmed exit or after the last image upload succeeds.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    private TextView addressView;
    /**
     * Rebuilt on every openGallery call before it is handed to the picker config.
     */
    IHandlerCallBack galleryCallback;
    private EditText contentEdit;
    private RelativeLayout addressLayout;
    private TextView backView;
    /**
     * A new dialog is created on each send; the fabuPost and upload callbacks dismiss it, and the
     * retry path shows it again.
     */
    private ProgressDialog progressDialog;
    /**
     * Set from the server's Post on success; showShareDialog falls back to the stored nickname
     * when it is empty.
     */
    private String userName;
    @Override
    protected void initView() {
        // Must run before sw_open, my_emoji and iv_position are used below, since the ViewBinder
        // assigns them here.
        ButterKnife.bind(this);
        ImageCacheConfig.init(this);

        // Only user type "0" fetches the counts; for other types the share item handler replaces
        // shareText with the default text anyway.
        if (PreferenceManager.getInstance().getCurrentuserType().equals("0")) {
            loadShareCount(PreferenceManager.getInstance().getCurrentuserUsrid());
        }
        addIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        ActivityStack.activities.add(this);
        initViews();
        my_emoji.addEmojiconMenu(null);
        ((TextView) (findViewById(R.id.tv_send))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because showShareDialog later uses it as the share text when it
                // is non-empty.
                content = contentEdit.getText().toString().trim();
                // Length is checked after trimming: 3000 characters passes, 3001 shows the alert
                // instead.
                if (content.length() <= 3000) {
                    // Only a post with neither text nor photos is refused; text alone or photos
                    // alone is accepted.
                    if (content.equals("") && selectedPaths.size() == 0) {
                        Toast.makeText(PublicActivity.this, R.string.activity_fabu_not_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        String ownerId = PreferenceManager.getInstance().getCurrentuserUsrid();
                        progressDialog = new ProgressDialog(PublicActivity.this);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage("正在发布...");
                        progressDialog.show();
                        String url=null;
                        try {
                            // The text goes to the server URL-encoded as UTF-8, so for example a
                            // space becomes "+".
                            url = URLEncoder.encode(content,"UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        // The address is sent only while the switch is on; otherwise an empty
                        // string is sent.
                        String address="";
                        if(sw_open.isChecked())
                            address=addressView.getText().toString();
                        // Passed to fabuPost as the number of images the upload chain will send
                        // after the post is created.
                        int photoCount=0;
                        if (selectedPaths!=null&&selectedPaths.size()>0)
                            photoCount=selectedPaths.size();
                        // The request runs on an io thread and delivers on the main thread, so the
                        // subscriber can show toasts and touch the dialog directly.
                        YouYibilingFactory.getYYBLSingeleton().fabuPost(ownerId, LocationService.latitude, LocationService.longitude,
                               address , url, 0, 0, new Date().getTime(), photoCount).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable t) {
                            }
                        }).subscribe(new Subscriber<fabuPostResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Any failure of the post request shows the network toast and
                                // closes the progress dialog; nothing is retried here.
                                Toast.makeText(PublicActivity.this, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onNext(fabuPostResult fabuPostResult) {

                                if (fabuPostResult.isSuccess()) {
                                    Post post = fabuPostResult.getObj();
                                    // Stored for the share titles built in showShareDialog.
                                    userName = post.getUsrName();
                                    if (selectedPaths.size() > 0) {
                                        // The index is a field that keeps its value between posts,
                                        // so it must be reset before the chain starts at the first
                                        // photo.
                                        currentUploadIndex = 0;
                                        uploadImages(post.getId());
                                    } else {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        // With no photos there is nothing to upload, so the share
                                        // choices are prepared and the TimedFlag event is posted
                                        // at once.
                                        showShareDialog(post.getId());
                                        EventBus.getDefault().post(new TimedFlag(true, null));
                                    }
                                }
                            }
                        });

                    }
                } else {
                    new EaseAlertDialog(PublicActivity.this, "你输入的内容过长，不能超过3000字符").show();
                }

            }
        });
        // The guard stops a second registration of the same subscriber, which EventBus rejects
        // with an exception; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(PublicActivity.this)) {
            EventBus.getDefault().register(PublicActivity.this);
        }
        sw_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // INVISIBLE rather than GONE keeps the address row's layout space when the switch
                // is turned off.
                if (isChecked) {
                    addressView.setVisibility(View.VISIBLE);
                    iv_position.setVisibility(View.VISIBLE);
                } else {
                    addressView.setVisibility(View.INVISIBLE);
                    iv_position.setVisibility(View.INVISIBLE);
                }
            }
        });
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult handles to replace the address text.
                Intent i=new Intent(PublicActivity.this,AddressListActivity.class);
                startActivityForResult(i, 1);
            }
        });
        /** Emoji模块 */
        my_emoji.getEmojiconMenu().setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // Emojis with text are turned into a styled span by getSmiledText and appended at
                // the end of the edit text.
                if (emojicon.getEmojiText() != null) {
                    contentEdit.append(EaseSmileUtils.getSmiledText(PublicActivity.this, emojicon.getEmojiText()));
                }
            }

            @Override
            public void onDeleteImageClicked() {
                // A synthesized DEL key event makes the EditText delete as a backspace would at
                // the cursor; it is skipped when the text is already empty.
                if (!TextUtils.isEmpty(contentEdit.getText())) {
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                    contentEdit.dispatchKeyEvent(event);
                }
            }
        });
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text box hides the emoji panel; returning false lets the EditText
                // still handle the touch for focus and cursor placement.
                my_emoji.setEmojiMenuShown(false);
                return false;
            }
        });
    }

    /**
     * Uploads the photo at currentUploadIndex: it decodes a sampled bitmap, saves it under the
     * same file name in the app cache directory, and sends that copy with the user id and post id.
     * Each success advances the index and calls itself again. With 3 photos the index goes 0, 1,
     * 2, then reaches 3, which equals the list size, and the finishing branch runs. Each failure
     * raises retryCount and retries the same index at once until the count reaches 3, then asks
     * the user through showRetryDialog.
     */
    private void uploadImages(final String id) {
        final List<String> uploaded = new ArrayList<String>();
        Bitmap bitmap = null;
        File file = new File(selectedPaths.get(currentUploadIndex));
        String filePath=null;
        String fileName = null;

        try {
            bitmap= BitmapUtil.decodeSampledBitmap(selectedPaths.get(currentUploadIndex));
            int w=bitmap.getWidth();
            int h=bitmap.getHeight();
            fileName = file.getName();
            // The cache copy is what gets uploaded and is deleted after the final success.
            filePath= YouYibilingApplication.cacheDir+"/"+fileName;
            BitmapUtil.saveBitmap(bitmap,filePath);
            uploaded.add(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        YouYibilingConstant.uploadPostImageByRetrofit(filePath,fileName, PreferenceManager.getInstance().getCurrentuserUsrid(), id, new EMValueCallBack() {
            @Override
            public void onSuccess(Object value) {
                PostUpPhotoResult postUpPhotoResult= (PostUpPhotoResult) value;
                currentUploadIndex++;
                // Comparing with the list size decides whether another photo remains or the chain
                // is done.
                if (currentUploadIndex < selectedPaths.size()) {
                    uploadImages(id);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    for (int i=0;i<uploaded.size();i++){
                        BitmapUtil.deleteFile(uploaded.get(i));
                    }
                    Toast.makeText(PublicActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    showShareDialog(id);
                    // Cleared after the share dialog is prepared, so the next compose screen
                    // starts with an empty grid.
                    selectedPaths.clear();
                    // The same event is posted as in the no-photo path, so listeners see one
                    // signal per completed post.
                    EventBus.getDefault().post(new TimedFlag(true, null));
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                retryCount++;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A retry happens only while the index still points inside the list.
                if(currentUploadIndex<selectedPaths.size()){
                    // After the first and second failures the upload restarts immediately; at the
                    // third, the user must confirm. Choosing retry sets the count back to 0, shows
                    // the progress dialog again and repeats the same photo.
                    if(retryCount>=3){
                        showRetryDialog(new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                retryCount = 0;
                                progressDialog.show();
                                uploadImages(id);
                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    }else
                        uploadImages(id);
                }

            }
        });
    }

    /**
     * Shows a confirmation that cannot be dismissed by an outside tap; the positive button calls
     * callback.onSuccess and the negative button calls callback.onError(0, "取消").
     */
    private void showRetryDialog(final EMCallBack callback) {
        AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
        AlertDialog alertDialog;
        alertDialog = aDialog.setTitle("提示")
                .setMessage("网络不给力，发布不成功")
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onSuccess();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onError(0,"取消");
                    }
                })
                .show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Passes the current selection list to the picker, with multi-select and a size cap both set
     * to 18 to match GridAdapter's limit, and the camera option on.
     */
    protected void openGallery() {
        this.initGalleryCallback();
        GalleryConfig galleryConfig = new GalleryConfig.Builder().imageLoader(new GlideLoader()).iHandlerCallBack(galleryCallback).
                pathList(selectedPaths).multiSelect(true, 18).maxSize(18).isShowCamera(true).build();
        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);

    }

    private void initGalleryCallback() {
        galleryCallback = new IHandlerCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> photoList) {
                // The picker's result replaces the whole selection instead of adding to it, and
                // then the grid redraws from the new list.
                selectedPaths.clear();
                for (String string : photoList) {
                    selectedPaths.add(string);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError() {

            }
        };
    }

    /**
     * 函数功能说明：初始化控件。
     */
    public void initViews() {
        // 控件初始化设置
        addressLayout = (RelativeLayout) findViewById(R.id.ll_address);
        backView = ((TextView) findViewById(R.id.tv_back));
        titleView = ((TextView) findViewById(R.id.title));
        contentEdit = ((EditText) findViewById(R.id.et_content));
        picGrid = ((GridView) findViewById(R.id.noScrollgridview));
        addressView = (TextView) findViewById(R.id.tv_address);
        // The address row is made visible with "city·district" only when both location parts are
        // known; otherwise the address view shows the hint text instead.
        if (!TextUtils.isEmpty(LocationService.city) && !TextUtils.isEmpty(LocationService.district)) {
            addressLayout.setVisibility(View.VISIBLE);
            addressView.setText(LocationService.city + "·" + LocationService.district);
        } else {
            addressView.setHint("选择位置");
        }
        // A transparent selector removes the grid's default press highlight.
        picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.reload();
        picGrid.setAdapter(adapter);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cell at index selectedPaths.size() is the trailing add cell from
                // GridAdapter.getCount, so it opens the picker; any other cell opens
                // GalleryActivity with that index as the "ID" extra.
                if (position == selectedPaths.size()) {
                    openGallery();
                } else {
                    Intent intent = new Intent(PublicActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    intent.putExtra("isShow", false);
                    startActivity(intent);
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    /**
     * Finishes at once when there is no text and no photo; otherwise it asks first. Confirming
     * clears the static selection so it is not carried into the next compose screen.
     */
    private void confirmExit() {
        String content = contentEdit.getText().toString().trim();
        if ((selectedPaths == null || selectedPaths.size() <= 0) && TextUtils.isEmpty(content)) {
            finish();
            return;
        }
        AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
        AlertDialog alertDialog;
        alertDialog = aDialog.setTitle("提示")
                .setMessage("确定退出发布么")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(selectedPaths!=null)
                            selectedPaths.clear();
                        dialog.dismiss();
                        PublicActivity.this.finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * EventBus calls this on the main thread for each posted BoolHolder; a true flag makes the
     * grid redraw from selectedPaths.
     */
    public void onEventMainThread(BoolHolder animationFlag) {
        if (animationFlag.isFlag()) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private int lastSelected = -1;

        public GridAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void reload() {
        }

        /**
         * One extra cell for adding is shown until the cap: 5 photos give 6 cells, 17 give 18, and
         * 18 give 18 with no add cell.
         */
        public int getCount() {
            return (selectedPaths.size() == 18) ? 18 : selectedPaths.size() + 1;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Reuses recycled views through the ImageHolder tag and loads either the add icon or the
         * photo at that index with Glide, caching all variants on disk, showing ic_fail on error
         * and without the fade-in animation.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_gridview,
                        parent, false);
                holder = new ImageHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            if (position == selectedPaths.size()) {
                Glide.with(context).load(R.drawable.icon_addpic_unfocused).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_fail).dontAnimate().into(holder.image);
                if (position == 18) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                Glide.with(context).load(selectedPaths.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_fail).dontAnimate().into(holder.image);
            }
            return convertView;
        }

        public class ImageHolder {
            public ImageView image;
        }
    }

    public static Bitmap addIcon;
    /**
     * The trimmed text from the last send; when empty, share messages fall back to shareText.
     */
    private String content;
    /**
     * Index into selectedPaths of the next image to upload. It is set to 0 before each post's
     * uploads start.
     */
    int currentUploadIndex = 0;
    /**
     * Counts consecutive failed attempts in the upload chain; it is set back to 0 when the user
     * presses retry in the dialog.
     */
    int retryCount = 0;
    /**
     * Built by loadShareCount; it stays null until that call succeeds, which the share handler
     * covers with the default text.
     */
    private String shareText;
    /**
     * This and the other count fields are filled by loadShareCount, with null values stored as 0.
     */
    private Integer totalScore;
    private Integer serviceCount;
    @Bind(R.id.sw_open)
    SwitchCompat sw_open;
    private Integer visitCount;
    private Integer fanCount;

    /**
     * Handles only request 1 from the address list; a canceled result or an empty "address" extra
     * leaves the current address text unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String address=data.getStringExtra("address");
                    if(!TextUtils.isEmpty(address))
                        addressView.setText(address);
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        adapter.reload();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in initView so the bus does not keep this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Bind(R.id.my_emoji)
    MyEmojisMenu my_emoji;

    /**
     * Fetches the four counts off the main thread and builds shareText from them; errors are
     * ignored, so shareText stays null and the default text is used. For example, 2 served, 5
     * fans, 0 visits and a score of 4 give "服务人数2 粉丝人数5\n受访人数0 总评分4".
     */
    private void loadShareCount(String ownerId) {
        YouYibilingFactory.getYYBLSingeleton().getDoctorShareCount(ownerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorShareCountResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DoctorShareCountResult doctorShareCountResult) {
                        if (doctorShareCountResult != null) {
                            fanCount = doctorShareCountResult.getAnum();
                            if (fanCount == null) {
                                fanCount = 0;
                            }
                            totalScore = doctorShareCountResult.getApprTotal();
                            if (totalScore == null) {
                                totalScore = 0;
                            }
                            visitCount = doctorShareCountResult.getSfrNum();
                            if (visitCount == null) {
                                visitCount = 0;
                            }
                            serviceCount = doctorShareCountResult.getSnum();
                            if (serviceCount == null) {
                                serviceCount = 0;
                            }
                            // When all four counts are 0, the default invitation text replaces a
                            // line of zeros.
                            if (serviceCount == 0 && visitCount == 0
                                    && totalScore == 0 && fanCount == 0) {
                                shareText = "点这里，去逛逛～";
                            } else {
                                shareText = "服务人数" + String.valueOf(serviceCount) + " 粉丝人数" + String.valueOf(fanCount)
                                        + "\n受访人数" + String.valueOf(visitCount) + " 总评分" + String.valueOf(totalScore);
                            }
                        }
                    }
                });
    }

    /**
     * Builds a ShareDialog for the new post. Cancel closes it and finishes the activity; an item
     * click picks the text (the post content if non-empty, otherwise shareText), builds
     * ShareParams titled with userName and a link from the post id, shares through the matching
     * ShareSDK platform and finishes. The image URL is EaseConstant.base_url plus the owner id
     * path.
     */
    private void showShareDialog(final String id) {
        String ownerId = PreferenceManager.getInstance().getCurrentuserUsrid();
        final String image = EaseConstant.base_url + "psnPhoto/showImpl/" + ownerId;
        if (TextUtils.isEmpty(userName)) {
            userName = PreferenceManager.getInstance().getUserNickName();
        }
        final ShareDialog shareDialog = new ShareDialog(PublicActivity.this);
        shareDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                finish();
            }
        });
        shareDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id1) {
                // Users whose type is not "0" always get the default text; the null check covers a
                // count request that failed or has not yet returned.
                if (!PreferenceManager.getInstance().getCurrentuserType().equals("0")) {
                    shareText = "点这里，去逛逛～";
                }
                if (shareText == null)
                    shareText = "点这里，去逛逛～";
                // Each dialog item is a map whose "ItemText" label selects the branch below; an
                // unknown label only shows a toast.
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                if (item.get("ItemText").equals("QQ")) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(userName + " 的优医圈");
                    sp.setTitleUrl("http://share.example:8080/app/userBbs/" + id);
                    if (TextUtils.isEmpty(content))
                        sp.setText(shareText);
                    else
                        sp.setText(content);

                    sp.setImageUrl(image);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(shareListener);
                    qq.share(sp);
                    finish();
                } else if (item.get("ItemText").equals("信息")) {
                    Platform.ShareParams sp1 = new Platform.ShareParams();
                    sp1.setTitle(userName + " 的优医圈");
                    sp1.setTitleUrl("http://share.example:8080/app/userBbs/" + id);
                    if (TextUtils.isEmpty(content))
                        sp1.setText(shareText);
                    else
                        sp1.setText(content);
                    Platform sina = ShareSDK.getPlatform(ShortMessage.NAME);
                    sina.setPlatformActionListener(shareListener); // 设置分享事件回调
                    // 执行分享
                    sina.share(sp1);
                    finish();
                } else if (item.get("ItemText").equals("QQ空间")) {
                    final Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(userName + " 的优医圈");
                    sp.setTitleUrl("http://share.example:8080/app/userBbs/" + id);
                    if (TextUtils.isEmpty(content))
                        sp.setText(shareText);
                    else
                        sp.setText(content);
                    sp.setImageUrl(image);
                    // QQ Zone also gets the page URL, a fixed comment, the app name as site name
                    // and a site URL, all built from the same post id.
                    sp.setUrl("http://share.example:8080/app/userBbs/" + id);
                    sp.setComment("点这里，和我一起邻里相约吧~");
                    sp.setSite(getString(R.string.app_name));
                    sp.setSiteUrl("http://share.example:8080/app/userBbs/" + id);

                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(shareListener);
                    qzone.share(sp);
                    finish();
                } else if (item.get("ItemText").equals("微信好友")) {
                    Platform.ShareParams sp1 = new Platform.ShareParams();
                    sp1.setTitle(userName + " 的优医圈");
                    sp1.setTitleUrl("http://share.example:8080/app/userBbs/" + id);
                    if (TextUtils.isEmpty(content))
                        sp1.setText(shareText);
                    else
                        sp1.setText(content);
                    sp1.setImageUrl(image);
                    sp1.setUrl("http://share.example:8080/app/userBbs/" + id);
                    // SHARE_WEBPAGE makes the WeChat share a link card built from the title, text,
                    // image and URL set above; both other WeChat branches use the same setup.
                    sp1.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(shareListener); // 设置分享事件回调
                    // 执行图文分享
                    wechat.share(sp1);
                    finish();
                } else if (item.get("ItemText").equals("微信朋友圈")) {
                    Platform.ShareParams sp1 = new Platform.ShareParams();
                    sp1.setTitle(userName + " 的优医圈");
                    sp1.setTitleUrl("http://share.example:8080/app/userBbs/" + id);
                    if (TextUtils.isEmpty(content))
                        sp1.setText(shareText);
                    else
                        sp1.setText(content);
                    sp1.setImageUrl(image);
                    sp1.setUrl("http://share.example:8080/app/userBbs/" + id);
                    sp1.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatmoments.setPlatformActionListener(shareListener); // 设置分享事件回调
                    // 执行图文分享
                    wechatmoments.share(sp1);
                    finish();
                } else if (item.get("ItemText").equals("微信收藏")) {
                    Platform.ShareParams sp1 = new Platform.ShareParams();
                    sp1.setTitle(userName + " 的优医圈");
                    sp1.setTitleUrl("http://share.example:8080/app/userBbs/" + id);
                    if (TextUtils.isEmpty(content))
                        sp1.setText(shareText);
                    else
                        sp1.setText(content);
                    sp1.setImageUrl(image);
                    sp1.setUrl("http://share.example:8080/app/userBbs/" + id);
                    sp1.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechatfavorite = ShareSDK.getPlatform(WechatFavorite.NAME);
                    wechatfavorite.setPlatformActionListener(shareListener); // 设置分享事件回调
                    // 执行图文分享
                    wechatfavorite.share(sp1);
                    finish();
                } else {
                    Toast.makeText(
                            PublicActivity.this,
                            "您点中了" + item.get("ItemText"),
                            Toast.LENGTH_SHORT).show();
                }
                // Runs after every branch, including those that already called finish().
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Only logs the outcome, since by then each share branch has already finished the activity.
     */
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Log.d("测试一下", "运行到此处Complete");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.d("测试一下", "运行到此处error");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.d("测试一下", "运行到此处Cancel");
        }
    };

}
