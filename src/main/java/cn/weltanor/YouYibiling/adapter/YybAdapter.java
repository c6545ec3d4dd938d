package cn.weltanor.YouYibiling.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;

import cn.weltanor.base.yybl.domain.WalletDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for wallet detail rows; it holds the caller's list by reference, so changes to that list
 * need a notify call before the view reflects them.
 */
public class YybAdapter extends RecyclerView.Adapter {
    private List<WalletDetail.RowsEntity> items;

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at
     * the given
     * position.
     * <p/>
     * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item
     * inside
     * this method and should not keep a copy of it. If you need the position of an item
     * later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
     * have the updated adapter
     * position.
     * <p/>
     * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial
     * bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because onCreateViewHolder always returns a YybAdapter.ViewHolder;
        // adding another holder type would make this throw ClassCastException.
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to
     * represent
     * an item.
     * <p/>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p/>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}. Since it will be re-used to
     * display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is
     *                 bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The list is kept as given, not copied; a null list makes getItemCount throw
     * NullPointerException.
     */
    public YybAdapter(List<WalletDetail.RowsEntity> items) {
        this.items = items;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself, while parent
     * still supplies the layout params.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .yybl_item, parent, false));
    }

    /**
     * @param holder   ViewHolder实例
     * @param position holder在列表中的位置
     */
    @SuppressLint("SetTextI18n")
    public void bindItem(ViewHolder holder, int position) {
        // getCreateTime is passed to formatTime as epoch milliseconds.
        holder.tvCreattime.setText(formatTime(items.get(position).getCreateTime()));
        holder.tvOrderName.setText(items.get(position).getLogMemo());
        // The literal is the receiver of equals, so a null type code throws NullPointerException
        // here instead of falling through to the income branch.
        if (items.get(position).getTypeCode().equals("outyybl")) {
            // Type "outyybl" is shown as an outgoing amount, for example 20 becomes "-20" in red;
            // every other type code, including unknown ones, is shown as "+20" in green.
            holder.tvMoney.setText("-"+items.get(position).getRepMoney());
            holder.tvMoney.setTextColor(0xFFFF3A3A);
        } else {
            // The color is set on both branches because holders are reused; setting it on only one
            // branch would leave the previous row's color.
            holder.tvMoney.setText("+"+items.get(position).getRepMoney());
            holder.tvMoney.setTextColor(0xFF2CC9AA);
        }
        // 设置divider是否可见
        int dividerVisi = position == getItemCount() - 1 ? View.GONE : View.VISIBLE;
        // Only the last row hides its divider; after items are appended, the old last row keeps
        // GONE until it is rebound.
        holder.divider.setVisibility(dividerVisi);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // Counts the same list the binder reads, so both calls must see the same list contents.
        return items.size();
    }

    /**
     * Builds a new formatter per call because SimpleDateFormat is not thread-safe; for example 0
     * ms shows as "1970-01-01 08:00:00" when the device zone is UTC+8.
     */
    private String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
                .getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return format.format(calendar.getTime());
    }

    /**
     * Looks up the four row views once, through ButterKnife, so rebinding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_order_name)
        TextView tvOrderName;
        @Bind(R.id.tv_creattime)
        TextView tvCreattime;
        @Bind(R.id.tv_money)
        TextView tvMoney;
        @Bind(R.id.divider)
        View divider;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
