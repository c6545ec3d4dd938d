/*
 * Shows a pull-to-refresh, auto-paging feed of posts and lets the user like, comment on, reply to,
 * share and open each one. PostDetailPresenter does the loading. initView, reloads and EventBus
 * filter events call loadPosts, a pull calls refreshPosts, and reaching the list's end calls
 * loadMorePosts. Results come back through showPostList or showError, which build the adapter on
 * the first data and replace or append rows after that. Each row is bound in setupAdapter's
 * convert, which wires the like, share and photo-grid handlers directly to the YouYibilingFactory
 * service. Commenting uses one input menu for all rows: opening it stores postId, replyCommentId
 * and commentCallback, and the send listener reads them, posts the comment and hands the saved
 * comment back to that row.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.BaseRecyclerAdapter;
import cn.weltanor.YouYibiling.adapter.CommentAdapter;
import cn.weltanor.YouYibiling.adapter.FullyLinearLayoutManager;
import cn.weltanor.YouYibiling.adapter.PostPhotoAdapter;
import cn.weltanor.YouYibiling.callback.DataChangeListener;
import cn.weltanor.YouYibiling.callback.ItemClickListener;
import cn.weltanor.YouYibiling.callback.LoadCallback;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.presenter.PostDetailPresenter;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.YouYibiling.event.RangeFlag;
import cn.weltanor.YouYibiling.event.TimedFlag;
import cn.weltanor.YouYibiling.view.PostDetailView;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;
import cn.weltanor.YouYibiling.support.SpacingItemDecoration;
import cn.weltanor.YouYibiling.utils.MapWrapper;
import cn.weltanor.YouYibiling.utils.ToastUtil;
import cn.weltanor.YouYibiling.widget.ExpandTextView;
import cn.weltanor.YouYibiling.widget.MyGridView;
import cn.weltanor.YouYibiling.widget.MyInputMenu;
import cn.weltanor.YouYibiling.widget.MyListView;
import cn.weltanor.YouYibiling.widget.comment.CommentListener;
import cn.weltanor.YouYibiling.widget.refresh.AutoLoadMoreRecyclerView;
import cn.weltanor.YouYibiling.widget.refresh.ThreePointLoadingView;
import cn.weltanor.YouYibiling.widget.tabview.TagCloudView;
import cn.weltanor.base.yybl.Constant;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.BaseFragment;
import cn.weltanor.base.yybl.base.DataLoadType;
import cn.weltanor.base.yybl.bean.dto.onroad.SaveCommentResult;
import cn.weltanor.base.yybl.bean.entity.CommentsBbs;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.bean.entity.PostPicture;
import cn.weltanor.base.yybl.bean.entity.PraiseBbs;
import cn.weltanor.base.yybl.bean.entity.PraiseComments;
import cn.weltanor.base.yybl.domain.CollectInfo;
import cn.weltanor.base.yybl.domain.DoctorShareCountResult;
import cn.weltanor.base.yybl.domain.PostListResult;
import cn.weltanor.base.yybl.domain.SaveOrDeleteZanResult;
import cn.weltanor.base.yybl.domain.SendDoctorCardResult;
import cn.weltanor.base.yybl.domain.UpdateShareTimesResult;
import cn.weltanor.base.yybl.utils.DateUtils;
import cn.weltanor.base.yybl.utils.DipToPx;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.MeasureUtil;
import cn.weltanor.base.yybl.utils.MyUtils;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMValueCallBack;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.ui.EaseBaiduMapActivity;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.MyCommentPrimaryMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The content layout comes from the annotation. The class implements PostDetailView so the
 * presenter can call showProgress, showPostList and showError back on it, and it is itself the
 * refresh listener of the swipe layout.
 */
@ActivityFragmentInject(contentViewId = R.layout.fragment_post_list)
public class OnRoadFragment extends BaseFragment<PostDetailPresenter> implements SwipeRefreshLayout.OnRefreshListener, PostDetailView, View.OnClickListener {
    /**
     * Values passed as the first argument of loadPosts; initView starts in MODE_FOLLOW, and a
     * TimedFlag event carrying a timestamp switches the mode to -1 instead.
     */
    public static int MODE_NONE = 0;
    public static int MODE_LATEST = 1;
    public static int MODE_FOLLOW = 2;
    /**
     * Filter handed to every loadPosts call. It is null when the fragment has no arguments, until
     * a TimedFlag or RangeFlag event creates it.
     */
    protected MapWrapper searchParam;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @Bind(R.id.tv_refresh)
    TextView tv_refresh;
    @Bind(R.id.input_menu)
    MyInputMenu myInputMenu;
    @Bind(R.id.ll_root)
    RelativeLayout ll_root;
    @Bind(R.id.ll_notify_root)
    LinearLayout ll_notify_root;
    @Bind(R.id.ll_notify)
    LinearLayout ll_notify;
    @Bind(R.id.iv_head)
    ImageView iv_head;
    @Bind(R.id.tv_notify)
    TextView tv_notify;
    @Bind(R.id.title_bar)
    EaseTitleBar title_bar;
    @Bind(R.id.tv_open_snackbar)
    TextView tv_open_snackbar;

    /**
     * Created on the first showPostList of type TYPE_REFRESH_SUCCESS; before that, the load-more
     * branches and onLoadMore have no adapter to use.
     */
    private BaseRecyclerAdapter<Post> adapter;
    /**
     * Mode used by every later reload (title double tap, retry text, events), so a change made by
     * an event persists for them.
     */
    protected int mode;
    /**
     * Set in initView to a third of the display height; a root layout whose bottom moves by more
     * than this counts as the keyboard opening or closing. Example: a 1920 px display gives 640,
     * so a 300 px change is ignored.
     */
    private int keyboardThreshold = 0;// 键盘阀值
    /**
     * The host activity's bottom bar (R.id.main_bottom); it is hidden while the comment input is
     * in use and shown again afterwards.
     */
    private LinearLayout bottomBar;
    private ThreePointLoadingView loadingView;
    private AutoLoadMoreRecyclerView recyclerView;
    /**
     * Static, set only by newInstance, and used to start the map and photo screens and to build
     * the photo and comment adapters.
     */
    private static Context mContext;
    /**
     * Read from the "position" argument; newInstance does not put one, so getInt gives 0 for
     * fragments made there.
     */
    protected int position;
    /**
     * Current user's nickname from preferences, read once in onCreate; rows pass it to
     * ExpandTextView and as the user argument of sendUserCard and readUserCard.
     */
    private String nickName;
    /**
     * Times of the last two title bar clicks, used to detect a double tap.
     */
    long previousClickTime = 0, lastClickTime = 0;
    /**
     * Id of the post the pending comment targets. It is set when a row opens the input and cleared
     * after a successful save, and the send listener posts nothing while it is empty.
     */
    private String postId;
    /**
     * Row-specific handler that appends a saved comment to that row's list; each opening of the
     * input replaces it.
     */
    private EMValueCallBack<CommentsBbs> commentCallback;
    /**
     * Null for a comment on the post itself, or the id of the comment being replied to;
     * sendComment passes it to the service.
     */
    private String replyCommentId;
    /**
     * Unread count last shown in the notification banner, passed to the list screen on tap.
     */
    private int notifyCount;
    /**
     * Opened by the share click for authors of type "0" and dismissed when loadShareInfo gets its
     * result.
     */
    private ProgressDialog progressDialog;
    /**
     * Statistics line shown in the share dialog, rebuilt for each share.
     */
    private String statsText;
    /**
     * Counts from the share statistics call; loadShareInfo replaces each null with 0.
     */
    private Integer totalScore,serviceCount,visitCount,fanCount;

