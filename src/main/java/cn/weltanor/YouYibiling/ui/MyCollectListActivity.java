/*
 * Lists the current user's saved collect items page by page and acts on them. onCreate calls
 * initAdapter, which fetches page 0 through loadCollects and builds the adapter only when that
 * page has at least one item. Swipe-to-refresh reloads page 0, and the adapter's load-more hook
 * appends later pages. Outside chat mode, a long press stores the item in selectedMessage and
 * selectedPosition and opens a menu screen; onActivityResult turns that screen's result code into
 * delete, forward or edit. In chat mode, set by the isChat and thirdId extras, a tap sends the
 * item as a chat message to thirdId and closes the screen when the send succeeds.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.YouYibiling.adapter.AdapterCallbacks;
import cn.weltanor.YouYibiling.adapter.CollectMessageAdapter;
import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.ChangeCollceTextResult;
import cn.weltanor.base.yybl.domain.CollectListResult;
import cn.weltanor.base.yybl.domain.CollectMessageInfo;
import cn.weltanor.base.yybl.domain.DeleteCollectResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the swipe layout's OnRefreshListener and as the adapter's LoadMoreListener, registered
 * through setAdapterCallbacks. onCreate also sets the layout named in the annotation explicitly.
 */
@ActivityFragmentInject(
        contentViewId = cn.weltanor.YouYibiling.R.layout.activity_collect_list
)
public class MyCollectListActivity extends MBaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterCallbacks.LoadMoreListener {
    /**
     * Null until the first page arrives with at least one item. onRefresh checks for null and
     * rebuilds it through initAdapter.
     */
    private CollectMessageAdapter adapter;
    /**
     * Anchor view: the edit popup for result code 33 is shown below it with showAsDropDown.
     */
    @Bind({cn.weltanor.YouYibiling.R.id.popupwindow})
    View popupwindow;
    @Bind({cn.weltanor.YouYibiling.R.id.title_bar})
    EaseTitleBar titleBar;
    @Bind({cn.weltanor.YouYibiling.R.id.news_cycleview})
    RecyclerView mRecyclerView;
    @Bind({cn.weltanor.YouYibiling.R.id.swipe_layout})
    SwipeRefreshLayout swipeLayout;
    /**
     * Empty-state text, made visible by initAdapter when the first page comes back with no items.
     */
    @Bind({cn.weltanor.YouYibiling.R.id.tv_news})
    TextView tv_news;
    /**
     * Zero-based page index; loadMore increments it before each request and onRefresh resets it
     * to 0.
     */
    private int pageNumber = 0;
    /**
     * Page size sent with every list request and passed to the adapter's setLoadMore.
     */
    private int pageSize = 10;
    /**
     * Item saved by a long press and read later in onActivityResult for delete, forward and edit.
     */
    private CollectMessageInfo selectedMessage = null;
    /**
     * Adapter position of that item, used to remove its row after a delete; -1 until the first
     * long press.
     */
    private int selectedPosition = -1;
    /**
     * Set from the isChat extra. When true, taps send the item to thirdId and long presses are
     * ignored.
     */
    private boolean isChat;
    private String thirdId;
    /**
     * Target path of the current send. It is written before each download and read again inside
     * that download's callbacks from the field, so they see its latest value.
     */
    private String filePath;
    /**
     * Per-user cache folder built in onCreate. Image and voice downloads are saved here, and the
     * video branch looks here for an existing file.
     */
    private String cacheDir;
    /**
     * Passed to ChatMessageUtil with every sent message. onCreate turns a missing extra (-1) into
     * 1.
     */
    private int chatType = -1;
    /**
     * Holds only the subscriptions from loadCollects, so onDestroy can cancel list loads in
     * flight.
     */
    private CompositeSubscription collectListSubscriptions = new CompositeSubscription();

    public MyCollectListActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(cn.weltanor.YouYibiling.R.layout.activity_collect_list);
        // Binding must come after setContentView so the ids resolve. It fills the @Bind fields
        // through the generated ViewBinder, which fails if any of the five views is missing.
        ButterKnife.bind(this);
        this.chatType=this.getIntent().getIntExtra("chatType",-1);
        // Example: a launch without a chatType extra reads -1 here and ends up with chatType 1.
        if (this.chatType==-1){
            this.chatType=1;
        }

