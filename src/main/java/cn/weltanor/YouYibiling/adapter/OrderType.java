/*
 * Fills a list with order rows, each showing a name, the order time and a button whose label
 * depends on the mode. The mode given to the constructor decides whether the user name or the
 * doctor name is shown. A tap on a row's root layout is passed by position to the listener set
 * with setOnOrderClickListener, if there is one.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.domain.OrderInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderType extends BaseAdapter {
	/**
	 * getView compares mode against these two values. Any other mode leaves the name and the
	 * button label as they were on a recycled row.
	 */
	public static int USER_MODE = 1;
	public static int DOCTOR_MODE = 2;
	private Context context;
	private LayoutInflater inflater;
	private List<OrderInfo> orders;
	private int mode;
	private OnOrderClickListener clickListener;

	public OrderType(Context context, int mode, List<OrderInfo> orders) {
		this.context = context;
		this.orders = orders;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return orders.size();
	}

	public Object getItem(int i) {
		return orders.get(i);
	}

	/**
	 * Treats time as epoch milliseconds and formats it as "yyyy-MM-dd HH:mm" in the device's
	 * default time zone. A new formatter is built on each call.
	 */
	private String formatDate(Long time){
		Date date=new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	/**
	 * The id is simply the position, so ids do not follow an order when the list changes.
	 */
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderInfo order = orders.get(position);
		OrderViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_orderlist_adapter, null);
			holder = new OrderViewHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.confirmButton = (Button) convertView.findViewById(R.id.btn_ok);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		// getOrderDate must return a Double, or this cast throws. Its fraction is dropped by
		// longValue, so for example 1.5E12 becomes 1500000000000.
		Double time = (Double) order.getOrderDate();
		if (OrderType.USER_MODE==mode){
			holder.confirmButton.setText("确认接单");
			holder.nameView.setText(order.getUserName());
		}else if(OrderType.DOCTOR_MODE==mode){
			holder.confirmButton.setText("确认支付");
			holder.nameView.setText(order.getDoctorName());
		}
		holder.timeView.setText(formatDate(time.longValue()));

		// The listener is replaced on each bind so a recycled row reports its current position.
		// Without a registered listener, taps do nothing.
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener!=null){
					clickListener.onOrderButtonClick(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * May be called at any time, since getView reads the field only when a click happens.
	 */
	public void setOnOrderClickListener(OnOrderClickListener listener){
		this.clickListener = listener;
	}

	class OrderViewHolder {
		TextView nameView;
		TextView timeView;
		Button confirmButton;
		LinearLayout rootLayout;
	}

	/**
	 * Gets the adapter position of the tapped order row. The OrderInfo is then available through
	 * getItem.
	 */
	public interface OnOrderClickListener{
		public void onOrderButtonClick(int position);
	}
}