    /**
     * Reads the arguments before initView runs, so searchParam and position are ready for the
     * first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nickName = PreferenceManager.getInstance().getUserNickName();
        if (getArguments() != null) {
            searchParam = (MapWrapper) getArguments().get("search_param");
            position = getArguments().getInt("position");
        }
    }

    public static OnRoadFragment newInstance(Context context, MapWrapper searchParam) {
        mContext = context;
        OnRoadFragment fragment = new OnRoadFragment();
        Bundle args = new Bundle();
        args.putSerializable("search_param", searchParam);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters here: ButterKnife must fill the fields before chatInputMenu, the presenter and
     * the listeners use them, and EventBus registration must come before the IntValue post so this
     * fragment receives it.
     */
    @Override
    protected void initView(View rootView) {
        ButterKnife.bind(this, rootView);
        // chatInputMenu is the inner EaseChatInputMenu that every send, focus and keyboard call in
        // this class goes through.
        chatInputMenu = myInputMenu.getInputMenu();
        //初始化ui
        loadingView = (ThreePointLoadingView) rootView.findViewById(R.id.tpl_view);
        loadingView.setOnClickListener(this);
        recyclerView = (AutoLoadMoreRecyclerView) rootView.findViewById(R.id.recycler_view);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        bottomBar = (LinearLayout) getActivity().findViewById(R.id.main_bottom);
        // This manager is only used until setupAdapter replaces it with a plain
        // LinearLayoutManager on the first successful refresh.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.withLayoutManager(linearLayoutManager).setLoadMoreEnabled(true);
        // The notification banner starts hidden; the IntValue(10) event posted below decides
        // whether it shows.
        ll_notify_root.setVisibility(View.GONE);
        // 加载数据
        mode = MODE_FOLLOW;
        // The presenter is created here, not in a constructor, so any use of mPresenter before
        // initView would find it null.
        mPresenter = new PostDetailPresenter(this);
        // The third argument is 0 for the first page; every reload in this class passes 0.
        mPresenter.loadPosts(mode, searchParam, 0);
        // The publish button in the title bar requires a login; onAdded runs once the user is
        // logged in and opens PublicActivity, while the other two callbacks do nothing.
        title_bar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager2.getInstance().requireLogin(getActivity(), new DataChangeListener() {
                    @Override
                    public void onAdded(Object record) {
                        Intent intent = new Intent(getActivity(), PublicActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onUpdated(Object record) {

                    }

                    @Override
                    public void onRemoved(Object record) {

                    }
                });

            }
        });
        // The guard avoids a second registration if initView runs again; the three
        // onEventMainThread methods are then called on the main thread for IntValue, TimedFlag and
        // RangeFlag events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //获取键盘阀值
        keyboardThreshold = getActivity().getWindowManager().getDefaultDisplay().getHeight()
                / 3;
        // The comment menu is set up before setListeners attaches the send, focus and click
        // listeners to its parts.
        chatInputMenu.initComment(null);
        setListeners();
        // Posting value 10 makes onEventMainThread(IntValue) fill the notification banner from the
        // unread rows in the database.
        EventBus.getDefault().post(new IntValue(10));
        String currentuserType = PreferenceManager.getInstance().getCurrentuserType();
        // Users of type "1" get no publish button; the view stays INVISIBLE, so it keeps its space
        // in the title bar.
        if (currentuserType.equals("1")) {
            title_bar.getRightLayout().setVisibility(View.INVISIBLE);
        }

    }//end initView

    /**
     * Unregisters from EventBus, the counterpart of the registration in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Attaches the title double tap, comment sending, keyboard detection and input-dismissing
     * listeners; it needs chatInputMenu from initView.
     */
    private void setListeners() {
        title_bar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shifts the previous click time and records the new one. Example: clicks at 1000
                // ms and 1200 ms are 200 ms apart, which is under 300, so the list reloads; a
                // third click at 1700 ms is 500 ms later and does nothing.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if ((lastClickTime - previousClickTime) < 300) {
                    recyclerView.scrollToPosition(0);
                    swipeLayout.setRefreshing(true);
                    mPresenter.loadPosts(mode, searchParam, 0);
                    // The swipe spinner shows this reload, so the loading dots are stopped.
                    loadingView.stopLoading();
                }

            }
        });


        // Send flow: trim, reject empty text, URL-encode, then save through sendComment only when
        // a row has set postId.
        chatInputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                // Trimming first means text made only of spaces counts as empty and gets the
                // toast.
                content = content.trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getActivity(), "评论不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
                try {
                    // Comments are stored URL-encoded, and the row code decodes them with
                    // URLDecoder; for example "a b" is sent as "a+b".
                    content = URLEncoder.encode(content, "UTF-8");
                    // Without a postId nothing is sent and the input stays open with its text.
                    if (!TextUtils.isEmpty(postId)) {
                        sendComment(userId, postId, content, new EMValueCallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                onCommentSaved((CommentsBbs) result);
                            }

                            @Override
                            public void onError(int code, String error) {

                            }

                            // Hides the input and keyboard, clears postId so a repeated send does
                            // nothing until a row opens the input again, then passes the saved
                            // comment to the row's commentCallback. On error the input stays as it
                            // is.
                            public void onCommentSaved(CommentsBbs commentsBbs) {
                                myInputMenu.setVisibility(View.GONE);
                                ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).hideKeyboard();
                                postId = null;
                                commentCallback.onSuccess(commentsBbs);
                            }
                        });
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return false;
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }
        });
        // Detects the soft keyboard from the root's bottom edge. A bottom that moves up by more
        // than keyboardThreshold hides the bottom bar, and one that moves down by more shows it
        // and hides the keyboard. Zero bottoms are skipped, so the first layout pass changes
        // nothing.
        ll_root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardThreshold) {
                    bottomBar.setVisibility(View.GONE);

                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardThreshold) {
                    bottomBar.setVisibility(View.VISIBLE);
                    ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).hideKeyboard();
                }
            }


        });
        // Any touch on the list closes the comment input and keyboard and brings the bottom bar
        // back.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                myInputMenu.setVisibility(View.GONE);
                ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).hideKeyboard();

                if (bottomBar.getVisibility() == View.GONE) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the touch to the list, so scrolling still works.
                return false;
            }
        });

        ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // While the comment field has focus the bottom bar is hidden, and it is shown again
            // when focus leaves.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // The input menu's own click callback closes it the same way a touch on the list does.
        myInputMenu.setOnMyClickListener(new MyInputMenu.OnMyClickListener() {

            @Override
            public void onMyClick() {
                myInputMenu.setVisibility(View.GONE);
                ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).hideKeyboard();
                if (bottomBar.getVisibility() == View.GONE) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Value 11 hides the banner. Value 10 reloads it from the database rows with isRead 0, showing
     * the first row's author avatar and the number of all unread rows. Other values are ignored.
     */
    public void onEventMainThread(IntValue event) {
        switch (event.getValue()) {
            case 11:
                ll_notify_root.setVisibility(View.GONE);
                break;
            case 10:
                ll_notify_root.setVisibility(View.VISIBLE);
                // The argument 0 selects unread rows; an empty result hides the banner again.
                List<PraiseComments> praiseCommentListByIsRead = YouYibilingDBManager.getInstance().getPraiseCommentListByIsRead(0);
                if (praiseCommentListByIsRead.size() > 0) {
                    PraiseComments praiseComments = praiseCommentListByIsRead.get(0);
                    // A row carries either a praise or a comment; the avatar and count are filled
                    // the same way from whichever is present.
                    if (praiseComments.getPraiseBbs() != null) {
                        PraiseBbs praiseBbs = praiseComments.getPraiseBbs();
                        String usrId = praiseBbs.getUsrId();
                        String photoPath = praiseBbs.getHeadPhoPath();
                        String headUrl = Constant.photo_url_small + photoPath;
                        // The avatar is loaded by user id from the photo service, cached on disk
                        // in all forms, and cropped to a circle.
                        Glide.with(getActivity()).load(EaseConstant.base_url + "psnPhoto/showImpl/" + usrId)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.shape_head_circle_default)
                                .transform(new GlideCircleTransform(getActivity()))
                                .into(iv_head);
                        // The label and notifyCount both use the full unread count, not just the
                        // row shown. Example: three unread rows give a count of 3.
                        tv_notify.setText(praiseCommentListByIsRead.size() + "条新消息");
                        notifyCount = praiseCommentListByIsRead.size();
                    } else if (praiseComments.getCommentsBbs() != null) {
                        CommentsBbs commentsBbs = praiseComments.getCommentsBbs();
                        String usrId = commentsBbs.getUsrId();
                        String photoPath = commentsBbs.getHeadPhoPath();
                        String headUrl = Constant.photo_url_small + photoPath;
                        Glide.with(getActivity()).load(EaseConstant.base_url + "psnPhoto/showImpl/" + usrId)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.shape_head_circle_default)
                                .transform(new GlideCircleTransform(getActivity()))
                                .into(iv_head);
                        tv_notify.setText(praiseCommentListByIsRead.size() + "条新消息");
                        notifyCount = praiseCommentListByIsRead.size();
                    }
                } else {
                    ll_notify_root.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Retry tap, bound by the ViewBinder: it hides the message and reloads page 0 with the current
     * mode and filter.
     */
    @OnClick(R.id.tv_refresh)
    public void tv_refresh() {
        tv_refresh.setVisibility(View.GONE);

        mPresenter.loadPosts(mode, searchParam, 0);
    }

    /**
     * Opens the praise and comment list and passes it the unread count last shown in the banner.
     */
    @OnClick(R.id.ll_notify)
    public void setLl_notify() {
        Intent intent = new Intent(getActivity(), PraiseComentListActivity.class);
        intent.putExtra("num", notifyCount);
        startActivity(intent);
    }

    /**
     * bbsMsg carries the post id. The reply target comes from the replyCommentId field, not from a
     * parameter, so it has to be set before the send.
     */
    private void sendComment(String userId, String bbsMsg, String commentsMsg, final EMValueCallBack<CommentsBbs> callback) {


        // The save runs on the io scheduler, and its result is handled on the main thread so the
        // callback can touch views.
        YouYibilingFactory.getYYBLSingeleton().saveComment(userId, bbsMsg, replyCommentId, commentsMsg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failed request reports code 0 with the exception message; the send
                    // listener's onError ignores it.
                    @Override
                    public void onError(Throwable e) {
                        callback.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSaveResult((SaveCommentResult) o);
                    }


                    // Only a successful result reaches the callback, with the saved comment from
                    // getObj; an unsuccessful reply calls neither callback.
                    public void handleSaveResult(SaveCommentResult result) {
                        if (result.isSuccess()) {
                            callback.onSuccess(result.getObj());
                        }
                    }

                });
    }

    /**
     * A flagged event reloads from the top with the swipe spinner. With a timestamp it first
     * narrows the filter to that value and switches mode to -1, which nothing in this class sets
     * back.
     */
    public void onEventMainThread(TimedFlag e) {
        if (e.isFlag()) {
            if (e.getTimestamp() != null) {
                if (searchParam == null) {
                    searchParam = new MapWrapper();

                }
                // The filter gets a new map holding only the "sn" key.
                Map map = new HashMap();
                map.put("sn", e.getTimestamp());
                searchParam.setData(map);
                mode = -1;
            }
            // Scrolling to the top first means the reloaded first page is what the user sees.
            recyclerView.scrollToPosition(0);
            swipeLayout.setRefreshing(true);
            mPresenter.loadPosts(mode, searchParam, 0);
            loadingView.stopLoading();
        }

    }

    /**
     * A flagged event reloads page 0 in the current mode. When a minimum value is present, it goes
     * into the filter as "lat" and the maximum as "lng".
     */
    public void onEventMainThread(RangeFlag e) {
        if (e.isFlag()) {
            if (e.getMinValue() != null) {
                if (searchParam == null) {
                    searchParam = new MapWrapper();
                }
                Map map = new HashMap();
                map.put("lat", e.getMinValue());
                map.put("lng", e.getMaxValue());
                searchParam.setData(map);

            }
            // Unlike the TimedFlag handler, this does not scroll to the top or start the swipe
            // spinner.
            mPresenter.loadPosts(mode, searchParam, 0);
        }
    }


    /**
     * Presenter hooks for progress, shown with the three-dot loading view.
     */
    @Override
    public void showProgress() {
        loadingView.startLoading();
    }

    @Override
    public void hideProgress() {
        loadingView.stopLoading();
    }

    /**
     * Post detail and comment results are not used by this list screen.
     */
    @Override
    public void showPostDetail(Post post) {
    }

    @Override
    public void showComments(List<CommentsBbs> data, DataLoadType type) {
    }

    /**
     * Handles every load result. It stops the swipe spinner, decides between the empty message and
     * the rows, then builds, replaces or appends data according to type.
     */
    @Override
    public void showPostList(PostListResult factory_data, DataLoadType type) {
        // Posting the stop puts it on the view's queue, so isRefreshing() is still true below and
        // the refresh branch can still show its message.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }

        // Starts empty, so a refresh with no rows sets the adapter to an empty list.
        List<Post> data = new ArrayList<Post>();
        // An empty or missing first page shows the "no posts yet" message. A load-more result with
        // no rows skips it and leaves data empty, which the load-more branch treats as the end.
        if ((factory_data == null || factory_data.getRows().size() == 0) && type != DataLoadType.TYPE_LOAD_MORE_SUCCESS) {
            tv_refresh.setVisibility(View.VISIBLE);
            tv_refresh.setText("抱歉，医生们还没有发帖哟");

        } else {
            tv_refresh.setVisibility(View.GONE);

            // Rows are used as returned.
            data = factory_data.getRows();

        }
        ToastUtil.showToast(getActivity(), "success");

        // Cases by result type; the failure cases keep the rows already shown.
        switch (type) {
            case TYPE_REFRESH_SUCCESS:
                // The success message appears only for a reload that started the spinner: a pull,
                // a double tap or a TimedFlag event.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                    Snackbar.make(tv_open_snackbar, "刷新成功", Snackbar.LENGTH_SHORT).show();
                }

                // The first successful refresh creates the adapter, and later ones replace its
                // rows.
                if (adapter == null) {
                    setupAdapter(data);
                } else {
                    adapter.setData(data);
                }
                // Clears any load-more state left from before the refresh.
                if (recyclerView.canLoadMore()) {
                    recyclerView.finishLoadMore();
                }
                break;
            case TYPE_REFRESH_FAIL:
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }
                break;
            // The footer shown by onLoadMore is hidden first. No rows marks the end of the feed
            // with a toast; otherwise the rows are appended and paging is re-armed.
            case TYPE_LOAD_MORE_SUCCESS:
                adapter.hideLoadingFooter();
                if (data == null || data.size() == 0) {
                    recyclerView.setNoMoreData();
                    toast("全部加载完毕噜(☆＿☆)");
                } else {
                    adapter.appendData(data);
                    recyclerView.finishLoadMore();
                }

                break;
            // A failed page keeps the current rows and re-arms paging, so it can be tried again.
            case TYPE_LOAD_MORE_FAIL:
                adapter.hideLoadingFooter();
                recyclerView.finishLoadMore();
                break;
            default:
                break;
        }

    }

    /**
     * Shows the retry text, stops the spinner and the footer, and puts the list in its load-more
     * error state; the hint argument is not shown.
     */
    @Override
    public void showError(String hint) {
        tv_refresh.setVisibility(View.VISIBLE);
        tv_refresh.setText("没有数据，请点击刷新");
        if (swipeLayout.isRefreshing()) {
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }
        // The adapter is still null when the first load fails.
        if (adapter != null) {
            adapter.hideLoadingFooter();
        }
        recyclerView.finishLoadMoreWithError();
        ToastUtil.showToast(getActivity(), "failed");
    }

    /**
     * Records a share for this user and post on the server; the reply and any error are ignored.
     */
    private void sendUserCard(String userId, String postId) {


        YouYibilingFactory.getYYBLSingeleton().sendUserBbs(userId, postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCardResult((SendDoctorCardResult) o);
                    }

                    public void handleCardResult(SendDoctorCardResult result) {
                        if (result.isSuccess()) {

                        }
                    }

                });
    }

    /**
     * Records that this user opened or viewed the post on the server; the reply and any error are
     * ignored.
     */
    private void readUserCard(String userId, String postId) {

        YouYibilingFactory.getYYBLSingeleton().readUserBbs(userId, postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCardResult((SendDoctorCardResult) o);
                    }

                    public void handleCardResult(SendDoctorCardResult result) {
                        if (result.isSuccess()) {

                        }
                    }

                });
    }

    /**
     * Fetches the author's statistics, builds statsText from them, then opens the share dialog
     * with the decoded message and the first photo, or defaultPhoto when there are no photos.
     */
    private void loadShareInfo(String doctorId, final Post post,
                               final String defaultPhoto) {

        YouYibilingFactory.getYYBLSingeleton().getDoctorShareCount(doctorId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleShareCount((DoctorShareCountResult) o);
                    }

                    public void handleShareCount(DoctorShareCountResult result) {
                        // Closes the dialog that the share click opened before this call.
                        progressDialog.dismiss();
                        if (result != null) {
                            fanCount = result.getAnum();
                            if (fanCount == null) {
                                fanCount = 0;
                            }
                            totalScore = result.getApprTotal();
                            if (totalScore == null) {
                                totalScore = 0;
                            }
                            visitCount = result.getSfrNum();
                            if (visitCount == null) {
                                visitCount = 0;
                            }
                            serviceCount = result.getSnum();
                            if (serviceCount == null) {
                                serviceCount = 0;
                            }
                            // When all four counts are 0 a browse prompt replaces the numbers.
                            // Otherwise the text has two lines: service and fan counts, then visit
                            // count and total score. Example: 3, 5, 0, 12 reads "服务人数3
                            // 粉丝人数5\n受访人数0 总评分12".
                            if (serviceCount == 0 && visitCount == 0 && totalScore == 0 && fanCount == 0) {
                                statsText = "点这里，去逛逛～";
                            } else {
                                statsText = "服务人数" + String.valueOf(serviceCount) + " 粉丝人数" + String.valueOf(fanCount) +
                                        "\n受访人数" + String.valueOf(visitCount) + " 总评分" + String.valueOf(totalScore);
                            }
                        }
                        // observeOn already puts this on the main thread, so runOnUiThread runs
                        // the block at once.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A post without text shares an empty message; the share image is
                                // the first photo under the small-photo base url, or defaultPhoto.
                                if (TextUtils.isEmpty(post.getUsrMsg())) {
                                    if (post.getPhotosBbsList() != null && post.getPhotosBbsList().size() > 0) {
                                        AppManager2.getInstance().showShareDialog(getActivity(), post.getUsrName(), post.getId(),
                                                "", Constant.photo_url_small + post.getPhotosBbsList().get(0).getPhoUrl(), statsText);
                                    } else {
                                        AppManager2.getInstance().showShareDialog(getActivity(), post.getUsrName(), post.getId(),
                                                "", defaultPhoto, statsText);
                                    }

                                } else {
                                    try {
                                        // The stored text is URL-encoded, so it is decoded before
                                        // sharing; if decoding throws, the dialog is not shown.
                                        String msg = URLDecoder.decode(post.getUsrMsg().trim(), "UTF-8");
                                        if (post.getPhotosBbsList() != null && post.getPhotosBbsList().size() > 0) {
                                            AppManager2.getInstance().showShareDialog(getActivity(), post.getUsrName(), post.getId(),
                                                    msg, Constant.photo_url_small + post.getPhotosBbsList().get(0).getPhoUrl(), statsText);
                                        } else {
                                            AppManager2.getInstance().showShareDialog(getActivity(), post.getUsrName(), post.getId(),
                                                    msg, defaultPhoto, statsText);
                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();

                                    }

                                }
                            }
                        });
                    }
                });
    }

    /**
     * Runs once, on the first successful refresh. It builds the row adapter, the row click, a
     * plain vertical layout manager with 4 dp spacing, and the load-more listener.
     */
    private void setupAdapter(List<Post> data) {
        // The last argument is passed as false; the rows use item_post_list.
        adapter = new BaseRecyclerAdapter<Post>(getActivity(), data, false) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_post_list;
            }

            // Binds one post to a recycled row. Many branches set a view both visible and gone, so
            // a reused row does not keep the previous post's state.
            @Override
            public void convert(final BaseViewHolder holder, final int position, final Post post) {
                // A missing photo list becomes an empty list, so the size checks and loops below
                // need no null test.
                final List<PostPicture> photosBbs = post.getPhotosBbsList() != null ? post.getPhotosBbsList() : new ArrayList<PostPicture>();
                // The avatar url doubles as the share image for posts without photos.
                final String iconPath = EaseConstant.base_url + "psnPhoto/showImpl/" + post.getUsrId();
                // The avatar skips the disk cache, so each bind loads it from the network or
                // memory.
                Glide.with(getActivity())
                        .load(EaseConstant.base_url + "psnPhoto/showImpl/" + post.getUsrId())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.shape_head_circle_default)
                        .transform(new GlideCircleTransform(getActivity()))
                        .into(holder.getImageView(R.id.iv_avator));
                MyGridView gridView = (MyGridView) holder.getView(R.id.myGrid);
                final ExpandTextView tv = (ExpandTextView) holder.getView(R.id.tv_post_content);
                // The expandable text view gets the current user's nickname and the post id along
                // with the text.
                tv.setName(nickName);
                tv.setBbsId(post.getId());
                // The text is decoded from its URL-encoded form, and emoticon codes are turned
                // into images; a failure there leaves the previous text.
                try {
                    if (TextUtils.isEmpty(post.getUsrMsg())) {
                        tv.setVisibility(View.GONE);
                    } else {
                        tv.setVisibility(View.VISIBLE);
                        String usrMsg = post.getUsrMsg();
                        usrMsg = URLDecoder.decode(usrMsg.trim(), "UTF-8");
                        try {
                            tv.setText(EaseSmileUtils.getSmiledText(context, usrMsg.trim()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Long press offers the shown text for collecting as type 4, subtype 0. Returning
                // false does not consume the long press.
                tv.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        CharSequence text = tv.getText();
                        String msg = text.toString();
                        CollectInfo collectInfo = new CollectInfo();
                        collectInfo.setCollectType(4);
                        collectInfo.setType(0);
                        collectInfo.setContent(msg);
                        collectInfo.setNickName(post.getUsrName());
                        collectInfo.setMsgUserId(post.getUsrId());
                        AppManager2.getInstance().showCollectDialog(getActivity(), msg, 1, collectInfo);

                        return false;
                    }
                });
                // Counts that are null show "0"; others go through MyUtils.formatCount.
                Integer praiseTotal = post.getPraiseTotal();
                Integer commentTotal = post.getCommentsTotal();
                // The time shows relative to today through DateUtils.fromToday2.
                if (post.getCreateTime() != null) {
                    holder.getTextView(R.id.tv_time).setText(DateUtils.fromToday2(post.getCreateTime()));
                } else {
                    holder.getTextView(R.id.tv_time).setVisibility(View.GONE);
                }
                if (praiseTotal == null) {
                    holder.getTextView(R.id.tv_zan).setText("0");
                } else {
                    holder.getTextView(R.id.tv_zan).setText(MyUtils.formatCount(praiseTotal) + "");
                }
                Integer shareTimes = post.getShareTimes();
                if (shareTimes == null) {
                    holder.getTextView(R.id.tv_share).setText("0");
                } else {
                    holder.getTextView(R.id.tv_share).setText(MyUtils.formatCount(shareTimes) + "");
                }
                Integer browseTotal = post.getBrowseTotal();
                if (browseTotal == null) {
                    holder.getTextView(R.id.tv_readcount).setText("0");
                } else {
                    holder.getTextView(R.id.tv_readcount).setText(MyUtils.formatCount(browseTotal) + "");
                }
                if (!TextUtils.isEmpty(post.getUsrName())) {
                    holder.getTextView(R.id.tv_nickname).setText(post.getUsrName());
                } else {
                    holder.getTextView(R.id.tv_nickname).setText("匿名");
                }
                // The comment count shown is the size of the comment list, not getCommentsTotal.
                final List<CommentsBbs> commentsBbsList = post.getCommentsBbsList() != null ? post.getCommentsBbsList() : new ArrayList<CommentsBbs>();
                if (commentsBbsList != null && commentsBbsList.size() != 0) {
                    holder.getTextView(R.id.tv_comment).setText(commentsBbsList.size() + "");
                } else {
                    holder.getTextView(R.id.tv_comment).setText("0");
                }

                // The address label keeps the part after the last "省". Examples: "AB省CD" shows
                // "CD"; "AB省" shows "AB", because split drops trailing empty strings; an address
                // without that character shows in full.
                if (TextUtils.isEmpty(post.getCurrAddr())) {
                    holder.getView(R.id.ll_address).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_address).setVisibility(View.VISIBLE);
                    String[] split = post.getCurrAddr().split("省");
                    String str = split[split.length - 1];
                    holder.getTextView(R.id.tv_address).setText(str);
                }

                // Opens the map screen with navigation and sharing enabled, only when both
                // coordinates and an address exist.
                holder.getView(R.id.ll_address).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (post.getCurrXpos() != null && post.getCurrYpos() != null
                                && !TextUtils.isEmpty(post.getCurrAddr())) {
                            Intent intent = new Intent(mContext, EaseBaiduMapActivity.class);
                            intent.putExtra("latitude", post.getCurrXpos());
                            intent.putExtra("longitude", post.getCurrYpos());
                            intent.putExtra("address", post.getCurrAddr());
                            intent.putExtra("isNavigate", true);
                            intent.putExtra("is_canshare", true);
                            mContext.startActivity(intent);
                        }

                    }
                });

                // Tapping the author's avatar opens their user card, using type, certificate
                // number and user id.
                holder.getImageView(R.id.iv_avator).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String usrType = post.getUsrType();
                        String certNo = post.getThirdId();
                        String userId = post.getUsrId();
                        AppManager2.getInstance().openUserCard(getActivity(), userId, certNo, usrType);
                    }
                });

                // The icon and the "yes"/"no" tag come from whether the current user's praise id
                // is set; the like handler reads the tag to decide which way to toggle.
                if (post.getCurrUsrPraiseBbsId() != null) {
                    holder.getImageView(R.id.iv_zan).setBackgroundResource(R.drawable.ic_zan_yes);
                    holder.getImageView(R.id.iv_zan).setTag(R.id.tag_second, "yes");
                } else {
                    holder.getImageView(R.id.iv_zan).setBackgroundResource(R.drawable.ic_zan_no);
                    holder.getImageView(R.id.iv_zan).setTag(R.id.tag_second, "no");
                }
                // The like button is disabled during the request so a second tap cannot send a
                // second toggle, and it is enabled again in both outcomes.
                final View zanLayout = holder.getView(R.id.ll_zan);

                zanLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        zanLayout.setEnabled(false);
                        toggleZan(post.getId(), new EMValueCallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                handleZanResult((SaveOrDeleteZanResult) result);

                            }

                            @Override
                            public void onError(int code, String error) {
                                zanLayout.setEnabled(true);
                                if (code == 0) {

                                    holder.getImageView(R.id.iv_zan).setBackgroundResource(R.drawable.ic_zan_no);
                                    holder.getImageView(R.id.iv_zan).setTag(R.id.tag_second, "no");
                                    post.setPraiseTotal(post.getPraiseTotal() - 1);
                                    post.setCurrUsrPraiseBbsId(null);
                                    holder.getTextView(R.id.tv_zan).setText(MyUtils.formatCount(post.getPraiseTotal()) + "");
                                }

                            }

                            // The tag decides the direction. "yes" means the post was liked: the
                            // icon switches off, the count drops by one and the user's entry is
                            // removed. Otherwise the icon switches on, the count rises by one and
                            // the returned praise is added. Example: 4 likes become 5.
                            public void handleZanResult(SaveOrDeleteZanResult result) {
                                if (holder.getImageView(R.id.iv_zan).getTag(R.id.tag_second).equals("yes")) {

                                    holder.getImageView(R.id.iv_zan).setBackgroundResource(R.drawable.ic_zan_no);
                                    holder.getImageView(R.id.iv_zan).setTag(R.id.tag_second, "no");
                                    post.setPraiseTotal(post.getPraiseTotal() - 1);
                                    post.setCurrUsrPraiseBbsId(null);
                                    holder.getTextView(R.id.tv_zan).setText(MyUtils.formatCount(post.getPraiseTotal()) + "");
                                    List<PraiseBbs> praiseBbsList = post.getPraiseBbsList();
                                    praiseBbsList = removeCurrentUserPraise(praiseBbsList);
                                    post.setPraiseBbsList(praiseBbsList);


                                } else {
                                    holder.getImageView(R.id.iv_zan).setBackgroundResource(R.drawable.ic_zan_yes);
                                    holder.getImageView(R.id.iv_zan).setTag(R.id.tag_second, "yes");
                                    // Any non-null value makes later binds show the liked icon,
                                    // since the bind check only tests for null.
                                    post.setCurrUsrPraiseBbsId("id");
                                    post.setPraiseTotal(post.getPraiseTotal() + 1);
                                    holder.getTextView(R.id.tv_zan).setText(MyUtils.formatCount(post.getPraiseTotal()) + "");
                                    List<PraiseBbs> praiseBbsList = post.getPraiseBbsList();
                                    if (result.getObj() != null) {
                                        // The list cannot be null here, because every bind stores
                                        // an empty list on posts that had none.
                                        praiseBbsList.add(result.getObj());
                                    }
                                    post.setPraiseBbsList(praiseBbsList);

                                }

                                zanLayout.setEnabled(true);
                                // Rebinding the rows updates the likers' names in the tag cloud.
                                adapter.notifyDataSetChanged();
                            }

                        });
                    }

                });

                // The comment button's behaviour is set when the certification check answers.
                // Certified users get the comment flow, and others get a toast saying only
                // certified doctors may comment.
                AppManager2.getInstance().checkDoctorCertified(new LoadCallback() {
                    @Override
                    public void onSuccess(Object record) {
                        holder.getView(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                AppManager2.getInstance().requireLogin(getActivity(), new DataChangeListener() {
                                    @Override
                                    public void onAdded(Object record) {
                                        // Opens the input for a comment on the post itself: hides
                                        // the bottom bar, shows the menu and keyboard with focus
                                        // and an empty hint, sets postId, and clears
                                        // replyCommentId.
                                        bottomBar.setVisibility(View.GONE);
                                        myInputMenu.setVisibility(View.VISIBLE);
                                        chatInputMenu.showEmojicon(false);
                                        ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).showNormalFaceImage();
                                        ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).showKeyboard();
                                        ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).getEditText().requestFocus();
                                        postId = post.getId();
                                        ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).getEditText().setHint("");
                                        postId = post.getId();
                                        replyCommentId = null;
                                        commentCallback = new EMValueCallBack() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                onCommentAdded((CommentsBbs) result);
                                            }

                                            @Override
                                            public void onError(int code, String error) {

                                            }

                                            public void onCommentAdded(CommentsBbs commentsBbs) {
                                                // The new comment goes into the row's list, which is
                                                // stored back on the post so it survives later
                                                // binds, then the rows are rebound.
                                                commentsBbsList.add(commentsBbs);
                                                post.setCommentsBbsList(commentsBbsList);
                                                adapter.notifyDataSetChanged();

                                            }
                                        };
                                    }

                                    @Override
                                    public void onUpdated(Object record) {

                                    }

                                    @Override
                                    public void onRemoved(Object record) {

                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                        holder.getView(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getActivity(), "只有认证医生才能发表评论哦", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });

                // A post with no photo list was given an empty list above, so the loop adds no
                // urls.
                final ArrayList<String> urls = new ArrayList<String>();

                // Collects photo urls in grid order for the photo viewer.
                for (int i = 0; i < photosBbs.size(); i++) {
                    String url = photosBbs.get(i).getPhoUrl();
                    urls.add(url);
                }
                gridView.setAdapter(new PostPhotoAdapter(mContext, photosBbs));
                // Grid width is the screen width minus 80 dp, split into three square cells, with
                // one row per started group of three photos. Example: width 900 and 5 photos give
                // side 300, two rows and maxHeight 600; no photos give 0.
                int width = MeasureUtil.getScreenSize(mContext).x - MeasureUtil.dip2px(mContext, 80f);
                int size = urls.size();
                final int side = width / 3;
                int length2 = size / 3;
                int maxHeight;
                if (size % 3 == 0) {
                    maxHeight = length2 * side;
                } else {
                    maxHeight = (length2 + 1) * side;
                }
                ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                // The cast requires the grid's parent to be a LinearLayout.
                final LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layoutParams;
                // One photo uses one column, sized by computeImageSize when the photo has width
                // and height, otherwise a square of one cell.
                if (urls != null && urls.size() == 1) {
                    gridView.setNumColumns(1);
                    params2.topMargin = DipToPx.dipToPx(mContext, 7);
                    if (photosBbs.get(0).getWidth() != null && photosBbs.get(0).getHeight() != null) {
                        int[] size1 = computeImageSize(getActivity(), photosBbs.get(0).getWidth(), photosBbs.get(0).getHeight());
                        params2.width = size1[0];
                        params2.height = size1[1];
                        gridView.setLayoutParams(params2);

                    } else {
                        params2.width = maxHeight;
                        params2.height = maxHeight;
                        gridView.setLayoutParams(params2);
                    }

                } else if (urls != null && urls.size() == 4) {
                    // Four photos use a 2 by 2 grid that is two thirds of the width on each side.
                    gridView.setNumColumns(2);
                    params2.topMargin = DipToPx.dipToPx(mContext, 7);
                    params2.width = width * 2 / 3;
                    params2.height = width * 2 / 3;
                    gridView.setLayoutParams(params2);

                } else {
                    // Every other count, including none, uses three columns at full width and
                    // maxHeight tall.
                    gridView.setNumColumns(3);
                    params2.topMargin = DipToPx.dipToPx(mContext, 7);
                    params2.width = width;
                    params2.height = maxHeight;
                    gridView.setLayoutParams(params2);

                }
                // Opens the photo viewer at the tapped index with all urls and a fade transition.
                // The first photo, with id 0, also records a view through readUserCard.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0 && id == 0) {
                            readUserCard(nickName, post.getId());
                        }
                        Intent intent = new Intent(mContext, ViewPhotoActivity.class);
                        intent.putExtra("position", position);
                        intent.putStringArrayListExtra("pictures", urls);
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                });
                // Position -1 means the tap hit empty grid space, which opens the post detail.
                gridView.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {

                    @Override
                    public void onTouchBlankPosition(int touchedPosition) {
                        if (touchedPosition == -1) {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                            bundle.putSerializable("post", post);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    }
                });
                // Share flow: record the share, raise the share count on the server, then open the
                // share dialog, loading statistics first for authors of type "0".
                holder.getView(R.id.ll_share).setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        sendUserCard(nickName, post.getId());

                        // The count request runs without waiting for the dialog; its result only
                        // updates this row's label.
                        YouYibilingFactory.getYYBLSingeleton().updateShareTimes(post.getId()).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handleShareTimes((UpdateShareTimesResult) o);
                                    }

                                    public void handleShareTimes(UpdateShareTimesResult result) {
                                        if (result.isSuccess()) {
                                            // The new count is stored on the post and shown in
                                            // the label. A missing count is taken as 0.
                                            Integer shareTimes = (post.getShareTimes() == null ? 0 : post.getShareTimes()) + 1;
                                            post.setShareTimes(shareTimes);
                                            holder.getTextView(R.id.tv_share).setText(MyUtils.formatCount(shareTimes) + "");
                                        }
                                    }
                                });

                        // Only authors of type "0" get statistics loaded into the share dialog.
                        // For other types the share dialog opens directly with a browse prompt.
                        if ("0".equals(post.getUsrType())) {
                            // Kept in the field so loadShareInfo can dismiss it when the
                            // statistics arrive.
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setMessage("正在加载...");
                            progressDialog.show();
                            loadShareInfo(post.getUsrId(), post, iconPath);
                        } else {
                            statsText = "点这里，去逛逛～";
                            String msg = "";
                            try {
                                if (!TextUtils.isEmpty(post.getUsrMsg())) {
                                    msg = URLDecoder.decode(post.getUsrMsg().trim(), "UTF-8");
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The share image is the first photo, or the author's avatar url when
                            // there are no photos.
                            String photo = photosBbs.size() > 0 ? Constant.photo_url_small + photosBbs.get(0).getPhoUrl() : iconPath;
                            AppManager2.getInstance().showShareDialog(getActivity(), post.getUsrName(), post.getId(), msg, photo, statsText);
                        }

                    }


                });
                // Tapping the text records a view and opens the post detail with the whole post.
                holder.getView(R.id.tv_post_content).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        readUserCard(nickName, post.getId());
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                        bundle.putSerializable("post", post);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });
                View lineView = holder.getView(R.id.v_line);
                // Names of likers for the tag cloud, in list order, so a tag's index is also its
                // index in praiseBbsList.
                List<String> tags = new ArrayList<String>();
                // A missing list is replaced by an empty one stored on the post, so the like
                // handler can add to it.
                if (post.getPraiseBbsList() == null) {
                    post.setPraiseBbsList(new ArrayList<PraiseBbs>());
                }
                final List<PraiseBbs> praiseBbsList = post.getPraiseBbsList();
                TagCloudView tvTagView = (TagCloudView) holder.getView(R.id.tag_zan_user);
                // Each liker's name is followed by a comma except the last one.
                for (int i = 0; i < praiseBbsList.size(); i++) {
                    if (i == praiseBbsList.size() - 1) {
                        tags.add(praiseBbsList.get(i).getUsrName());
                    } else {
                        tags.add(praiseBbsList.get(i).getUsrName() + ",");
                    }

                }
                // True when at least one user has liked the post; it controls the divider and
                // arrow below.
                boolean hasZan = false;
                if (tags == null || tags.size() == 0) {
                    tvTagView.setVisibility(View.GONE);
                } else {
                    if (tags != null && tags.size() > 0) {
                        tvTagView.setVisibility(View.VISIBLE);
                        hasZan = true;
                    }

                }
                // Tags are set even when empty, so a reused row drops the previous post's names.
                tvTagView.setTags(tags);
                tvTagView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position) {
                        PraiseBbs bbs = praiseBbsList.get(position);
                        String usrType = bbs.getUsrType();
                        String certNo = bbs.getThirdId();
                        String userId = bbs.getUsrId();
                        AppManager2.getInstance().openUserCard(getActivity(), userId, certNo, usrType);
                    }
                });
                MyListView listView = (MyListView) holder.getView(R.id.lv_comments);
                // The comment list and divider hide when there are no comments; the divider shows
                // only when there are likes as well.
                if (commentsBbsList.size() == 0) {
                    lineView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    if (hasZan) {
                        lineView.setVisibility(View.VISIBLE);

                    } else {
                        lineView.setVisibility(View.GONE);
                    }
                    listView.setVisibility(View.VISIBLE);
                }
                ImageView jianTouView = (ImageView) holder.getView(R.id.iv_jiantou);
                // The arrow shows when the post has likes, comments or both.
                if (!hasZan && commentsBbsList.size() <= 0) {
                    jianTouView.setVisibility(View.GONE);
                } else {
                    jianTouView.setVisibility(View.VISIBLE);
                }
                // A new adapter over the row's own list, so comments added through commentCallback
                // show after the rebind.
                CommentAdapter commentAdapter = new CommentAdapter(mContext,
                        commentsBbsList);
                listView.setAdapter(commentAdapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                commentAdapter.setCommentListener(new CommentListener() {

                    @Override
                    public void onItemLongClick(View v, CommentsBbs item) {

                        // Comments with no text are not offered for collecting; the text is
                        // decoded before it is shown.
                        if (item == null || TextUtils.isEmpty(item.getCommentsMsg())) {
                            return;
                        }

                        String msg = item.getCommentsMsg();
                        try {
                            msg = URLDecoder.decode(msg.trim(), "UTF-8");
                            CollectInfo collectInfo = new CollectInfo();
                            collectInfo.setCollectType(4);
                            collectInfo.setType(0);
                            collectInfo.setContent(msg);
                            collectInfo.setNickName(item.getUsrName());
                            collectInfo.setMsgUserId(item.getUsrId());
                            AppManager2.getInstance().showCollectDialog(getActivity(), msg, 1, collectInfo);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }


                    }

                    // Opens the input as a reply: the hint names the comment's author, and
                    // replyCommentId is set to the comment's id so sendComment sends it as a
                    // reply.
                    @Override
                    public void onItemClick(View v, final CommentsBbs item) {
                        AppManager2.getInstance().requireLogin(getActivity(), new DataChangeListener() {
                            @Override
                            public void onAdded(Object record) {
                                bottomBar.setVisibility(View.GONE);
                                myInputMenu.setVisibility(View.VISIBLE);
                                chatInputMenu.showEmojicon(false);
                                ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).showNormalFaceImage();
                                ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).showKeyboard();
                                ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).getEditText().requestFocus();
                                ((MyCommentPrimaryMenu) chatInputMenu.getChatPrimaryMenu()).getEditText().setHint("回复" + item.getUsrName());
                                postId = post.getId();
                                replyCommentId = item.getId();
                                commentCallback = new EMValueCallBack() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        onCommentAdded((CommentsBbs) result);
                                    }

                                    @Override
                                    public void onError(int code, String error) {

                                    }

                                    public void onCommentAdded(CommentsBbs commentsBbs) {
                                        commentsBbsList.add(commentsBbs);
                                        post.setCommentsBbsList(commentsBbsList);
                                        adapter.notifyDataSetChanged();

                                    }
                                };
                            }

                            @Override
                            public void onUpdated(Object record) {

                            }

                            @Override
                            public void onRemoved(Object record) {

                            }
                        });

                    }

                    // Tapping a comment author's avatar opens their user card.
                    @Override
                    public void onItemAvatarClick(View v, CommentsBbs item) {
                        String usrType = item.getUsrType();
                        String certNo = item.getThirdId();
                        String userId = item.getUsrId();
                        AppManager2.getInstance().openUserCard(getActivity(), userId, certNo, usrType);
                    }
                });

            }

        };
        // Tapping a row records a view and opens the post detail for the post at that adapter
        // position.
        adapter.setOnItemClickListener(new ItemClickListener() {

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                Post post = adapter.getData().get(position);

                readUserCard(nickName, post.getId());
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                bundle.putSerializable("post", post);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // This replaces the manager set in initView. The spacing decoration is added only here,
        // and this method runs once.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView
                .withLayoutManager(linearLayoutManager)
                .setLoadMoreEnabled(true)
                .withItemDecoration(
                        new SpacingItemDecoration(MeasureUtil.dip2px(getActivity(), 4f)))
                .withAdapter(adapter);
        // Requests the next page, shows the loading footer and scrolls to the last item so the
        // footer is visible; showPostList hides the footer when the page arrives.
        recyclerView.setOnLoadMoreListener(new AutoLoadMoreRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                ToastUtil.showToast(getActivity(), "more");
                mPresenter.loadMorePosts();
                adapter.showLoadingFooter();
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Removes the first entry whose user id equals the current user's and stops there, so at most
     * one entry goes. The list passed in is changed in place and returned.
     */
    private List<PraiseBbs> removeCurrentUserPraise(List<PraiseBbs> praiseBbsList) {
        String currentuserUsrid = PreferenceManager.getInstance().getCurrentuserUsrid();
        for (int i = 0; i < praiseBbsList.size(); i++) {
            if (praiseBbsList.get(i).getUsrId().equals(currentuserUsrid)) {
                praiseBbsList.remove(i);
                break;
            }

        }
        return praiseBbsList;
    }

    /**
     * Fits an image into a 200 dp box, keeping its aspect ratio: the longer side becomes 200 dp
     * and the other is scaled and truncated before conversion. Examples: 400x300 gives 200 and 150
     * dp; 300x600 gives 100 and 200 dp; 3x7 gives 85 and 200 dp.
     */
    public static int[] computeImageSize(Context context, int width, int height) {
        int[] size = new int[2];
        if (width >= height) {
            //宽>=高
            size[0] = DipToPx.dipToPx(context, 200);
            size[1] = DipToPx.dipToPx(context, (int) ((height / (double) width) * 200));
        } else {
            size[0] = DipToPx.dipToPx(context, (int) ((width / (double) height) * 200));
            size[1] = DipToPx.dipToPx(context, 200);
        }
        return size;
    }

    /**
     * Set in initView from myInputMenu; all comment input calls go through it.
     */
    EaseChatInputMenu chatInputMenu;

    /**
     * Asks the server to toggle the current user's like on a post. A successful reply passes the
     * whole result to onSuccess, an unsuccessful one calls onError with code 0 and an empty
     * message, and a failed request calls onError with code 0 and the exception message.
     */
    private void toggleZan(String bbsId, final EMValueCallBack<SaveOrDeleteZanResult> callback) {
        String userId = PreferenceManager.getInstance().getCurrentuserUsrid();

        YouYibilingFactory.getYYBLSingeleton().saveOrDeleteZan(userId, bbsId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleZanResult((SaveOrDeleteZanResult) o);
                    }


                    public void handleZanResult(SaveOrDeleteZanResult result) {
                        if (result.isSuccess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(0, "");
                        }
                    }

                });
    }

    /**
     * The loading dots are given this fragment as their click listener; a tap on them does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * A pull on the swipe layout asks the presenter to refresh, and the result returns through
     * showPostList or showError.
     */
    @Override
    public void onRefresh() {
        mPresenter.refreshPosts();
    }
}