        this.swipeLayout.setOnRefreshListener(this);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts the first load. The adapter field is still null at this point, so the next line
        // gives the recycler view a null adapter; the real adapter is set in initAdapter's
        // callback.
        this.initAdapter();
        this.mRecyclerView.setAdapter(this.adapter);
        // The title bar's right area is disabled on this screen.
        this.titleBar.getRightLayout().setEnabled(false);
        // Example: with application root path R and user id U, this gives R/cache/U.
        this.cacheDir = YouYibilingApplication.rootPath + "/cache/" + PreferenceManager.getInstance().getCurrentuserUsrid();
        this.isChat = this.getIntent().getBooleanExtra("isChat", false);
        // thirdId is read only in chat mode, where it is the recipient of every message built in
        // sendCollectMessage.
        if (this.isChat) {
            this.thirdId = this.getIntent().getStringExtra("thirdId");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending list load so its callback does not touch views after they are
        // unbound.
        collectListSubscriptions.unsubscribe();
        // Clears the bound view fields through the ViewBinder's unbind.
        ButterKnife.unbind(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onRefresh() {
        // Reloads page 0 with the fixed page size, however many pages were on screen before.
        this.loadCollects(0, this.pageSize, new EMValueCallBack() {
            @Override
            public void onSuccess(Object t) {
                this.handleCollects((List) t);
            }

            @Override
            public void onError(int error, String errorMsg) {
            }

            public void handleCollects(List<CollectMessageInfo> collectMessageInfos) {
                // If the first load returned no items there is no adapter yet, so initAdapter
                // builds one from a fresh request instead of using these rows.
                if (adapter == null) {
                    initAdapter();
                } else {
                    // Replaces all shown rows with page 0 and calls setLoadMore with the page size
                    // and true, as initAdapter does after building the adapter.
                    adapter.setData(collectMessageInfos);
                    adapter.setLoadMore(pageSize, true);
                }

                // Resetting after the reload keeps the next loadMore requesting page 1.
                pageNumber = 0;
                // initAdapter() loads asynchronously, so the adapter may still be missing here
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Stops the spinner that the swipe gesture started.
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches one page on an IO thread and reports back on the main thread. A response whose
     * isSuccess() is false calls neither callback method, so the spinner and paging state stay as
     * they were. A reply that comes after the screen is destroyed calls neither.
     */
    private void loadCollects(int pageNumber, int pageSize, final EMValueCallBack<List<CollectMessageInfo>> callback) {
        // The user id from preferences scopes the request to the signed-in user.
        String userid = PreferenceManager.getInstance().getCurrentuserUsrid();
        // Adding the subscription to collectListSubscriptions ties it to the screen's lifetime.
        // The raw Observer casts each emitted item to CollectListResult.
        collectListSubscriptions.add(YouYibilingFactory.getYYBLSingeleton().getCollectMessageList(userid, pageNumber, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors reach the caller as code 0 with the throwable's message.
                callback.onError(0, throwable.getMessage());
            }

            @Override
            public void onNext(Object o) {
                this.handleResult((CollectListResult) o);
            }

            private void handleResult(CollectListResult result) {
                // Only the rows of a successful result reach the caller.
                if (result.isSuccess()) {
                    callback.onSuccess(result.getRows());
                }

            }
        }));
    }

    @Override
    public void loadMore() {
        // Posting queues the page step on the main thread's message loop, so it runs after the
        // adapter call that triggered loadMore has returned.
        this.mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request. After page 0 from initAdapter or onRefresh, the
                // first call asks for page 1 and the next for page 2.
                ++pageNumber;
                loadCollects(pageNumber, pageSize, new EMValueCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        this.handleCollects((List) t);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                    }

                    public void handleCollects(List<CollectMessageInfo> collectMessageInfos) {
                        // A non-empty page is appended. An empty page means there are no more
                        // items, so load-more is switched off and the not_loading footer is added.
                        if (collectMessageInfos.size() != 0) {
                            adapter.addData(collectMessageInfos, true);
                        } else {
                            adapter.setLoadMoreEnabled(false);
                            // Inflating against the recycler view's parent with attachToRoot false
                            // gives the footer that parent's layout params without adding it to
                            // the parent.
                            View footerView = getLayoutInflater().inflate(cn.weltanor.YouYibiling.R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                            adapter.addFooterView(footerView);
                        }

                    }
                });
            }
        });
    }

