/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list whose rows offer actions that
 * depend on each order's type and state. An OrderLoadTask posts to one of two endpoints (chosen by
 * the fragment arguments) on a background thread and parses the JSON with Gson. On the main thread
 * it then either appends the rows (load-more) or merges new rows in at the top (refresh) of the
 * shared orders list that OrderAdapter reads. Row buttons carry integer tags that
 * OrderViewHolder.onClick maps to comment, pay, confirm, cancel, detail and refund actions. Pay
 * and comment record selectedPosition plus a target value first, so that a later EventBus event or
 * activity result can patch that same entry in place.
 */
package cn.weltanor.YouYibiling.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.LocalStore;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.OrderListInfo;
import cn.weltanor.YouYibiling.event.NamedDualFlag;
import cn.weltanor.YouYibiling.event.PrivateFlag;
import cn.weltanor.YouYibiling.widget.SmsCodeDialog;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMValueCallBack;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.domain.EaseUser;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import de.greenrobot.event.EventBus;

/**
 * Lifecycle order matters here: onCreateView only reads arguments and inflates, onActivityCreated
 * builds the list once the view exists and starts the first load, and the EventBus registration
 * made there is released in onDestroy.
 */
public class OrderListFragment3 extends Fragment {
    /**
     * loadMoreType (1) and refreshType (2) are the only tags OrderLoadTask, fetchOrderJson and
     * handleResult compare against. Any other value fetches nothing and only stops the spinner.
     */
    private static int loadMoreType = 1;
    private static int refreshType = 2;
    /**
     * Inflated once in setupList. appendOrders adds it at most once, because it first checks that
     * the list has no footer.
     */
    View footerView;
    private ListView listView;
    private OrderAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private String currentUserType;
    /**
     * Backing store read directly by OrderAdapter. The first non-empty page replaces the reference
     * wholesale, and later changes edit it in place. Each change in this class runs on the main
     * thread (onPostExecute, onActivityResult, onEventMainThread or runOnUiThread).
     */
    List<OrderListInfo.RowsEntity> orders = new ArrayList<>();
    /**
     * Next page index sent on a load-more request. It starts at 0 and goes up by one per load-more
     * request that gets a response. Refresh requests never change it.
     */
    int pageNumber = 0;
    /**
     * Set when a load-more brings back nothing, so the empty toast or footer is shown once.
     * OrderScrollListener clears it when a fling starts while the last row is off screen.
     */
    boolean noMoreData = false;
    private String argUserType;
    /**
     * Index of the row whose comment or pay action was started, or -1 for none. onActivityResult
     * and the NamedDualFlag handler patch the order at this index.
     */
    int selectedPosition = -1;
    /**
     * Status written into the selected order when an enabled NamedDualFlag event arrives. The pay
     * click sets it to 1.
     */
    int targetStatus = 0;
    /**
     * Copied into the selected order's orderAppraised when CommentActivity returns result 111. The
     * comment click sets it to 1.
     */
    int appraisedValue = 0;
    /**
     * argNoPay and argPayed pick the endpoint in fetchOrderJson. When argNoPay is "no_pay" it
     * wins, even if argPayed is also set.
     */
    private String argNoPay;
    private String argPayed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, all three fields stay null and fetchOrderJson picks neither endpoint,
        // so url keeps its initial value.
        Bundle args = getArguments();
        if (args != null) {
            // Key spelled "currentUserTpye" as it stands. A caller must put the value under
            // exactly this key for it to be read.
            argUserType = args.getString("currentUserTpye");
            argNoPay = args.getString("no_pay");
            argPayed = args.getString("payed");
        }
        // The layout must contain R.id.orderlist and R.id.swipe_layout, which initViews looks up
        // through getView() once this method has returned.
        return inflater.inflate(R.layout.myorderlist_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews needs getView(), which is set only after onCreateView returns. setupList needs
        // the listView and refreshLayout found there. The first load uses loadMoreType, so page 0
        // is requested and pageNumber moves to 1.
        initViews();
        setupList();
        new OrderLoadTask(loadMoreType).execute();
        // Registering enables both onEventMainThread handlers. They can touch orders and the
        // adapter, so they must not fire before setupList has run.
        EventBus.getDefault().register(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupList() {
        adapter = new OrderAdapter(getActivity());
        listView.setAdapter(adapter);
        // The listener starts a load-more when scrolling stops on the last position. A pull
        // gesture starts a refresh instead.
        listView.setOnScrollListener(new OrderScrollListener(refreshLayout));

        // Inflated with no parent and not attached here. appendOrders attaches it when a load-more
        // brings back nothing.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.not_loading, null);
    }

    private void initViews() {
        // Reads the user type from preferences each time the views are rebuilt, including after a
        // PrivateFlag event.
        currentUserType = PreferenceManager.getInstance()
                .getCurrentuserType();

        // getView() is non-null here only because this runs after onCreateView. Calling initViews
        // earlier would throw.
        listView = (ListView) getView().findViewById(R.id.orderlist);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);

        // Four colours cycled by the pull-to-refresh spinner.
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull always asks for page 0 and leaves pageNumber alone, so paging continues from
        // where load-more left it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new OrderLoadTask(refreshType).execute();
            }
        });
    }

    /**
     * Blocking network call, run only from OrderLoadTask.doInBackground, never on the main thread.
     * Returns the raw response body, or null on a non-2xx code, an IOException or an unknown type.
     * Both request kinds post userId, page and pageSize=10 as a form body.
     */
    private String fetchOrderJson(int type) {
        String url = "";
        if (argNoPay != null && argNoPay.equals("no_pay")) {
            url = YouYibilingConstant.ORDER_USER_NOPAY;
        } else if (argPayed != null && argPayed.equals("payed")) {
            url = YouYibilingConstant.ORDER_USER_PAY;
        }
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        // Load-more sends the current pageNumber and advances it. Example: pageNumber 2 sends
        // page=2 and becomes 3; if the call then fails, the catch sets it back to 2, so the next
        // load-more asks for page 2 again.
        if (type == loadMoreType) {
            FormBody body = new FormBody.Builder()
                    .add("userId", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("page", "" + pageNumber)
                    .add("pageSize", "10")
                    .build();
            // Incremented before the call so a success needs no further step. The decrement in the
            // catch undoes it on failure.
            pageNumber++;
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // Turning a non-2xx code into an IOException sends it down the same rollback path
                // as a network error.
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                // The body is read in full here, still on the background thread.
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // Rollback for the increment above. A 500 reply and a dropped connection both end
                // here.
                pageNumber--;
            }
        } else if (type == refreshType) {
            // Refresh always asks for page 0 with the same page size. Rows already shown are
            // filtered out later by prependOrders.
            FormBody body = new FormBody.Builder()
                    .add("userId", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("page", "0")
                    .add("pageSize", "10")
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after any failure or an unknown type. OrderLoadTask turns this null into a null
        // result.
        return null;
    }

    /**
     * Handles refresh results on the main thread. A null result (failure, bad JSON or no rows, as
     * fetchOrderInfo reports them) shows the no-new-data toast. An empty list adopts the page as
     * is. Otherwise new rows go on top, but only if the first ids differ.
     */
    private void prependOrders(OrderListInfo result) {
        if (result == null) {
            Toast.makeText(getActivity(), "没有新数据", Toast.LENGTH_SHORT).show();
        } else if (result.getRows().size() == 0) {
            Toast.makeText(getActivity(), "没有新数据", Toast.LENGTH_SHORT).show();
        } else {
            // The list reference is taken from the parsed result, so later in-place edits change
            // that object.
            if (orders == null || orders.size() == 0) {
                orders = result.getRows();
            } else {
                List<OrderListInfo.RowsEntity> tmp = result.getRows();
                // Only the first ids are compared. If the page holds any new row, the rows that
                // are not listed yet are inserted.
                if (!isSameFirstOrder(orders, tmp)) {
                    // Rows are inserted at index 0 from the last one up, so the page keeps its
                    // order. Rows [A, B, C] placed over [X] become [A, B, C, X].
                    for (int i = tmp.size() - 1; i >= 0; i--) {
                        OrderListInfo.RowsEntity order = tmp.get(i);
                        if (!containsOrder(order.getId())) {
                            orders.add(0, order);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "没有新数据", Toast.LENGTH_SHORT).show();
                }

            }
            // Called after both the adopt and merge paths, and also when the first ids matched and
            // nothing changed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Precondition: both lists non-empty, which prependOrders ensures before calling. It compares
     * only index 0, so a page whose first row is already listed counts as nothing new, even if
     * later rows differ.
     */
    private boolean isSameFirstOrder(List<OrderListInfo.RowsEntity> orders, List<OrderListInfo.RowsEntity> tmp) {
        String currentId = orders.get(0).getId();
        String tmpId = tmp.get(0).getId();
        if (currentId.equals(tmpId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear scan by id. Merging a 10-row page into n listed orders costs up to about 10n string
     * comparisons.
     */
    private boolean containsOrder(String id) {
        for (OrderListInfo.RowsEntity row : orders) {
            if (row.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles load-more results on the main thread. fetchOrderInfo maps a network failure, an
     * unparsable body and an empty page all to null. So the null branch (footer plus noMoreData)
     * is the usual end-of-data path, and a failed request also lands there.
     */
    private void appendOrders(OrderListInfo result) {
        if (result == null) {
            if (noMoreData == false) {
                // Guards against a second footer after a fling has cleared noMoreData and another
                // empty load arrives.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView, null, false);
                }
                noMoreData = true;
            }
        } else if (result.getRows().size() == 0) {
            // Shows the empty toast only once until noMoreData is cleared again.
            if (noMoreData == false) {
                Toast.makeText(getActivity(), "没有新数据", Toast.LENGTH_SHORT).show();
                noMoreData = true;
            }
        } else {
            // The first non-empty page adopts the result's list directly, as in prependOrders.
            if (orders == null || orders.size() == 0) {
                orders = result.getRows();
            } else {
                List<OrderListInfo.RowsEntity> tmp = result.getRows();
                // Appended in server order with no id check, unlike the refresh merge. Overlapping
                // pages would show their rows twice.
                for (int i = 0; i < tmp.size(); i++) {
                    OrderListInfo.RowsEntity order = tmp.get(i);
                    orders.add(order);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Blocking POST, called from a plain Thread in the confirm dialog. It returns true both on 2xx
     * and on HTTP 500. It throws IOException on any other code (for example 404) or a network
     * failure, so a caller's true only means no exception was thrown.
     */
    private boolean updateAcceptFlag(int acceptFlag, String orderId, String doctorId) throws IOException {
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        FormBody body = new FormBody.Builder()
                .add("id", orderId)
                .add("acceptFlag", "" + acceptFlag)
                .add("doctorId", doctorId)
                .build();

        Request request = new Request.Builder()
                .url(YouYibilingConstant.UPDATEACCEPTFLAG)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            // Logs the reply body under the tag "CommentActivity". Reading it also consumes the
            // response.
            Log.e("CommentActivity", response.body().string());
        } else {
            if (response.code() != 500) throw new IOException("Unexpected code " + response);
        }
        return true;
    }

    /**
     * Same contract as updateAcceptFlag: true on 2xx or 500, and an IOException otherwise. It must
     * run off the main thread because execute() blocks.
     */
    private boolean cancelOrder(String orderId) throws IOException {
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        FormBody body = new FormBody.Builder()
                .add("id", orderId)
                .build();
        Request request = new Request.Builder()
                .url(YouYibilingConstant.CANCELORDER)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            Log.e("CommentActivity", response.body().string());
        } else {
            // A 500 reply is not treated as an error, so the caller goes on to remove the row.
            if (response.code() != 500) throw new IOException("Unexpected code " + response);

        }
        return true;
    }

    /**
     * Returns at once when no account is stored. Otherwise it shows a progress dialog and requests
     * an SMS code for the current user id. It then prepares an SmsCodeDialog for the given order
     * number, with remote as its store value and total in its title.
     */
    private void requestSmsCode(final String orderNo, final String total, final String remote, final OrderListInfo.RowsEntity entity) {
        if (PreferenceManager.getInstance().getCurrentuserAccount() == null) {
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在发送短信验证码...");
        progressDialog.show();
        String usrId = PreferenceManager.getInstance().getCurrentuserUsrid();
        // The request runs on the io scheduler and its callbacks on the main thread, so the toast
        // and dialog calls below are made from the UI thread.
        YouYibilingFactory.getYYBLSingeleton().getSmsCodeByUserId(usrId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Checked before dismissing, because the dialog may already have been
                        // closed by the user.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((SmsOrPayResult)o);
                    }

                    public void handleResult(SmsOrPayResult res) {
                        // The message is toasted only on failure. The dialog setup below runs
                        // either way.
                        if (!res.isSuccess())
                            Toast.makeText(getActivity(), res.getMessage(), Toast.LENGTH_SHORT).show();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        SmsCodeDialog dialog = new SmsCodeDialog(getActivity(), orderNo);
                        // Dialog type by order type: jiahao and yuejian codes map to TYPE_BIND,
                        // banner types to TYPE_ORDER and specialty types to TYPE_REFUND. Any other
                        // type keeps SmsCodeDialog's default.
                        if (entity.getOrderType().equals(getResources().getString(R.string.comment_code_jiahao)) ||
                                entity.getOrderType().equals(getResources().getString(R.string.comment_code_yuejian))) {
                            dialog.setType(SmsCodeDialog.TYPE_BIND);
                        } else if (AppManager2.getInstance().isBannerOrderType(getActivity(), entity.getOrderType())) {
                            dialog.setType(SmsCodeDialog.TYPE_ORDER);
                        } else if (AppManager2.getInstance().isSpecialtyOrderType(entity.getOrderType())) {
                            dialog.setType(SmsCodeDialog.TYPE_REFUND);
                        }
                        dialog.setStoreValue(remote);
                        // total arrives as String.valueOf of a double, so an amount of 50 appears
                        // as 50.0 in the title.
                        dialog.setTitle("支付" + total + "元");
                    }
                });
    }


    /**
     * Request 111 is the CommentActivity launch from the comment button, and result code 111 means
     * the comment went through. Other request or result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 111:
                if (resultCode == 111) {
                    if (selectedPosition != -1) {
                        // Removing and re-adding at the same index keeps the row in place while
                        // its appraised flag is updated, so the row redraws as appraised.
                        OrderListInfo.RowsEntity entity = orders.remove(selectedPosition);
                        entity.setOrderAppraised(appraisedValue);
                        orders.add(selectedPosition, entity);
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Delivered on the main thread by EventBus. A non-empty name is toasted. When the flag is
     * enabled and a row is selected, that order gets targetStatus and the current time as payDate.
     * The adapter is refreshed in every case.
     */
    public void onEventMainThread(NamedDualFlag flag) {
        if (flag.getName() != null && !flag.getName().equals(""))
            Toast.makeText(getActivity(), flag.getName(), Toast.LENGTH_SHORT).show();
        if (flag.isEnabled() && selectedPosition != -1) {
            OrderListInfo.RowsEntity entity = orders.remove(selectedPosition);
            entity.setStatus(targetStatus);
            // Milliseconds since the epoch from the device clock, shown later through formatTime.
            entity.setPayDate(new Date().getTime());
            orders.add(selectedPosition, entity);

            if (AppManager2.getInstance().isDirectPayOrderType(getActivity(), entity.getOrderType())) {
                // The entity was already re-inserted, but it is the same object, so this later
                // change still shows in the list.
                entity.setAcceptFlag(2);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the views, a new adapter and scroll listener, and starts a load-more. orders and
     * pageNumber are not reset, so the new adapter shows the current rows and the next page is
     * appended after them.
     */
    public void onEventMainThread(PrivateFlag flag) {
        if (flag.isFlag()) {
            initViews();
            setupList();
            new OrderLoadTask(loadMoreType).execute();
        }
    }

    /**
     * Drives load-more from scroll state. A fling that starts before the bottom clears noMoreData,
     * and coming to rest on the last position starts a load.
     */
    class OrderScrollListener implements AbsListView.OnScrollListener {
        SwipeRefreshLayout refreshLayout;

        public OrderScrollListener(SwipeRefreshLayout srl) {
            this.refreshLayout = srl;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    // ListView.getCount includes footer views, so once the footer is added, the
                    // last position is the footer itself.
                    if (view.getLastVisiblePosition() < listView.getCount() - 1) {
                        noMoreData = false;
                    }
                    break;
                case SCROLL_STATE_IDLE:
                    if (view.getLastVisiblePosition() == listView.getCount() - 1) {
                        // Shows the spinner at once. The task's onPreExecute sets it again through
                        // a post.
                        refreshLayout.setRefreshing(true);
                        new OrderLoadTask(loadMoreType).execute();
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * One instance per request. onPreExecute shows the spinner, doInBackground fetches and parses
     * off the main thread, and onPostExecute merges the rows and hides the spinner. execute() uses
     * AsyncTask's default serial executor, so loads queued by repeated scroll stops run one after
     * another.
     */
    class OrderLoadTask extends AsyncTask<Void, Void, OrderListInfo> {
        private int loadType = 0;

        public OrderLoadTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Posted so the call runs from the layout's message queue rather than at once in
            // onPreExecute.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }

        @Override
        protected OrderListInfo doInBackground(Void... params) {
            return fetchOrderInfo(params);
        }

        @Override
        protected void onPostExecute(OrderListInfo result) {
            handleResult(result);
        }

        /**
         * Collapses every non-result into null: no body, Gson returning null, or zero rows.
         * Callers therefore cannot tell a failed request from an empty page.
         */
        protected OrderListInfo fetchOrderInfo(Void... params) {
            Gson gson = new Gson();
            String json = null;

            json = fetchOrderJson(loadType);
            if (json == null) {
                return null;
            } else {
                // Logs the full JSON body at error level.
                Log.e("OrderList", json);
            }
            OrderListInfo result = gson.fromJson(json, OrderListInfo.class);
            if (result == null || result.getRows().size() <= 0) {
                return null;
            } else if (result.getRows().size() == 0) {
                return null;
            }
            return result;
        }

        /**
         * Runs on the main thread. It dispatches by loadType and always stops the spinner, even
         * for an unknown type.
         */
        protected void handleResult(OrderListInfo result) {
            if (loadType == loadMoreType) {
                appendOrders(result);
            } else if (loadType == refreshType) {
                prependOrders(result);
            }
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reads the fragment's orders list directly, so each change to orders must be followed by
     * notifyDataSetChanged. Item ids are simply positions.
     */
    public class OrderAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public OrderAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: the holder, its listeners and the fixed tags (6 row, 5 cancel, 7
            // apply) are set once per new view. The primary button's tag is set on each bind,
            // because its action depends on the order's state.
            OrderViewHolder holder = null;
            if (convertView == null) {
                holder = new OrderViewHolder();
                convertView = inflater.inflate(R.layout.orderlistitem2, null);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_orderStatus);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_plus);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvPlus = (TextView) convertView.findViewById(R.id.tv_plus);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvOrderDate = (TextView) convertView.findViewById(R.id.tv_orderDate);
                holder.divider = convertView.findViewById(R.id.line2);
                holder.bottomBar = (RelativeLayout) convertView.findViewById(R.id.rl_bottom);
                holder.rowRoot = (RelativeLayout) convertView.findViewById(R.id.rl_root);
                holder.tvNote = (TextView) convertView.findViewById(R.id.tv_note);
                holder.btnPrimary = (Button) convertView.findViewById(R.id.button);
                holder.btnCancel = (Button) convertView.findViewById(R.id.btn_cancel);
                holder.btnApply = (Button) convertView.findViewById(R.id.btn_applycash);
                // The apply button's initial text, background state and text colours are kept so
                // the status-1 branch can restore them on a recycled view that statuses 2, 3 or 5
                // changed.
                holder.applyText = holder.btnApply.getText();
                // A ConstantState is kept rather than the Drawable, so each restore can build a
                // new drawable with newDrawable().
                holder.applyBackground = holder.btnApply.getBackground().getConstantState();
                holder.applyTextColors = holder.btnApply.getTextColors();
                holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tvPayDate = (TextView) convertView.findViewById(R.id.tv_payDate);

                holder.btnPrimary.setOnClickListener(holder);
                holder.btnCancel.setOnClickListener(holder);
                holder.btnApply.setOnClickListener(holder);
                holder.rowRoot.setOnClickListener(holder);

                holder.rowRoot.setTag(6);
                holder.btnCancel.setTag(5);
                holder.btnApply.setTag(7);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            // Refreshed on every bind, because onClick reads the order at the holder's current
            // position.
            holder.setPosition(position);
            final OrderListInfo.RowsEntity order = orders.get(position);
            String doctorId = order.getDoctorId();

            // The doctor id tag lets DoctorNameTask write the name only if this view still shows
            // the same doctor when the lookup finishes.
            holder.tvName.setTag(doctorId);
            // One background lookup per bind, so scrolling back to a row fetches the name again.
            new DoctorNameTask(doctorId, holder.tvName).execute(doctorId);

            String orderType = order.getOrderType();
            boolean flag = false;
            // Reset to visible because branches below hide it, and a recycled view may carry that
            // hidden state.
            holder.tvOrderDate.setVisibility(View.VISIBLE);
            if (orderType != null) {
                if (orderType.equals(context.getResources().getString(R.string.comment_code_jiahao))) {
                    // Read as a Double of epoch milliseconds. A null value hides the date line
                    // instead of formatting it.
                    Double date = (Double) order.getOrderDate();
                    holder.ivIcon.setImageResource(R.drawable.jiahao);
                    holder.tvPlus.setText(context.getResources().getString(R.string.comment_name_jiahao));
                    if (date != null) {
                        holder.tvOrderDate.setText("预约时间：" + formatTime(date.longValue()));
                    } else {
                        holder.tvOrderDate.setVisibility(View.GONE);
                    }
                } else if (orderType.equals(context.getResources().getString(R.string.comment_code_yuejian))) {
                    holder.ivIcon.setImageResource(R.drawable.yuejian);
                    holder.tvPlus.setText(context.getResources().getString(R.string.comment_name_yuejian));
                    Double orderDate = (Double) order.getOrderDate();
                    int callMin = order.getOrderCallMin();
                    if (orderDate != null) {
                        // A call length of 0 omits the suffix. With 30 it shows the time followed
                        // by "(30分钟)".
                        if (callMin == 0) {
                            holder.tvOrderDate.setText("预约时间:" + formatTime(orderDate.longValue()));
                        } else {
                            holder.tvOrderDate.setText("预约时间:" + formatTime(orderDate.longValue()) + "(" + callMin + "分钟)");
                        }
                    } else {
                        holder.tvOrderDate.setVisibility(View.GONE);
                    }
                } else if (orderType.equals(context.getResources().getString(R.string.comment_code_shipin))) {
                    holder.ivIcon.setImageResource(R.drawable.shipin);
                    holder.tvPlus.setText(context.getResources().getString(R.string.comment_name_shipin));
                    int callMin = order.getOrderCallMin();
                    holder.tvOrderDate.setText("服务时长：" + callMin + "分钟");
                } else if (orderType.equals(context.getResources().getString(R.string.comment_code_yuyin))) {
                    holder.ivIcon.setImageResource(R.drawable.shape_yuyin);
                    holder.tvPlus.setText(context.getResources().getString(R.string.comment_name_yuyin));
                    int callMin = order.getOrderCallMin();
                    holder.tvOrderDate.setText("服务时长：" + callMin + "分钟");
                } else if (AppManager2.getInstance().isBannerOrderType(getActivity(), order.getOrderType())) {
                    holder.tvPlus.setText("购买锦旗或勋章");
                    flag = true;
                    holder.ivIcon.setImageResource(R.drawable.pinglun_songjinqi);
                    holder.tvOrderDate.setVisibility(View.GONE);
                } else if (AppManager2.getInstance().isSpecialtyOrderType(order.getOrderType())) {
                    holder.tvPlus.setText("购买土特产");
                    flag = true;
                    holder.ivIcon.setImageResource(R.drawable.ic_gift_sp);
                    holder.tvOrderDate.setVisibility(View.GONE);
                }
            } else {
                // A null order type gets generic text and no date line.
                holder.tvPlus.setText("其它服务");
                holder.tvOrderDate.setVisibility(View.GONE);
            }

            long createTime = order.getCreateTime();
            holder.tvTime.setText(formatTime(createTime));

            long payDate = order.getPayDate();
            holder.tvPayDate.setText("支付时间：" + formatTime(payDate));
            // The text is filled in but hidden by default. Only the status branches that show
            // payment details make it visible.
            holder.tvPayDate.setVisibility(View.GONE);

            double totalMoney = order.getTotalMoney();
            // The cast truncates toward zero: 99.9 shows as ¥99.
            holder.tvMoney.setText("¥" + (int) totalMoney);

            Integer status = order.getStatus();
            Integer appraised = order.getOrderAppraised();
            Integer acceptFlag = order.getAcceptFlag();
            // Status 99 shows the cancelled label and hides the whole action bar, whatever the
            // accept flag is.
            if (status != null && status == 99) {
                holder.divider.setVisibility(View.GONE);
                holder.bottomBar.setVisibility(View.GONE);
                holder.tvStatus.setText("订单已取消");
            } else {
                // Defaults for the non-cancelled branches, which then make visible only the
                // buttons each state needs.
                holder.btnCancel.setVisibility(View.INVISIBLE);
                holder.btnPrimary.setVisibility(View.INVISIBLE);
                // acceptFlag 1 by status: 1 shows confirm (tag 4) and an enabled refund button, 2
                // and 3 show refund as already applied and disabled, 4 hides every button, 5 shows
                // confirm again with refund disabled, and any other status shows pay (tag 3) and
                // cancel.
                if (acceptFlag != null && acceptFlag == 1) {
                    holder.tvStatus.setText("医生已接单");
                    if (status == 1) {
                        holder.bottomBar.setVisibility(View.VISIBLE);
                        holder.btnPrimary.setVisibility(View.VISIBLE);
                        holder.btnApply.setVisibility(View.VISIBLE);
                        holder.btnApply.setEnabled(true);
                        holder.btnApply.setText(holder.applyText);
                        // Restores the original look captured at inflate time, undoing the white
                        // background and dark text set for the applied states.
                        holder.btnApply.setBackgroundDrawable(holder.applyBackground.newDrawable());
                        holder.btnApply.setTextColor(holder.applyTextColors);
                        holder.btnPrimary.setText("确认");
                        holder.tvNote.setText("7天后未确认，费用自动转给对方");
                        holder.tvNote.setTextSize(8);
                        // Tag 4 opens the confirm dialog. The apply tag is set again to 7 in case
                        // it was changed.
                        holder.btnPrimary.setTag(4);
                        holder.btnApply.setTag(7);
                        holder.tvPayDate.setVisibility(View.VISIBLE);
                    } else if (status == 2) {
                        holder.bottomBar.setVisibility(View.VISIBLE);
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnApply.setVisibility(View.VISIBLE);
                        holder.btnApply.setText("已申请");
                        holder.btnApply.setEnabled(false);
                        holder.btnApply.setBackgroundColor(getResources().getColor(R.color.color_white));
                        holder.btnApply.setTextColor(getResources().getColor(R.color.black_deep));
                        holder.tvNote.setText("7天后未确认，费用自动转给对方");
                        holder.tvNote.setTextSize(8);
                        holder.tvPayDate.setVisibility(View.VISIBLE);
                    } else if (status == 3) {
                        holder.bottomBar.setVisibility(View.VISIBLE);
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnCancel.setVisibility(View.GONE);
                        holder.btnApply.setVisibility(View.VISIBLE);
                        holder.btnApply.setText("已申请");
                        holder.btnApply.setEnabled(false);
                        holder.btnApply.setBackgroundColor(getResources().getColor(R.color.color_white));
                        holder.btnApply.setTextColor(getResources().getColor(R.color.black_deep));
                        holder.tvNote.setText("医生同意退款");
                        holder.tvPayDate.setVisibility(View.VISIBLE);
                    } else if (status == 4) {
                        holder.bottomBar.setVisibility(View.VISIBLE);
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnCancel.setVisibility(View.GONE);
                        holder.btnApply.setVisibility(View.GONE);
                        holder.tvNote.setText("已经退款");
                        holder.tvPayDate.setVisibility(View.VISIBLE);
                    } else if (status == 5) {
                        holder.bottomBar.setVisibility(View.VISIBLE);
                        holder.btnCancel.setVisibility(View.GONE);
                        holder.btnPrimary.setVisibility(View.VISIBLE);
                        holder.btnApply.setVisibility(View.VISIBLE);
                        holder.btnApply.setText("已申请");
                        holder.btnApply.setEnabled(false);
                        holder.btnApply.setBackgroundColor(getResources().getColor(R.color.color_white));
                        holder.btnApply.setTextColor(getResources().getColor(R.color.black_deep));
                        holder.btnPrimary.setText("确认");
                        holder.tvNote.setText("医生拒绝退款");
                        holder.btnPrimary.setTag(4);
                        holder.tvPayDate.setVisibility(View.VISIBLE);
                    } else {
                        // Any status not listed above, including 0, offers pay (tag 3) and cancel
                        // (tag 5).
                        holder.btnPrimary.setVisibility(View.VISIBLE);
                        holder.btnCancel.setVisibility(View.VISIBLE);
                        holder.btnCancel.setText("取消订单");
                        holder.bottomBar.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.btnPrimary.setText("支付");
                        holder.tvNote.setText("请支付您的订单");
                        holder.btnPrimary.setTag(3);
                    }

                } else if (acceptFlag != null && acceptFlag == 2) {
                    // acceptFlag 2: an appraised order (1) shows as finished with no action bar.
                    // Otherwise the comment button (tag 2) is offered.
                    holder.tvStatus.setText("请耐心等待对方的答复");
                    holder.btnCancel.setVisibility(View.VISIBLE);
                    holder.btnPrimary.setVisibility(View.GONE);
                    holder.tvNote.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.VISIBLE);
                    if (appraised != null && appraised == 1) {
                        holder.tvStatus.setText("已评价");
                        holder.bottomBar.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.GONE);
                        holder.tvPayDate.setVisibility(View.VISIBLE);
                    } else {
                        holder.bottomBar.setVisibility(View.VISIBLE);
                        holder.btnCancel.setVisibility(View.GONE);
                        holder.btnApply.setVisibility(View.GONE);
                        holder.btnPrimary.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.btnPrimary.setText("去评价");
                        holder.tvStatus.setText("已完成");
                        holder.tvNote.setVisibility(View.VISIBLE);
                        holder.tvNote.setText("去给医生打个好评吧~");
                        holder.btnPrimary.setTag(2);
                        holder.tvPayDate.setVisibility(View.VISIBLE);
                    }
                    // Banner and specialty orders offer no comment or cancel action in this state.
                    if (flag) {
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnCancel.setVisibility(View.GONE);
                    }
                } else if (acceptFlag != null && acceptFlag == 99) {
                    // acceptFlag 99 shows the rejection text and hides the action bar.
                    holder.bottomBar.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                    holder.tvStatus.setText("对方拒绝了你的订单请求");
                } else {
                    // A null, 0 or any other accept flag shows the waiting text with only the
                    // cancel button (tag 5).
                    holder.tvStatus.setText("请耐心等待对方的答复");
                    holder.btnApply.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.btnCancel.setVisibility(View.VISIBLE);
                    holder.tvNote.setVisibility(View.GONE);
                    holder.btnPrimary.setVisibility(View.GONE);
                    holder.bottomBar.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Looks up a doctor's profile off the main thread and writes the name into the row's
         * TextView. Results for a view that has since been rebound to another doctor are dropped.
         */
        class DoctorNameTask extends AsyncTask<String, Void, Map<String, Object>> {
            String doctorId;
            private TextView nameView;

            public DoctorNameTask(String doctorId, TextView v) {
                this.doctorId = doctorId;
                this.nameView = v;
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                return loadDoctorInfo(params);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                bindDoctorName(result);
            }

            /**
             * An IOException leaves user null, which buildDoctorInfo turns into a null map and
             * bindDoctorName then skips.
             */
            protected Map<String, Object> loadDoctorInfo(String... usrId) {
                Gson gson = new Gson();
                GenernalUser user = null;
                try {
                    String json = YouYibilingConstant.GetUsrInfo(usrId[0]);
                    user = gson.fromJson(json, GenernalUser.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return buildDoctorInfo(user);
            }

            protected void bindDoctorName(Map<String, Object> result) {
                // Compares the view's current tag with the id this task was started for. A
                // recycled row that now shows another doctor keeps its text.
                if (nameView.getTag().equals(doctorId)) {
                    if (result != null) {
                        String sex = (String) result.get("doctorSex");
                        String name = (String) result.get("doctorName");
                        nameView.setText(name);
                    }
                }
            }
        }

        /**
         * Returns null when the lookup failed, else a map with doctorName and doctorSex.
         */
        private Map<String, Object> buildDoctorInfo(GenernalUser data) {
            Map<String, Object> doctorInfo = null;
            if (data == null) {
                Log.e("PatientListViewActivity", "something wrong happened in network ");
            } else {
                doctorInfo = new HashMap<String, Object>();
                doctorInfo.put("doctorName", data.getUsrName());
                doctorInfo.put("doctorSex", data.getUseSex());
            }
            return doctorInfo;
        }

        /**
         * Formats epoch milliseconds in the device's default time zone. For example, 0 gives
         * 1970-01-01 08:00 on a device set to UTC+8. A new formatter is built per call.
         */
        private String formatTime(Long milTime) {
            Date date = new Date(milTime);
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            return format.format(date);
        }

        /**
         * Holds one row's views and acts as the click listener for the row and its three buttons.
         * Each view's integer tag selects the action, and position is the row last bound to this
         * holder.
         */
        private class OrderViewHolder implements View.OnClickListener {
            /**
             * Filled in from the doctor lookups in the pay and cancel paths.
             */
            private String userName;
            private int position;
            private ImageView ivIcon;
            private TextView tvName;
            private TextView tvPlus;
            private TextView tvTime;
            private TextView tvOrderDate;
            private View divider;
            private RelativeLayout bottomBar;
            private RelativeLayout rowRoot;
            private TextView tvNote;
            private TextView tvStatus;
            private Button btnPrimary;
            private Button btnCancel;
            private Button btnApply;
            private CharSequence applyText;
            private Drawable.ConstantState applyBackground;
            private ColorStateList applyTextColors;
            private TextView tvMoney;
            private TextView tvPayDate;

            private void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onClick(final View v) {
                // The order is looked up at click time from the holder's current position.
                final OrderListInfo.RowsEntity order = orders.get(position);
                // Each clickable view must carry an Integer tag, because the cast unboxes it. Tags
                // 2 to 7 are set in getView.
                switch ((int) v.getTag()) {
                    case 2: {//评论
                        // Recorded for onActivityResult, which marks this row as appraised when
                        // CommentActivity returns 111.
                        selectedPosition = position;
                        appraisedValue = 1;
                        Intent intent = new Intent(getActivity(), CommentActivity.class);
                        intent.putExtra("RowsEntity", order);
                        startActivityForResult(intent, 111);
                    }
                    break;
                    case 3://支付
                        // Only jiahao, yuejian and direct-pay types start payment. The doctor's
                        // username is fetched first and passed to requestSmsCode as the store
                        // value; an empty username stops the flow there.
                        if (order.getOrderType().equals(getResources().getString(R.string.comment_code_jiahao)) ||
                                order.getOrderType().equals(getResources().getString(R.string.comment_code_yuejian)) ||
                                AppManager2.getInstance().isDirectPayOrderType(getActivity(), order.getOrderType())) {
                            AppManager2.getInstance().getUserInfo(order.getDoctorId(), new EMValueCallBack() {
                                @Override
                                public void onSuccess(Object user) {
                                    handleUser((EaseUser) user);
                                }

                                public void handleUser(EaseUser user) {
                                    userName = user.getUsername();
                                    if (!TextUtils.isEmpty(userName)) {
                                        requestSmsCode(order.getOrderNo(), String.valueOf(order.getTotalMoney()), userName, order);
                                    }
                                }

                                @Override
                                public void onError(int error, String errorMsg) {
                                }
                            });

                            // Set at click time, before the lookup finishes, so a later enabled
                            // NamedDualFlag event gives this row status 1.
                            selectedPosition = position;
                            targetStatus = 1;
                        }
                        break;
                    case 4://到账
                    {
                        // The confirm dialog runs updateAcceptFlag(2) on a new thread. When it
                        // returns, it marks the listed order's acceptFlag as 2 on the UI thread.
                        // The dialog closes at once, without waiting for the call.
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.order_dialog, null);
                        TextView tvMessage = (TextView) view.findViewById(R.id.message);
                        tvMessage.setText("确认医生已提供了这次服务吗");
                        Button btnConfirm = (Button) view.findViewById(R.id.confirm_btn);
                        btnConfirm.setText("确定");
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // updateAcceptFlag either returns true or throws, so
                                            // this branch runs whenever no exception occurs.
                                            if (updateAcceptFlag(2, order.getId(), order.getDoctorId())) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (position != -1) {
                                                            OrderListInfo.RowsEntity entity = orders.remove(position);
                                                            entity.setAcceptFlag(2);
                                                            orders.add(position, entity);
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                            }
                                        } catch (IOException e) {
                                            // On failure the row is left unchanged and nothing is
                                            // shown to the user.
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                                dialog.dismiss();
                            }
                        });
                        Button btnCancel = (Button) view.findViewById(R.id.cancel_btn);
                        btnCancel.setText("取消");
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setView(view);
                        dialog.show();
                    }
                    break;
                    case 5://取消
                    {
                        // The cancel dialog calls cancelOrder on a new thread, then removes the
                        // row. For types that are not direct-pay, it first looks up the doctor's
                        // username to notify LocalStore of the cancellation.
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.order_dialog, null);
                        TextView tvMessage = (TextView) view.findViewById(R.id.message);
                        tvMessage.setText("确认取消该次订单吗");
                        Button btnConfirm = (Button) view.findViewById(R.id.confirm_btn);
                        btnConfirm.setText("确定");
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getActivity(), "取消订单", Toast.LENGTH_SHORT).show();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (cancelOrder(order.getId())) {
                                                // Direct-pay orders skip the lookup and remove the
                                                // row straight away.
                                                if (!AppManager2.getInstance().isDirectPayOrderType(getActivity(), order.getOrderType())) {
                                                    AppManager2.getInstance().getUserInfo(order.getDoctorId(), new EMValueCallBack() {
                                                        @Override
                                                        public void onSuccess(Object user) {
                                                            handleUser((EaseUser) user);
                                                        }

                                                        public void handleUser(EaseUser user) {
                                                            userName = user.getUsername();
                                                            if (!TextUtils.isEmpty(userName)) {
                                                                // LocalStore is notified only when a username came
                                                                // back. The row is removed either way.
                                                                LocalStore.getInstance().notifyOrderCancelled(order.getOrderNo(), userName);
                                                            }
                                                            // The lookup callback may run off the main thread,
                                                            // so the list change is posted to the UI thread.
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (position != -1) {
                                                                        OrderListInfo.RowsEntity entity = orders.remove(position);
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onError(int error, String errorMsg) {
                                                        }
                                                    });
                                                } else {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (position != -1) {
                                                                OrderListInfo.RowsEntity entity = orders.remove(position);
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (IOException e) {
                                            // On an IOException the row stays and nothing is shown
                                            // to the user.
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                                dialog.dismiss();
                            }
                        });
                        Button btnCancel = (Button) view.findViewById(R.id.cancel_btn);
                        btnCancel.setText("不取消了");
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setView(view);
                        dialog.show();
                    }
                    break;

                    case 6://条目
                    {
                        // 跳转详情

                        OrderListInfo.RowsEntity orderFirst = orders.get(position);
                        // Both variables refer to the same element at position.
                        OrderListInfo.RowsEntity detailOrder = orders.get(position);
                        // Routing order: status 1 with a direct-pay type, then appraised orders,
                        // each leaving the switch at once. Otherwise the two type checks below
                        // each open a detail screen when they match.
                        if (orderFirst.getStatus() == 1 &&
                                AppManager2.getInstance().isDirectPayOrderType(getActivity(), orderFirst.getOrderType())) {
                            Intent intent = new Intent(getActivity(), SecondOrderDetailActivity.class);
                            intent.putExtra("orderId", detailOrder.getId());
                            intent.putExtra("orderNumber", detailOrder.getOrderNo());
                            startActivity(intent);
                            break;
                        } else if (orderFirst.getOrderAppraised() == 1) {
                            Intent intent = new Intent(getActivity(), CommentFinishNewActivity.class);
                            intent.putExtra("orderId", orderFirst.getId());
                            intent.putExtra("RowsEntity", orderFirst);
                            startActivity(intent);
                            break;
                        }

                        // The two literal type codes here and the two in the next check are
                        // compared as plain strings.
                        if (orderFirst.getOrderType().equals("141") ||
                                orderFirst.getOrderType().equals("131")) {
                            Intent intent = new Intent(getActivity(), OrderStatusDetailActivity.class);
                            intent.putExtra("orderId", detailOrder.getId());
                            intent.putExtra("orderNumber", detailOrder.getOrderNo());
                            startActivity(intent);
                        }

                        if (orderFirst.getOrderType().equals("111") ||
                                orderFirst.getOrderType().equals("121") ||
                                AppManager2.getInstance().isBannerOrderType(getActivity(), orderFirst.getOrderType()) ||
                                AppManager2.getInstance().isSpecialtyOrderType(orderFirst.getOrderType())) {
                            Intent intent = new Intent(getActivity(), SecondOrderDetailActivity.class);
                            intent.putExtra("orderId", detailOrder.getId());
                            intent.putExtra("orderNumber", detailOrder.getOrderNo());
                            startActivity(intent);
                        }

                    }
                    break;
                    case 7://申请退款
                        // The refund request is passed to AppManager2 with the row's order and a
                        // null third argument.
                        AppManager2.getInstance().applyRefund(getActivity(), order, null);
                        break;

                    default:
                        break;
                }
            }
        }


    }

}
