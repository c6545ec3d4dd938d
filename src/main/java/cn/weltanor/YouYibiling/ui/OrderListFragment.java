package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.OrderListInfo;
import cn.weltanor.base.yybl.domain.SuccessResult;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 医生服务的订单：患者向当前医生下的订单，新的在前。
 * 1.未接的订单可接单或拒绝
 * 2.点击条目查看订单详情，已评价的查看评价
 */
public class OrderListFragment extends Fragment {
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Owned by the fragment and read by the adapter. It is changed only on the main thread, where
     * each successful load replaces it wholesale.
     */
    private final List<OrderListInfo.RowsEntity> orders = new ArrayList<OrderListInfo.RowsEntity>();
    private OrderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myorderlist_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because getView() is set only after
        // onCreateView has returned.
        listView = (ListView) getView().findViewById(R.id.orderlist);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        adapter = new OrderAdapter(getActivity());
        listView.setAdapter(adapter);
        // Pull-to-refresh reloads the same first page; it does not fetch further pages.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
        loadOrders();
    }

    /**
     * 在后台线程加载订单（第一页，50条），回到主线程刷新列表
     */
    private void loadOrders() {
        // The spinner is cleared only in the UI callback below, so it stays on until the request
        // returns or fails.
        refreshLayout.setRefreshing(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a blocking network call, so it must stay off the main thread. Only the
                // first 50 orders are requested, and any beyond that are never listed.
                final OrderListInfo info = post(YouYibilingConstant.DOCORDERLIST, new FormBody.Builder()
                        .add("doctorId", PreferenceManager.getInstance().getCurrentuserUsrid())
                        .add("page", "0")
                        .add("pageSize", "50")
                        .build(), OrderListInfo.class);
                // The fragment may have been detached while the request ran. getActivity() is then
                // null and the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        // A failed request (null) leaves the old list on screen; only a successful
                        // reply replaces it.
                        if (info != null && info.getRows() != null) {
                            orders.clear();
                            orders.addAll(info.getRows());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 接单（1）或拒绝（99），提示服务器的答复后重新加载
     */
    private void answerOrder(final OrderListInfo.RowsEntity order, final int acceptFlag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // acceptFlag is sent as text: 1 to accept and 99 to refuse, the same values
                // statusText reads.
                final SuccessResult result = post(YouYibilingConstant.UPDATEACCEPTFLAG, new FormBody.Builder()
                        .add("id", order.getId())
                        .add("acceptFlag", "" + acceptFlag)
                        .add("doctorId", order.getDoctorId())
                        .build(), SuccessResult.class);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), result == null ? "出错啦，请稍后再试" : result.getMessage(), Toast.LENGTH_SHORT).show();
                        // Reloads whatever the server answered, so the row shows the server's
                        // state rather than the click.
                        loadOrders();
                    }
                });
            }
        }).start();
    }

    /**
     * 阻塞调用：提交表单并把答复解析为 type，失败时返回 null
     */
    static <T> T post(String url, FormBody body, Class<T> type) {
        // Only IOException is caught here, giving null. A Gson parse error is not caught and
        // reaches the caller's thread.
        try {
            Response response = OkHttpClientManager.getInstance().getClient()
                    .newCall(new Request.Builder().url(url).post(body).build()).execute();
            // Any non-2xx reply returns null without reading the body.
            if (response.isSuccessful()) {
                return new Gson().fromJson(response.body().string(), type);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 订单类型的名称（语音、视频、院内加号、专家约见），其它类型为 null
     */
    static String typeName(Context context, String orderType) {
        // Codes and names are matched by index, so both arrays must list the four types in the
        // same order.
        String[] codes = {context.getString(R.string.comment_code_yuyin), context.getString(R.string.comment_code_shipin),
                context.getString(R.string.comment_code_jiahao), context.getString(R.string.comment_code_yuejian)};
        String[] names = {context.getString(R.string.comment_name_yuyin), context.getString(R.string.comment_name_shipin),
                context.getString(R.string.comment_name_jiahao), context.getString(R.string.comment_name_yuejian)};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(orderType)) {
                return names[i];
            }
        }
        return null;
    }

    /**
     * Any type other than voice, video or expert meeting, including null or an unknown code, gets
     * the in-hospital plus icon.
     */
    static int typeIcon(Context context, String orderType) {
        if (context.getString(R.string.comment_code_yuyin).equals(orderType)) {
            return R.drawable.shape_yuyin;
        } else if (context.getString(R.string.comment_code_shipin).equals(orderType)) {
            return R.drawable.shipin;
        }
        return context.getString(R.string.comment_code_yuejian).equals(orderType) ? R.drawable.yuejian : R.drawable.jiahao;
    }

    /**
     * 订单状态的文字，按查看者是医生还是患者
     */
    static String statusText(OrderListInfo.RowsEntity order, boolean doctor) {
        // Checks run in order and the first match wins. A cancelled order (status 99) shows as
        // cancelled whatever its acceptFlag, and refused or waiting orders never show the refund
        // text.
        if (order.getStatus() == 99) {
            return "订单已取消";
        } else if (order.getAcceptFlag() == 99) {
            return doctor ? "已拒绝" : "对方拒绝了你的订单请求";
        } else if (order.getAcceptFlag() == 0) {
            return doctor ? "等待您接单" : "请耐心等待对方的答复";
        } else if (order.getStatus() == 2) {
            return doctor ? "对方申请退款" : "已申请退款";
        } else if (order.getAcceptFlag() == 1 && (order.getStatus() == -1 || order.getStatus() == 0 || order.getStatus() == 1)) {
            return order.getStatus() == 1 ? (doctor ? "对方已支付" : "医生已接单，请确认服务") : (doctor ? "已接单，等待对方支付" : "医生已接单，请支付");
        }
        return order.getOrderAppraised() == 1 ? "已评价" : "已完成";
    }

    /**
     * time is epoch milliseconds shown in the device's default time zone. For example, 0 gives
     * 1970-01-01 08:00 on a UTC+8 device.
     */
    static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    class OrderAdapter extends BaseAdapter {
        private final Context context;

        OrderAdapter(Context context) {
            this.context = context;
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
            // The position doubles as the id, so ids change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled, so every field and visibility below is set on each call.
            // Otherwise a reused row would keep the previous order's state.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.orderlistitem2, parent, false);
            }
            final OrderListInfo.RowsEntity order = orders.get(position);
            // Unknown types show as 其它服务. The money below is cast to int, which drops the
            // fraction: 19.9 shows as ¥19.
            String name = typeName(context, order.getOrderType());
            ((TextView) view.findViewById(R.id.tv_name)).setText(order.getUserName());
            ((TextView) view.findViewById(R.id.tv_plus)).setText(name == null ? "其它服务" : name);
            ((ImageView) view.findViewById(R.id.iv_plus)).setImageResource(typeIcon(context, order.getOrderType()));
            ((TextView) view.findViewById(R.id.tv_time)).setText(formatTime(order.getCreateTime()));
            ((TextView) view.findViewById(R.id.tv_money)).setText("¥" + (int) order.getTotalMoney());
            ((TextView) view.findViewById(R.id.tv_orderStatus)).setText(statusText(order, true));
            TextView orderDate = (TextView) view.findViewById(R.id.tv_orderDate);
            // Only a numeric date (a Double) is shown; a missing or non-numeric value hides the
            // field.
            orderDate.setVisibility(order.getOrderDate() instanceof Double ? View.VISIBLE : View.GONE);
            if (order.getOrderDate() instanceof Double) {
                orderDate.setText("预约时间：" + formatTime(((Double) order.getOrderDate()).longValue()));
            }
            view.findViewById(R.id.tv_payDate).setVisibility(View.GONE);
            view.findViewById(R.id.btn_applycash).setVisibility(View.GONE);
            // The accept/refuse bar shows only for orders still waiting (acceptFlag 0) that are
            // not cancelled (status 99).
            boolean pending = order.getAcceptFlag() == 0 && order.getStatus() != 99;
            view.findViewById(R.id.rl_bottom).setVisibility(pending ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.line2).setVisibility(pending ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.tv_note)).setText("请确认是否接单");
            Button accept = (Button) view.findViewById(R.id.button);
            Button refuse = (Button) view.findViewById(R.id.btn_cancel);
            accept.setText("接单");
            refuse.setText("拒绝");
            // Listeners are bound again on every call so a recycled row acts on the order it now
            // shows.
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerOrder(order, 1);
                }
            });
            refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerOrder(order, 99);
                }
            });
            view.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(order);
                }
            });
            return view;
        }

        private void openDetail(OrderListInfo.RowsEntity order) {
            Intent intent;
            // An appraised order opens the review page whatever its type. The extras added after
            // the branch go to every target.
            if (order.getOrderAppraised() == 1) {
                intent = new Intent(context, CommentFinishNewActivity.class);
                intent.putExtra("RowsEntity", order);
                intent.putExtra("isFromDocOrderList", true);
            } else if (order.getOrderType().equals(context.getString(R.string.comment_code_jiahao))
                    || order.getOrderType().equals(context.getString(R.string.comment_code_yuejian))) {
                intent = new Intent(context, OrderStatusDetailActivity.class);
            } else {
                intent = new Intent(context, SecondOrderDetailActivity.class);
            }
            intent.putExtra("orderId", order.getId());
            intent.putExtra("orderNumber", order.getOrderNo());
            startActivity(intent);
        }
    }
}
