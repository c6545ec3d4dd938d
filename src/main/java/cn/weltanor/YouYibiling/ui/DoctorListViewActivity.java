/*
 * Shows a scrollable, pageable list of doctors, with sort menus, a filter popup, a keyword search
 * box and a share button. onCreate reads keywords from the launching Intent, builds the views and
 * calls loadDoctors. loadDoctors picks a keyword search or an all-doctors request, which runs on
 * an RxJava io thread; the reply arrives on the main thread, buildDoctorMaps turns it into row
 * maps and onDoctorsLoaded merges them into doctorItems. Paging state (seacrchPage, listPage,
 * isFirstPage, isAll) is shared by the loaders, the scroll and refresh listeners and resetSearch.
 * EventBus ToggleItem events update single rows in place.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.DoctorListAdapter;
import cn.weltanor.YouYibiling.event.ToggleItem;
import cn.weltanor.YouYibiling.utils.DistanceCalculator;
import cn.weltanor.YouYibiling.widget.FilterPopup;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DoclistInfo;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.model.LatLng;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 医生列表界面
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_doctorlist)
public class DoctorListViewActivity extends MBaseActivity implements View.OnClickListener {
    private ImageView shareIcon;// 分享按钮
    private ImageView arrow1Icon;// 第一个下拉的箭头
    private ImageView arrow2Icon;// 第2个下拉的箭头
    private ImageView arrow3Icon;// 第3个下拉的箭头
    private TextView comprehensiveSortText;
    private TextView consultSortText;
    private TextView advancedSortText;
    private ListView doctorListView;
    private RelativeLayout sortLayout1;
    private RelativeLayout sortLayout2;
    private RelativeLayout advLayout;
    private RelativeLayout searchLayout;
    /**
     * Replaced with a new PopupWindow on every showSortMenu call, so showPopupWindow must run
     * after showSortMenu has set it.
     */
    private PopupWindow choicePopup;
    EditText searchEdit;

    /**
     * Its choices come back as Messages to searchHandler, which restarts the search with the
     * returned keywords.
     */
    private FilterPopup advSearchPopup;// 筛选选项

    private TextView firstChoiceText;
    private TextView secondChoiceText;
    private TextView thirdChoiceText;
    private TextView forthChoiceText;
    private TextView fifthChoiceText;

    private DoctorListAdapter doctorAdapter;// 适配器对象
    /**
     * Passed to the adapter in initViews and changed in place by onDoctorsLoaded, resetSearch and
     * onEventMainThread.
     */
    private List<Map<String, Object>> doctorItems = new ArrayList<Map<String, Object>>();// 数据源

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Created in initViews before advSearchPopup, which is handed this handler.
     */
    SearchHandler searchHandler = null;
    /**
     * Page the next bottom load will ask the search request for; starts at 1, advanced by
     * loadDoctors, set back on error and set to 2 after a top refresh succeeds.
     */
    int seacrchPage = 1;
    /**
     * Next page for the all-doctors request on bottom loads; reset to 1 by resetSearch.
     */
    int listPage = 1;

    /**
     * Free-text search keyword, from the Intent, the search box or the filter reply; merged with
     * advKeyword on every load.
     */
    String keyword = null;
    /**
     * Keyword from the advanced filter, combined after keyword by mergeKeywords.
     */
    String advKeyword = null;
    /**
     * Read only from the Intent; handed to the adapter and forwarded to the doctor detail screen.
     */
    String sendWord = null;
    /**
     * When false, loadDoctors takes the keyword search path even for an empty keyword; when true,
     * an empty keyword switches to the all-doctors request.
     */
    boolean isSearch = false;//搜索过
    /**
     * True until the first non-empty page after a reset is merged; only that page decides isAll.
     */
    boolean isFirstPage = true;
    /**
     * Set when the first page holds fewer than pageSize rows; while set, bottom-load results are
     * dropped.
     */
    boolean isAll = false;
    int count = 0;
    boolean isLoadingMore = false;
    /**
     * Rows asked for per request, and the size below which the first page is taken as the whole
     * result.
     */
    private int pageSize = 40;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_doctorlist);
        //注册到事件处理的实例
        EventBus.getDefault().register(this);
        // Must run before initViews, because the adapter built there takes sendWord; initViews in
        // turn must run before loadDoctors, which uses mSwipeLayout.
        String initialKeyword = readKeywordFromIntent();
        initViews();
        loadDoctors(initialKeyword, 1);
        // The search bar is shown only when the stored user type is "0"; for any other value it is
        // removed from the layout.
        if (PreferenceManager.getInstance().getCurrentuserType().equals("0")) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Unregisters from EventBus here as well, which is why onDestroy checks isRegistered before
     * unregistering again.
     */
    @Override
    public void back(View view) {
        super.back(view);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 是否搜索，关键字
     *
     * @return
     */
    private String readKeywordFromIntent() {
        // With no "Bundle" extra no field is set and mergeKeywords(null, null) yields "", so the
        // first load searches with an empty keyword.
        Intent intent = this.getIntent();
        if (intent.hasExtra("Bundle")) {
            Bundle extra = intent.getBundleExtra("Bundle");
            // If either search key is present, keyword, advKeyword and sendWord are stored and
            // later loads keep using them; otherwise the doctor keyword is returned unmerged and
            // may be null, which loadDoctors turns into "".
            if (extra.get("keyWord_adv") != null || extra.get("keyWord") != null) {
                keyword = extra.getString("keyWord");//搜索的关键字
                advKeyword = extra.getString("keyWord_adv");
                sendWord = extra.getString("sendWord");
            } else {
                keyword = extra.getString("keyWord_doc");
                return keyword;
            }
        }
        // Example: keyWord "a" and keyWord_adv "b" give "a,b"; only keyWord_adv "b" gives "b".
        return mergeKeywords(keyword, advKeyword);
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        comprehensiveSortText = (TextView) findViewById(R.id.tv_zonghe);
        consultSortText = (TextView) findViewById(R.id.tv_zixun);
        advancedSortText = (TextView) findViewById(R.id.tv_gaoji);
        //分享
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        // 箭头
        arrow1Icon = (ImageView) findViewById(R.id.iv_achor);
        arrow2Icon = (ImageView) findViewById(R.id.iv_achor2);
        arrow3Icon = (ImageView) findViewById(R.id.iv_achor3);
        // 布局
        sortLayout1 = (RelativeLayout) findViewById(R.id.rl_top1);
        sortLayout2 = (RelativeLayout) findViewById(R.id.rl_top2);
        advLayout = (RelativeLayout) findViewById(R.id.rl_top3);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        //刷新listview控件

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);

        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh reloads page 1 in mode 2 with the current merged keywords, replacing the
        // rows; it does not call resetSearch, so isAll and isFirstPage keep their values.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mSwipeLayout.isRefreshing()) {
                    loadDoctors(mergeKeywords(keyword, advKeyword), 2);
                }
            }
        });


        sortLayout1.setOnClickListener(this);
        sortLayout2.setOnClickListener(this);
        advLayout.setOnClickListener(this);

        shareIcon.setOnClickListener(this);
        searchHandler = new SearchHandler(this);
        advSearchPopup = new FilterPopup(this, R.layout.adv_search, searchHandler);
        doctorListView = (ListView) findViewById(R.id.lv_doctor);
        // sendWord is read before this point by readKeywordFromIntent, which runs earlier in
        // onCreate.
        doctorAdapter = new DoctorListAdapter(this, doctorItems, sendWord);

        doctorListView.setAdapter(doctorAdapter);

        // Loads the next page when scrolling stops at the last row; see ScrollLoadListener.
        doctorListView.setOnScrollListener(new ScrollLoadListener(mSwipeLayout));
        doctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bundle bundle = new Bundle();
                // The clickStatus and isFriend casts unbox without a null check; buildDoctorMaps
                // stores false for both and onEventMainThread never stores null, so rows built
                // here always carry them.
                bundle.putString("doctorId", (String) doctorAdapter.getDoctor(arg2).get("doctorId"));
                bundle.putCharSequence("username", (String) doctorAdapter.getDoctor(arg2).get("username"));
                bundle.putString("keyWord", sendWord);
                bundle.putBoolean("clickStatus", (Boolean) doctorAdapter.getDoctor(arg2).get("clickStatus"));
                bundle.putBoolean("isFriend", (Boolean) doctorAdapter.getDoctor(arg2).get("isFriend"));
                bundle.putBoolean("isFromDocList", true);
                // The row position is forwarded; onEventMainThread treats a ToggleItem's getType()
                // as an index into doctorItems.
                bundle.putInt("position", arg2);
                Intent intent = new Intent(DoctorListViewActivity.this, Doc_infoActivity.class);
                intent.putExtra("Bundle", bundle);
                startActivity(intent);
            }
        });

        searchEdit = (EditText) findViewById(R.id.et_search);
        // Pressing the keyboard's search key restarts the search from page 1; see
        // SearchEditorListener.
        searchEdit.setOnEditorActionListener(new SearchEditorListener());
    }

    /**
     * 点击每组分类时构建弹出的选项菜单，综合评分和问诊显示不同的选项
     */

    private void showSortMenu(int type) {
        //引入window布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow, null, false);
        // A fresh layout and window are built on each open, so listeners set for one type never
        // stay on another's popup.
        choicePopup = new PopupWindow();
        //把内容试图加入到popup
        choicePopup.setContentView(contentView);
        // 设置弹出窗体的宽
        choicePopup.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        choicePopup.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        choicePopup.setFocusable(true);
        //让点击外部窗口消失
        choicePopup.setOutsideTouchable(true);
        // 刷新状态
        choicePopup.update();

        // A fully transparent background drawable.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 点back键和其他地方使其消失
        choicePopup.setBackgroundDrawable(dw);
        // 实例化控件
        RelativeLayout firstChoice = (RelativeLayout) contentView.findViewById(R.id.rl_first);
        RelativeLayout secondChoice = (RelativeLayout) contentView.findViewById(R.id.rl_second);
        RelativeLayout thirdChoice = (RelativeLayout) contentView.findViewById(R.id.rl_third);
        RelativeLayout forthChoice = (RelativeLayout) contentView.findViewById(R.id.rl_forth);
        RelativeLayout fifthChoice = (RelativeLayout) contentView.findViewById(R.id.rl_fifth);
        firstChoiceText = (TextView) contentView.findViewById(R.id.tv_first);
        secondChoiceText = (TextView) contentView.findViewById(R.id.tv_second);
        thirdChoiceText = (TextView) contentView.findViewById(R.id.tv_third);
        forthChoiceText = (TextView) contentView.findViewById(R.id.tv_forth);
        fifthChoiceText = (TextView) contentView.findViewById(R.id.tv_fifth);


        // Both sort tabs go back to their normal look on any dismiss, whichever menu was open.
        choicePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortLayout1.setBackgroundResource(R.drawable.choise_btn_pressed_shape);
                arrow1Icon.setSelected(false);
                sortLayout2.setBackgroundResource(R.drawable.choise_btn_pressed_shape);
                arrow2Icon.setSelected(false);
            }
        });
        // Type 1 keeps the layout's own labels on all five choices and writes the chosen name into
        // the first tab; type 2 relabels three choices, hides the other two and writes into the
        // second tab; any other value gives a popup with no click handlers. The choices only
        // change tab text and close the popup; no reload is started.
        switch (type) {
            case 1: {
                firstChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        comprehensiveSortText.setText("综合评分优先");
                        choicePopup.dismiss();
                    }
                });

                secondChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        comprehensiveSortText.setText("医术评分优先");
                        choicePopup.dismiss();
                    }
                });

                thirdChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        comprehensiveSortText.setText("态度评分优先");
                        choicePopup.dismiss();
                    }
                });

                forthChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        comprehensiveSortText.setText("守时评分优先");
                        choicePopup.dismiss();

                    }
                });

                fifthChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        comprehensiveSortText.setText("距离评分优先");
                        choicePopup.dismiss();
                    }
                });

            }
            break;
            case 2: {
                firstChoiceText.setText("语音优先");
                secondChoiceText.setText("视频优先");
                thirdChoiceText.setText("约见优先");
                forthChoice.setVisibility(View.GONE);
                fifthChoice.setVisibility(View.GONE);

                firstChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        consultSortText.setText("语音优先");
                        choicePopup.dismiss();
                    }
                });


                secondChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        consultSortText.setText("视频优先");
                        choicePopup.dismiss();
                    }
                });

                thirdChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        consultSortText.setText("约见优先");
                        choicePopup.dismiss();

                    }
                });


            }
            break;
            default:
                break;
        }
    }


    /**
     * Merges one page of rows into doctorItems. A null or empty page changes nothing, even on a
     * top refresh, so the old rows stay. mode 1 appends; any other mode replaces the list. Example
     * with pageSize 40: after a reset the first page returns 25 rows, so isAll becomes true and
     * isFirstPage false; the 25 rows are added, and later bottom loads still send requests but
     * their rows are not added.
     */
    private void onDoctorsLoaded(List<Map<String, Object>> dataSource, int mode) {
        if (dataSource != null && dataSource.size() != 0) {

            Log.e("doctorList", "医生列表的数据项为" + dataSource.size());

            // Once isAll is set, later bottom loads are not added to the list. Only resetSearch
            // clears the flag.
            if (isAll && mode == 1) {
                if (!isLoadingMore) {

                }
            } else {
                // Only the first non-empty page after a reset decides isAll; a full page of 40
                // leaves it false so paging goes on.
                if (isFirstPage) {

                    if (dataSource.size() < pageSize) {
                        isAll = true;
                    }
                    isFirstPage = false;

                }

                // Mode 1 (bottom load) appends rows in server order. Mode 2 (top refresh) clears
                // the list and then adds the rows in server order too.
                if (mode == 1) {
                    for (int i = 0; i < dataSource.size(); i++) {
                        Map<String, Object> temp = dataSource.get(i);
                        doctorItems.add(temp);
                    }
                    doctorAdapter.notifyDataSetChanged();
                } else {
                    doctorItems.clear();
                    // Page 1 has just replaced the list, so the next bottom load asks for page 2.
                    seacrchPage = 2;
                    for (int i = 0; i < dataSource.size(); i++) {
                        Map<String, Object> temp = dataSource.get(i);
                        doctorItems.add(temp);
                    }
                    doctorAdapter.notifyDataSetChanged();
                }
            }


        } else if (!isLoadingMore) {

        }
    }

    /**
     * Returns null both when the response is null and when it has no rows, so onDoctorsLoaded sees
     * both as "nothing to merge".
     */
    private List<Map<String, Object>> buildDoctorMaps(DoclistInfo doctorList) {
        List<Map<String, Object>> dataSource = null;
        if (null == doctorList) {
            Log.e("DoctorListViewActivity", "something wrong happened in network");
        } else {
            if (doctorList.getRows().size() == 0) {
            } else {

                Log.e("doclist2", "the doctornumber is " + doctorList.getRows().size());
                dataSource = new ArrayList<Map<String, Object>>();//一页最多40条数据
                for (int i = 0; i < doctorList.getRows().size(); ++i) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    DoclistInfo.RowsEntity curDoctor = doctorList.getRows().get(i);
                    map.put("doctorId", curDoctor.getId());
                    map.put("type", curDoctor.getDepartment());
                    // posX and posY go to calcDistance, which uses posY as latitude and posX as
                    // longitude; -1 is stored when the current location is unknown.
                    map.put("distance", calcDistance(curDoctor.getPosX(), curDoctor.getPosY()));//获取距离
                    map.put("name", curDoctor.getUserName());
                    map.put("sex", curDoctor.getUserSex());
                    map.put("publicFlag", curDoctor.getPublicFlag());
                    map.put("photoId", curDoctor.getPhotoId());
                    // These flags start false for every row; onEventMainThread later sets
                    // clickStatus and isFriend for one row.
                    map.put("isGetuserData", false);
                    map.put("clickStatus", false);
                    map.put("isFriend", false);
                    map.put("prof", curDoctor.getProf());
                    // "goodat" falls back from getSpName to getSpFreqMethod and then to "", so the
                    // key always holds a non-null string.
                    if (!TextUtils.isEmpty(curDoctor.getSpName())) {
                        map.put("goodat", curDoctor.getSpName());
                    } else if (!TextUtils.isEmpty(curDoctor.getSpFreqMethod())) {
                        map.put("goodat", curDoctor.getSpFreqMethod());
                    } else {
                        map.put("goodat", "");
                    }
                    map.put("signed", curDoctor.getStatus());
                    map.put("score", curDoctor.getApprNum());
                    dataSource.add(map);
                }
            }
        }

        return dataSource;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:// 分享图标点击事件
                shareApp();
                break;
            case R.id.rl_top1:
                // showSortMenu must come before showPopupWindow, since it creates the choicePopup
                // that showPopupWindow displays.
                showSortMenu(1);
                showPopupWindow(sortLayout1);
                arrow1Icon.setSelected(true);
                sortLayout1.setBackgroundResource(R.drawable.choise_btn_pressed_red_shape);
                break;
            case R.id.rl_top2:
                showSortMenu(2);
                showPopupWindow(sortLayout2);
                arrow2Icon.setSelected(true);
                sortLayout2.setBackgroundResource(R.drawable.choise_btn_pressed_red_shape);
                break;
            case R.id.rl_top3:

                // The filter popup opens only if it is not already showing; its arrow and
                // background are restored when searchHandler gets what 0 or 1.
                if (!advSearchPopup.isPopupShowing()) {
                    advSearchPopup.showAt(findViewById(R.id.rl));
                    arrow3Icon.setSelected(true);
                    advLayout.setBackgroundResource(R.drawable.choise_btn_pressed_red_shape);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismissing first avoids showing an already visible window a second time; the popup then
     * drops down under the tapped tab with no offset.
     */
    public void showPopupWindow(View v) {
        if (choicePopup.isShowing()) {
            choicePopup.dismiss();
        }
        choicePopup.showAsDropDown(v, 0, 0);
    }

    /**
     * mode : 刷新方式，1底部刷新，2顶部刷新
     * @param keyword
     * @param mode
     */
    private void loadDoctors(String keyword, int mode) {
        // A null keyword is sent as "".
        String realKey = "";
        if (keyword != null) {
            realKey = keyword;
        }
        // Turned off again in the subscriber's onError or in handleResult.
        mSwipeLayout.setRefreshing(true);

        // Example on the search path: seacrchPage 1 → the first mode-1 load asks for page 1 and
        // leaves 2, the next bottom load asks for 2 and leaves 3; if that request fails, onError
        // sets it back to 2.
        if (!isSearch) {
            if (mode == 1) {
                // Mode 1 asks for the current search page and then advances the counter, so
                // successive bottom loads ask for pages 1, 2, 3 and so on. Mode 2 always asks for
                // page 1; once that page replaces the list, onDoctorsLoaded sets the counter to 2.
                searchDoctorPage(realKey, mode, seacrchPage, pageSize);
                seacrchPage++;
            } else {
                searchDoctorPage(realKey, mode, 1, pageSize);
            }


        } else {
            if (keyword != null && !keyword.equals("")) {

                if (mode == 1) {
                    searchDoctorPage(realKey, mode, seacrchPage, pageSize);
                    seacrchPage++;
                } else {
                    searchDoctorPage(realKey, mode, 1, pageSize);
                }

            } else {
                // With isSearch true and an empty keyword, the all-doctors request is used; mode 1
                // asks for listPage and advances it, mode 2 asks for page 0.
                if (mode == 1) {
                    loadAllDoctorPage(mode, listPage, pageSize);
                    listPage++;
                } else {
                    loadAllDoctorPage(mode, 0, pageSize);
                }

            }
        }


    }


    /**
     * @param keyWord    搜索关键字
     * @param mode       列表刷新模式
     * @param exitlistnum 页码
     * @param pagesize 当前列表页大小
     */
    private void searchDoctorPage(String keyWord, final int mode, final int exitlistnum, final int pagesize) {
        // The current coordinates are turned into strings by concatenation, so unknown NaN values
        // are sent as the text "NaN".
        YouYibilingFactory.getYYBLSingeleton().searchDoctorList(keyWord, exitlistnum, pagesize, LocationService.latitude + "", LocationService.longitude + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request stops the spinner and, for mode 1 loads, sets the page
                        // counter back so the same page is asked for again.
                        mSwipeLayout.setRefreshing(false);
                        if (mode == 1) {
                            seacrchPage = exitlistnum;
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        DoclistInfo locDoctorListInfo = (DoclistInfo) o;
                        handleResult(locDoctorListInfo);
                    }

                    // Stops the spinner before merging; a null or empty reply still stops it and
                    // leaves the list unchanged.
                    public void handleResult(DoclistInfo locDoctorList) {

                        mSwipeLayout.setRefreshing(false);
                        List<Map<String, Object>> temp = buildDoctorMaps(locDoctorList);
                        //根据医生列表的数据项目添加医生列表的项目
                        onDoctorsLoaded(temp, mode);
                    }
                });

    }

    /**
     * Same flow as searchDoctorPage without a keyword or location; on error only the spinner is
     * stopped.
     */
    private void loadAllDoctorPage(final int mode, final int exitlistnum, final int pagesize) {
        YouYibilingFactory.getYYBLSingeleton().getAllDoctorList(exitlistnum, pagesize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        DoclistInfo locDoctorListInfo = (DoclistInfo) o;
                        handleResult(locDoctorListInfo);
                    }

                    public void handleResult(DoclistInfo locDoctorList) {
                        mSwipeLayout.setRefreshing(false);
                        List<Map<String, Object>> temp = buildDoctorMaps(locDoctorList);
                        //根据医生列表的数据项目添加医生列表的项目
                        onDoctorsLoaded(temp, mode);

                    }
                });
    }

    /**
     * Opens the share dialog with a fixed title, text, links and a logo image from the app host.
     */
    private void shareApp() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("优医比邻");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("www.download.example/app_android");
        // text是分享文本
        oks.setText("在这里，不仅能随时随地实时对话附近好医生，更有数以亿计的科研，公益基金。传播健康，传播爱，邀请更多人加入，还能坐享永续收益。");
        //分享网络图片
        oks.setImageUrl(YouYibilingConstant.HOST_URL + "/yyblweixin/images/logo.png");
        // url是分享链接
        oks.setUrl("www.download.example/app_android");
        // comment是对这条分享的评论
        oks.setComment("在这里，不仅能随时随地实时对话附近好医生，更有数以亿计的科研，公益基金。传播健康，传播爱，邀请更多人加入，还能坐享永续收益。");
        // site是分享此内容的网站名称
        oks.setSite("优医比邻");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("www.download.example/app_android");
        // venueName是分享社区名称
        oks.setVenueName("优医比邻");
        // venueDescription是分享社区描述
        oks.setVenueDescription("在这里，不仅能随时随地实时对话附近好医生，更有数以亿计的科研，公益基金。传播健康，传播爱，邀请更多人加入，还能坐享永续收益。");
        oks.show(this);
    }

    /**
     * 计算距离，当前位置未知时返回-1
     *
     * @param posX
     * @param posY
     */
    private int calcDistance(double posX, double posY) {
        int calcDistanceResult = -1;
        // If either coordinate is NaN, the location is unknown and -1 is returned.
        if (Double.isNaN(LocationService.latitude)
                || Double.isNaN(LocationService.longitude)) {
            calcDistanceResult = -1;
        } else {
            // posY is passed as latitude and posX as longitude.
            double distance = DistanceCalculator.distanceBetween(
                    new LatLng(LocationService.latitude, LocationService.longitude), new LatLng(posY, posX));
            // The cast truncates the fraction, so 1234.9 becomes 1234.
            calcDistanceResult = (int) distance;
        }
        return calcDistanceResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // back() may already have unregistered, so unregistering is done only while still
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Empty; views are set up by initViews, called from onCreate.
     */
    @Override
    protected void initView() {

    }

    /**
     * 合并同时的两个搜索的文字
     *
     * @param key1
     * @param key2
     */
    private String mergeKeywords(String key1, String key2) {
        // null counts as missing but "" does not: (null, null) → "", ("a", null) → "a", (null,
        // "b") → "b", ("a", "b") → "a,b", ("", "b") → ",b".
        String mergedKeywords = "";
        if (key1 == null && key2 != null) {
            mergedKeywords = key2;
        } else if (key1 != null && key2 == null) {
            mergedKeywords = key1;
        } else if (key1 != null && key2 != null) {
            mergedKeywords = key1 + "," + key2;
        }
        return mergedKeywords;
    }

    /**
     * 处理高级筛选弹窗的结果
     */
    public class SearchHandler extends Handler {
        /**
         * Held but not read; handleMessage uses the enclosing activity's fields directly.
         */
        WeakReference<DoctorListViewActivity> activityRef;

        public SearchHandler(DoctorListViewActivity activity) {
            activityRef = new WeakReference<DoctorListViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the chosen filter keywords; what 0 only restores the filter tab; any
            // other value is ignored.
            if (msg.what == 1) {
                arrow3Icon.setSelected(false);
                advLayout.setBackgroundResource(R.drawable.choise_btn_pressed_shape);
                // Resetting first clears the rows and sets every page counter back to 1 and
                // isFirstPage to true before the new search.
                resetSearch();
                Bundle reply = msg.getData();
                String replyKeyword = reply.getString("keyWord");
                String replyAdvKeyword = reply.getString("keyWord_adv");
                // The reply keywords are stored in keyword and advKeyword, so later scroll loads
                // and pull refreshes use them too.
                keyword = replyKeyword;
                advKeyword = replyAdvKeyword;
                // After the reset this mode-1 load asks for page 1 and appends it to the empty
                // list. Example: reply keyWord "x" with no keyWord_adv merges to "x"; a missing
                // keyWord replaces the typed search text with null.
                loadDoctors(mergeKeywords(keyword, advKeyword), 1);
            } else if (msg.what == 0) {
                arrow3Icon.setSelected(false);
                advLayout.setBackgroundResource(R.drawable.choise_btn_pressed_shape);
            }
        }
    }

    /**
     * 搜索框的搜索动作
     */
    class SearchEditorListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action is handled and consumed; other actions return false so
            // the default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                InputMethodManager imm = (InputMethodManager) v
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the reload.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                }

                if (searchEdit.getText() != null) {
                    // The trimmed box text replaces keyword, while advKeyword from an earlier
                    // filter is kept and merged in.
                    keyword = searchEdit.getText().toString().trim();

                    doctorListView.smoothScrollToPosition(0);

                    // Clears rows and counters, then mode 2 asks for page 1 and replaces the list.
                    resetSearch();
                    loadDoctors(mergeKeywords(keyword, advKeyword), 2);
                }
                return true;
            }
            return false;
        }

    }

    /**
     * Drives bottom loading from scroll state; the spinner passed in is the same one the activity
     * uses.
     */
    class ScrollLoadListener implements AbsListView.OnScrollListener {
        SwipeRefreshLayout mSwipeLayout;

        public ScrollLoadListener(SwipeRefreshLayout mSwipeLayout) {
            this.mSwipeLayout = mSwipeLayout;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Idle with the last row visible starts a mode-1 load. With an empty list the last
            // visible position is -1 and the count minus one is also -1, so an idle scroll on an
            // empty list loads too.
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == (doctorListView.getCount() - 1)) {
                        mSwipeLayout.setRefreshing(true);
                        loadDoctors(mergeKeywords(keyword, advKeyword), 1);
                    }
                    break;
                // 2 is SCROLL_STATE_FLING: when a fling ends more than three rows above the end,
                // isLoadingMore is cleared; e.g. with 40 rows, a last visible position of 36 is
                // below 37.
                case 2:
                    if (view.getLastVisiblePosition() < (doctorListView.getCount() - 3)) {
                        isLoadingMore = false;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * 重置搜索
     */
    private void resetSearch() {
        // Rows are cleared without notifying the adapter; each caller starts a load right after.
        if (doctorItems != null) {
            doctorItems.clear();
        }

        // Sets both page counters back to 1 and lets the next first page decide isAll again.
        seacrchPage = 1;
        listPage = 1;
        isFirstPage = true;
        isAll = false;
    }

    /**
     * EventBus calls this on the main thread for each ToggleItem posted while registered.
     */
    public void onEventMainThread(ToggleItem event) {
        // getType() is used as a row index; an index outside doctorItems throws.
        Map<String, Object> map = doctorItems.remove(event.getType());

        map.put("clickStatus", true);
        Boolean isFriend = event.isChecked();
        if (isFriend != null) {
            map.put("isFriend", isFriend);
        }
        // Reinserting at the same index keeps the row's position, so later events with that index
        // reach the same doctor.
        doctorItems.add(event.getType(), map);
        doctorAdapter.notifyDataSetChanged();

    }
}