    private void initAdapter() {
        // Shows the spinner for the first load unless a swipe has already started it.
        if (!this.swipeLayout.isRefreshing()) {
            this.swipeLayout.setRefreshing(true);
        }

        this.loadCollects(0, this.pageSize, new EMValueCallBack() {
            @Override
            public void onSuccess(Object t) {
                this.handleCollects((List) t);
            }

            @Override
            public void onError(int error, String errorMsg) {
            }

            public void handleCollects(List<CollectMessageInfo> collectMessageInfos) {
                // Stops the spinner on any successful reply, empty or not.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }

                // With no items the adapter stays null and the empty-state text shows; a later
                // swipe refresh calls initAdapter again.
                if (collectMessageInfos.size() == 0) {
                    tv_news.setVisibility(View.VISIBLE);
                } else {
                    // The adapter is built only here, with the first page as its data, and init is
                    // called before it is attached.
                    adapter = new CollectMessageAdapter(collectMessageInfos, MyCollectListActivity.this);
                    adapter.init();
                    mRecyclerView.setAdapter(adapter);
                    // Registers this activity so the adapter's load-more trigger reaches loadMore.
                    adapter.setAdapterCallbacks(MyCollectListActivity.this);
                    adapter.setLoadMore(pageSize, true);
                    adapter.setOnItemClickListener(new AdapterCallbacks.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                            // position indexes the adapter's current data, which grows as pages
                            // are appended.
                            final CollectMessageInfo message = (CollectMessageInfo) adapter.getData().get(position);
                            // In chat mode a tap sends the item to thirdId. Otherwise it opens
                            // CollectDetailActivity with the item as a Serializable extra named
                            // message.
                            if (isChat) {
                                sendCollectMessage(message);
                            } else {
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent(MyCollectListActivity.this, CollectDetailActivity.class);
                                bundle.putSerializable("message", message);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });
                    adapter.setOnItemLongClickListener(new AdapterCallbacks.ItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(View view, final int position) {
                            // Long presses do nothing in chat mode. Otherwise the item and its
                            // position are saved for onActivityResult.
                            if (!isChat) {
                                CollectMessageInfo message = (CollectMessageInfo) adapter.getData().get(position);
                                selectedMessage = message;
                                selectedPosition = position;
                                // Items of type 0 open CollectMenuActivity2 and every other type
                                // opens CollectMenuActivity. Both use request code 1 and pass the
                                // type as the collectType extra.
                                if (message.getCollceType() == 0) {
                                    startActivityForResult((new Intent(MyCollectListActivity.this, CollectMenuActivity2.class)).putExtra("collectType", message.getCollceType()), 1);
                                } else {
                                    startActivityForResult((new Intent(MyCollectListActivity.this, CollectMenuActivity.class)).putExtra("collectType", message.getCollceType()), 1);
                                }
                            }

                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, from the long-press menus, is handled. Each branch reads the
        // selectedMessage and selectedPosition stored by the last long press.
        if (requestCode == 1) {
            switch (resultCode) {
                // Codes 1 and 11 both delete the item on the server. Only a successful response
                // removes the row at selectedPosition from the adapter.
                case 1:
                    this.deleteCollect(this.selectedMessage.getId(), new EMValueCallBack() {
                        @Override
                        public void onSuccess(Object t) {
                            this.handleDelete((DeleteCollectResult) t);
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                        }

                        public void handleDelete(DeleteCollectResult deleteCollectResult) {
                            adapter.removeItem(selectedPosition);
                        }
                    });
                    break;
                // Codes 2 and 22 both hand the whole item to ForwardCollectMessageActivity as a
                // Serializable extra named message.
                case 2:
                    Intent intent2 = new Intent(this, ForwardCollectMessageActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("message", this.selectedMessage);
                    intent2.putExtras(bundle2);
                    this.startActivity(intent2);
                    break;
                case 11:
                    this.deleteCollect(this.selectedMessage.getId(), new EMValueCallBack() {
                        @Override
                        public void onSuccess(Object t) {
                            this.handleDelete((DeleteCollectResult) t);
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                        }

                        public void handleDelete(DeleteCollectResult deleteCollectResult) {
                            adapter.removeItem(selectedPosition);
                        }
                    });
                    break;
                case 22:
                    Intent intent4 = new Intent(this, ForwardCollectMessageActivity.class);
                    Bundle bundle4 = new Bundle();
                    bundle4.putSerializable("message", this.selectedMessage);
                    intent4.putExtras(bundle4);
                    this.startActivity(intent4);
                    break;
                // Code 33 edits the item's text in a full-screen popup and saves it on the server.
                case 33:
                    View contentView = this.getLayoutInflater().inflate(cn.weltanor.YouYibiling.R.layout.collectmenu_edit_item, (ViewGroup) null);
                    EaseTitleBar title = (EaseTitleBar) contentView.findViewById(cn.weltanor.YouYibiling.R.id.popupwindow_title_bar);
                    final EditText content = (EditText) contentView.findViewById(cn.weltanor.YouYibiling.R.id.edit_content);
                    String msgText = "";

                    try {
                        // The stored text is URL-encoded. If decoding throws, msgText keeps its
                        // empty value and the editor starts blank.
                        msgText = URLDecoder.decode(this.selectedMessage.getMsgText(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    content.setText(msgText);
                    // -1 for width and height is MATCH_PARENT. The final true makes the popup
                    // focusable so the EditText can take keyboard input.
                    final PopupWindow popupWindow = new PopupWindow(contentView, -1, -1, true);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    // PopupWindow handles outside touches only when it has a background, so an
                    // empty bitmap drawable is set.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
                    // Shown below the popupwindow anchor view from the layout.
                    popupWindow.showAsDropDown(this.popupwindow);
                    // The title bar's left area closes the popup without saving.
                    title.setLeftLayoutClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    // Saving sends the trimmed text with the item's id and detail id. The request
                    // runs on an IO thread with results on the main thread, and a successful reply
                    // reloads the list through onRefresh.
                    title.setRightLayoutClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String text = content.getText().toString().trim();
                            YouYibilingFactory.getYyblLoginSingleTon().ChangeCollceText(selectedMessage.getId(), selectedMessage.getDetailId(), text).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ChangeCollceTextResult>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // 0 is the value of Toast.LENGTH_SHORT.
                                    Toast.makeText(MyCollectListActivity.this, "修改失败", 0).show();
                                }

                                @Override
                                public void onNext(ChangeCollceTextResult changeCollceTextResult) {
                                    this.handleChange(changeCollceTextResult);
                                }

                                public void handleChange(ChangeCollceTextResult changeCollceTextResult) {
                                    if (changeCollceTextResult.isSuccess()) {
                                        Toast.makeText(MyCollectListActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                        onRefresh();
                                    } else {
                                        Toast.makeText(MyCollectListActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                            // The popup closes as soon as the request is started, without waiting
                            // for the reply.
                            popupWindow.dismiss();
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Asks for confirmation, then sends the item to thirdId as an image, voice, video or text
     * message chosen by its collect type, using chatType. The activity finishes once a send
     * succeeds.
     */
    private void sendCollectMessage(final CollectMessageInfo collectInfo) {
        (new EaseAlertDialog(this, (String) null, "是否发送", (String) null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    EMMessage message;
                    // Types 1, 2 and 3 are files named by file id in cacheDir. Any other type is
                    // sent as text.
                    switch (collectInfo.getCollceType()) {
                        case 1:
                            // Example: file id F gives cacheDir/F.jpg. The file is downloaded from
                            // COLLECT_FILE_URL followed by F to that path before the message is
                            // built.
                            filePath = cacheDir + File.separator + collectInfo.getFileId() + ".jpg";
                            final ProgressDialog dialogImg1 = new ProgressDialog(MyCollectListActivity.this);
                            dialogImg1.setMessage("正在加载...");
                            dialogImg1.setCanceledOnTouchOutside(false);
                            dialogImg1.show();
                            AppManager2.getInstance().downloadFile(MyCollectListActivity.this, YouYibilingConstant.COLLECT_FILE_URL + collectInfo.getFileId(), filePath, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    File file = new File(filePath);
                                    // The image message is built only when the downloaded file
                                    // exists at filePath.
                                    if (filePath != null && file.exists()) {
                                        EMMessage message = EMMessage.createImageSendMessage(filePath, false, thirdId);

                                        ChatMessageUtil.sendMessageWithCallback(message,chatType, new EMCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                if (dialogImg1.isShowing()) {
                                                    dialogImg1.dismiss();
                                                }

                                                // A successful send closes the collect list and
                                                // returns to the screen that opened it.
                                                MyCollectListActivity.this.finish();
                                            }

                                            @Override
                                            public void onError(int i, String s) {
                                                if (dialogImg1.isShowing()) {
                                                    dialogImg1.dismiss();
                                                }

                                            }

                                            @Override
                                            public void onProgress(int i, String progress) {
                                            }
                                        });
                                    }

                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                    Log.d("ease", "video progress:" + progress);
                                }

                                @Override
                                public void onError(int code, String message) {
                                    Log.d("ease", "msg:" + message);
                                }
                            });
                            break;
                        case 2:
                            // Same flow as the image branch, but saved as fileId.mp3 and sent as a
                            // voice message.
                            filePath = cacheDir + File.separator + collectInfo.getFileId() + ".mp3";
                            final ProgressDialog dialogVoice = new ProgressDialog(MyCollectListActivity.this);
                            dialogVoice.setMessage("正在加载...");
                            dialogVoice.setCanceledOnTouchOutside(false);
                            dialogVoice.show();
                            AppManager2.getInstance().downloadFile(MyCollectListActivity.this, YouYibilingConstant.COLLECT_FILE_URL + collectInfo.getFileId(), filePath, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    File file = new File(filePath);
                                    if (filePath != null && file.exists()) {
                                        MediaPlayer player = new MediaPlayer();
                                        int length = 0;

                                        try {
                                            player.setDataSource(filePath);
                                            // The player is prepared only to read the duration in
                                            // milliseconds. If setDataSource or prepare throws,
                                            // length stays 0.
                                            player.prepare();
                                            length = player.getDuration();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        // The duration is sent in whole seconds: 4500 ms becomes
                                        // 4.
                                        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length / 1000, thirdId);
                                        ChatMessageUtil.sendMessageWithCallback(message,chatType, new EMCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                if (dialogVoice.isShowing()) {
                                                    dialogVoice.dismiss();
                                                }

                                                MyCollectListActivity.this.finish();
                                            }

                                            @Override
                                            public void onError(int i, String s) {
                                                if (dialogVoice.isShowing()) {
                                                    dialogVoice.dismiss();
                                                }

                                            }

                                            @Override
                                            public void onProgress(int i, String progress) {
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                    Log.d("ease", "video progress:" + progress);
                                }

                                @Override
                                public void onError(int code, String message) {
                                    Log.d("ease", "msg:" + message);
                                }
                            });
                            break;
                        case 3:
                            // Videos are not downloaded. Only a fileId.mp4 already in cacheDir is
                            // sent; if the file is absent, nothing happens after the confirmation.
                            filePath = cacheDir + File.separator + collectInfo.getFileId() + ".mp4";
                            File file = new File(filePath);
                            if (file.exists()) {
                                // The thumbnail is written as a JPEG at quality 50 to a new file
                                // in the chat image folder, named with the current time in
                                // milliseconds.
                                File dir1 = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());

                                try {
                                    FileOutputStream fos = new FileOutputStream(dir1);
                                    ThumbnailUtils.createVideoThumbnail(filePath, 3).compress(Bitmap.CompressFormat.JPEG, 50, fos);
                                    fos.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String videoName = file.getAbsolutePath();
                                MediaPlayer muPlayer = new MediaPlayer();
                                muPlayer.setAudioStreamType(3);

                                try {
                                    muPlayer.setDataSource(videoName);
                                    muPlayer.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // getDuration returns milliseconds, so length / 1000 gives the
                                // whole seconds passed to the video message.
                                int length = muPlayer.getDuration();
                                message = EMMessage.createVideoSendMessage(videoName, dir1.getAbsolutePath(), length / 1000, thirdId);
                                // In this branch the progress dialog opens only after the message
                                // is built, just before sending.
                                final ProgressDialog pd1 = new ProgressDialog(MyCollectListActivity.this);
                                pd1.setMessage("正在加载...");
                                pd1.setCanceledOnTouchOutside(false);
                                pd1.show();
                                ChatMessageUtil.sendMessageWithCallback(message,chatType, new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        if (pd1.isShowing()) {
                                            pd1.dismiss();
                                        }

                                        MyCollectListActivity.this.finish();
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        System.out.print(s);
                                    }

                                    @Override
                                    public void onProgress(int i, String progress) {
                                        System.out.print(progress);
                                    }
                                });

                            }
                            break;
                        default:
                            try {
                                // Text items are URL-decoded with UTF-8 before sending, as in the
                                // edit popup.
                                message = EMMessage.createTxtSendMessage(URLDecoder.decode(collectInfo.getMsgText(), "UTF-8"), thirdId);

                                ChatMessageUtil.sendMessageWithCallback(message,chatType, new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        MyCollectListActivity.this.finish();
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                    }

                                    @Override
                                    public void onProgress(int i, String status) {
                                    }
                                });
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                }
            }
        }, true)).show();
    }

    /**
     * Deletes one collect item for the current user on an IO thread and reports on the main
     * thread. Only a successful result reaches callback.onSuccess, which receives the result
     * object itself.
     */
    private void deleteCollect(String id, final EMValueCallBack<DeleteCollectResult> callback) {
        String userid = PreferenceManager.getInstance().getCurrentuserUsrid();
        // Unlike loadCollects, this subscription is not added to collectListSubscriptions.
        YouYibilingFactory.getYYBLSingeleton().deleteCollectMessage(userid, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(0, throwable.getMessage());
            }

            @Override
            public void onNext(Object o) {
                this.handleDelete((DeleteCollectResult) o);
            }

            private void handleDelete(DeleteCollectResult result) {
                if (result.isSuccess()) {
                    callback.onSuccess(result);
                }

            }
        });
    }
    

}
