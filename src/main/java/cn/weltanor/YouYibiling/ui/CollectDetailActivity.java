/*
 * Shows one collected message passed in through the intent and offers delete, forward and edit
 * actions through a separate menu screen. showCollect branches on the collect type: images load by
 * URL, voice and video files download into a per-user cache and then play, and text is
 * URL-decoded. A long press on the text opens the menu for a result, and onActivityResult turns
 * the returned code into a delete request, a forward screen or an edit popup. The media player,
 * the downloaded file path and the decoded text are fields shared between showCollect, the result
 * handling, onPause and onDestroy.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.YouYibiling.widget.MySeekBar;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.ChangeCollceTextResult;
import cn.weltanor.base.yybl.domain.CollectMessageInfo;
import cn.weltanor.base.yybl.domain.DeleteCollectResult;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The same layout id is also set explicitly in onCreate.
 */
@ActivityFragmentInject(
        contentViewId = R.layout.activity_collect_detail
)
public class CollectDetailActivity extends MBaseActivity {

    /**
     * All fields bound here are filled by the generated ViewBinder when ButterKnife.bind runs in
     * onCreate. They are nulled again by unbind in onDestroy.
     */
    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
    @Bind(R.id.iv_head)
    ImageView iv_head;
    @Bind(R.id.iv_content)
    ImageView iv_content;
    @Bind(R.id.iv_play)
    ImageView iv_play;
    @Bind(R.id.videoView)
    VideoView videoView;
    @Bind(R.id.popupwindow)
    View popupwindow;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_content)
    TextView tv_content;
    @Bind(R.id.tv_time)
    TextView tv_time;

    @Bind(R.id.seekbar)
    MySeekBar seekbar;
    /**
     * Created anew by showCollect for every type, but only the voice branch feeds it data. onPause
     * pauses it and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the decoded text for text messages and stays empty for other types. The edit popup
     * seeds its input from this field.
     */
    private String content;
    private CollectMessageInfo collectMessage;
    /**
     * Local path of a downloaded voice or video file. It stays as the empty string for other
     * types, and onDestroy deletes whatever file it names.
     */
    private String filePath = "";

    /**
     * ButterKnife.bind must run before showCollect, because showCollect writes to the bound views
     * immediately. The "message" extra is expected to be a CollectMessageInfo; showCollect reads
     * its type at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_detail);
        ButterKnife.bind(this);
        titleBar.getRightLayout().setEnabled(false);
        collectMessage = (CollectMessageInfo) getIntent().getSerializableExtra("message");
        showCollect(collectMessage);
    }

    @Override
    protected void initView() {

    }

    /**
     * Types are 1 for image, 2 for voice and 3 for video; any other value is shown as text. The
     * header (sender name, date and avatar) is filled after the switch for every type. Only the
     * decoding error from the text branch is caught.
     */
    private void showCollect(final CollectMessageInfo message) {
        try {
            // Per-user cache directory: the application cache path, a slash, then the current user
            // id.
            String pathCache = YouYibilingApplication.cachePath + "/" + PreferenceManager.getInstance().getCurrentuserUsrid();
            mediaPlayer = new MediaPlayer();
            content = "";
            switch (message.getCollceType()) {
                case 1://图片消息
                    applyViewMode(message.getCollceType());
                    // The image loads straight from the collect file URL plus the file id. RESULT
                    // disk caching stores the center-cropped output rather than the source.
                    Glide
                            .with(this)
                            .load(YouYibilingConstant.COLLECT_FILE_URL + message.getFileId())
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop()
                            .into(iv_content);
                    break;
                case 2://语音消息
                    applyViewMode(message.getCollceType());
                    // For a file id "abc" the voice file lands at pathCache/abc.mp3. The same path
                    // is reused for playback and for deletion in onDestroy.
                    filePath = pathCache + File.separator + message.getFileId() + ".mp3";
                    // The download is asynchronous. Its onSuccess hands the player and seek bar
                    // work to runOnUiThread, so that work runs on the main thread whichever thread
                    // the callback arrives on.
                    AppManager2.getInstance().download(this, YouYibilingConstant.COLLECT_FILE_URL + message.getFileId(), filePath, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            final File file1 = new File(filePath);
                            if (filePath != null && file1.exists()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // MediaPlayer needs this exact order: data source,
                                            // then the synchronous prepare, then start. An
                                            // IllegalStateException is caught if the player is not
                                            // in a state that allows one of these calls.
                                            mediaPlayer.setDataSource(filePath);
                                            mediaPlayer.prepare();
                                            mediaPlayer.start();
                                            // The duration in milliseconds becomes the seek bar
                                            // maximum, so that the current position in
                                            // milliseconds can be used directly as progress.
                                            int i = mediaPlayer.getDuration();
                                            seekbar.setMax(i);

                                            // Polls every 10 ms starting at once. While playing it
                                            // copies the current position into the seek bar; once
                                            // playback ends or is paused, isPlaying is false and
                                            // the timer cancels itself. No later call reschedules
                                            // it.
                                            final Timer timer = new Timer();
                                            timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    int currentPosition = mediaPlayer.getCurrentPosition();
                                                    if (!mediaPlayer.isPlaying())
                                                        timer.cancel();
                                                    else
                                                        seekbar.setProgress(currentPosition);
                                                }
                                            }, 0, 10);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        }

                        // Voice download failures are not reported. The view keeps the layout set
                        // by applyViewMode.
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                    break;
                case 3://视频消息
                    applyViewMode(message.getCollceType());
                    // Same naming scheme as voice, but with an .mp4 extension, for example
                    // pathCache/abc.mp4.
                    filePath = pathCache + File.separator + message.getFileId() + ".mp4";
                    AppManager2.getInstance().download(this, YouYibilingConstant.COLLECT_FILE_URL + message.getFileId(), filePath, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            final File file2 = new File(filePath);
                            if (filePath != null && file2.exists()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediaController mediaController = new MediaController(CollectDetailActivity.this);
                                        // unbind in onDestroy nulls videoView. This check stops a
                                        // download that finishes after the activity is destroyed
                                        // from touching a cleared field.
                                        if (videoView != null) {
                                            videoView.setVideoPath(filePath);
                                            videoView.start();
                                        }
                                    }
                                });
                            }
                            Log.d("ease", "video progress:");
                        }

                        @Override
                        public void onError(int i, String s) {
                            Log.d("ease", "msg:" + s);
                        }

                        @Override
                        public void onProgress(int i, String s) {
                            Log.d("ease", "video progress:" + i);
                        }
                    });
                    break;
                // Any type other than 1, 2 or 3 lands here. The message text is URL-decoded as
                // UTF-8, so "hi%21" becomes "hi!". The declared UnsupportedEncodingException is
                // what the outer catch handles.
                default://文本消息
                    applyViewMode(message.getCollceType());
                    content = URLDecoder.decode(message.getMsgText(), "UTF-8");
                    break;
            }
            // The remaining steps run for every type, after the type-specific branch.
            tv_title.setText(message.getMsgUsrName());
            tv_content.setText(content);
            // Request code 1 is what onActivityResult checks. tv_content is GONE for types 1 to 3,
            // so in practice the long press, and with it the menu, is reachable only for text
            // messages.
            tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    startActivityForResult(new Intent(CollectDetailActivity.this, CollectMenuActivity2.class).putExtra("collectType", collectMessage.getCollceType()), 1);
                    return true;
                }
            });
            // Prefixes the date, formatted as yyyy-MM-dd by formatDate, with a fixed label.
            tv_time.setText("收藏于" + formatDate(message.getCollceTime()));
            // Avatar URL is the base URL plus psnPhoto/showImpl/ plus the sender's user id. Disk
            // caching is off, so it is refetched each time. It shows a default avatar while
            // loading and is cropped to a circle.
            Glide
                    .with(this)
                    .load(EaseConstant.base_url + "psnPhoto/showImpl/" + message.getMsgUserId())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .placeholder(R.drawable.doc_deault_avatar)
                    .transform(new GlideCircleTransform(this))
                    .into(iv_head);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets which content views are visible for a collect type, using the same type codes as
     * showCollect. Case 3 leaves iv_play untouched, so it keeps whatever visibility it already
     * has.
     */
    private void applyViewMode(int collectType) {
        switch (collectType) {
            case 2:
                tv_content.setVisibility(View.GONE);
                iv_content.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                seekbar.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_content.setVisibility(View.GONE);
                iv_content.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                seekbar.setVisibility(View.GONE);
                break;
            case 1:
                tv_content.setVisibility(View.GONE);
                iv_content.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                seekbar.setVisibility(View.GONE);
                break;
            default:
                tv_content.setVisibility(View.VISIBLE);
                iv_content.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                seekbar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs the delete request on the io scheduler and delivers results on the main thread. A
     * thrown error reaches the callback's onError with code 0 and the exception message. A result
     * whose isSuccess is false calls neither callback method.
     */
    private void deleteCollect(final String id, final EMValueCallBack<DeleteCollectResult> callBack) {
        String currentuserUsrid = PreferenceManager.getInstance().getCurrentuserUsrid();
        YouYibilingFactory.getYYBLSingeleton().deleteCollectMessage(currentuserUsrid, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Observer hands over Object, so the item is cast to
                        // DeleteCollectResult here.
                        handleResult((DeleteCollectResult) o);
                    }

                    public void handleResult(DeleteCollectResult result) {
                        if (result.isSuccess()) {
                            callBack.onSuccess(result);
                        }
                    }

                });
    }


    /**
     * Only request code 1, from the long-press menu, is handled. Result 11 deletes, 22 forwards
     * and 33 edits; any other result code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            switch (resultCode) {
                case 11://删除
                    // On success it shows a toast, finishes this screen and brings up
                    // MyCollectListActivity. CLEAR_TOP clears activities above an existing
                    // instance of that list. Delete errors are ignored.
                    deleteCollect(collectMessage.getId(), new EMValueCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResult((DeleteCollectResult) o);
                        }

                        public void handleResult(DeleteCollectResult result) {
                            Toast.makeText(CollectDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            finish();
                            Intent intent = new Intent(CollectDetailActivity.this, MyCollectListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                    break;
                case 22://转发
                    // Passes the whole collected message, serialized under "message", which is the
                    // same key this activity reads in onCreate.
                    Intent intent = new Intent(this, ForwardCollectMessageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("message", collectMessage);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 33://编辑
                    // Inflates the edit layout into a full-screen, focusable popup anchored below
                    // the popupwindow view, with the input seeded from content. A background
                    // drawable is set because PopupWindow relies on one to react to outside
                    // touches on older platform versions.
                    View view = getLayoutInflater().inflate(R.layout.collectmenu_edit_item, null);
                    final EaseTitleBar titlebar = (EaseTitleBar) view.findViewById(R.id.popupwindow_title_bar);
                    final EditText text = (EditText) view.findViewById(R.id.edit_content);
                    text.setText(content);
                    final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                    // 设置好参数之后再show
                    popupWindow.showAsDropDown(popupwindow);
                    // The left button closes the popup and discards the edit.
                    titlebar.setLeftLayoutClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    titlebar.setRightLayoutClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This local variable shadows the content field, so the field keeps
                            // its earlier text for any later edit.
                            final String content = text.getText().toString().trim();
                            // The visible text changes right away, before the server confirms the
                            // change.
                            tv_content.setText(content);
                            // The change request runs on the io scheduler, with results delivered
                            // on the main thread. On success a toast is shown and the list screen
                            // is brought forward. A failed result or a thrown error only shows a
                            // failure toast.
                            YouYibilingFactory.getYyblLoginSingleTon().ChangeCollceText(collectMessage.getId(), collectMessage.getDetailId(), content)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Observer() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(CollectDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            handleChangeResult((ChangeCollceTextResult) o);
                                        }

                                        public void handleChangeResult(ChangeCollceTextResult result) {
                                            if (result.isSuccess()) {
                                                Toast.makeText(CollectDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(CollectDetailActivity.this, MyCollectListActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(CollectDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                            // The popup closes as soon as the request is subscribed; it does not
                            // wait for the response.
                            popupWindow.dismiss();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * The player is stopped only if it is playing, and then always released. The downloaded media
     * file is deleted so that it does not stay in the cache. Views are unbound last, after
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        File file = new File(filePath);
        if (filePath != null && file.exists()) {
            file.delete();
        }
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Pausing makes isPlaying false, so the progress timer cancels itself on its next tick.
     */
    @Override
    protected void onPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        super.onPause();
    }

    /**
     * Converts epoch milliseconds to yyyy-MM-dd in the default time zone and locale. For example,
     * 0 gives 1970-01-01 in a UTC zone.
     */
    private String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(time);
        return sdf.format(ca.getTime());
    }
}
