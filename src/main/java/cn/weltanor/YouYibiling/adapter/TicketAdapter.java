/*
 * ListView adapter that shows Ticket entries as rows with radio buttons and keeps a single
 * selection. Selection lives in checkedMap, keyed by the position as a string, and starts with the
 * constructor's position set to true. A row tap tells the listener, clears every stored flag,
 * marks the tapped position and calls notifyDataSetChanged, so each visible row redraws its radio
 * button from the map. getView reuses row views through TicketViewHolder and shows prices in whole
 * 元, except for renzheng tickets, whose price fields are blanked.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.domain.Ticket;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TicketAdapter extends BaseAdapter {

    private List<Ticket> tickets;
    private Context context;
    /**
     * Maps a position string such as "3" to its checked flag. A position gains a false entry the
     * first time it is bound, and after a tap at most one value is true.
     */
    HashMap<String, Boolean> checkedMap = new HashMap<String, Boolean>();
    private OnTicketClickListener listener;

    /**
     * postion is the initially checked index; it is stored even if it lies outside the list, in
     * which case no row shows as checked.
     */
    public TicketAdapter(Context context, List<Ticket> tickets, int postion) {
        this.tickets = tickets;
        this.context = context;
        checkedMap.put("" + postion, true);
    }

    public void setOnTicketClickListener(OnTicketClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the position and the Ticket at that position.
     */
    public interface OnTicketClickListener {
        void onTicketLongClick(int position, Ticket ticket);

        void onTicketClick(int position, Ticket ticket);
    }


    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Ticket ticket = tickets.get(position);
        TicketViewHolder holder;

        // Child views are looked up once per inflated row, and the holder travels on the view's
        // tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ticket, null);

            holder = new TicketViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.originalMoney = (TextView) convertView.findViewById(R.id.tv_oringinal_money);
            holder.seekState = (TextView) convertView.findViewById(R.id.tv_seek_state);
            holder.unit = (TextView) convertView.findViewById(R.id.tv_danwei);
            holder.root = convertView.findViewById(R.id.rl_root);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        } else {
            holder = (TicketViewHolder) convertView.getTag();
        }
        // getIcon is used as a drawable resource id for the icon's background.
        holder.icon.setBackgroundResource(ticket.getIcon());

        // renzheng tickets show the name and description, with the price, unit and original-price
        // texts cleared.
        if (ticket.getMealCode().equals(Ticket.TYPE_CODE.renzheng.getId())) {
            holder.name.setText(ticket.getMealName());
            // An empty description leaves seekState's text as it was.
            if (!TextUtils.isEmpty(ticket.getShowDesc()))
                holder.seekState.setText(ticket.getShowDesc());
            holder.money.setText("");
            holder.unit.setText("");
            holder.originalMoney.setText("");
        } else {
            holder.name.setText(ticket.getMealName());
            if (!TextUtils.isEmpty(ticket.getShowDesc()))
                holder.seekState.setText(ticket.getShowDesc());
            double currentPrice = ticket.getCurrentPrice();
            // Casting to int drops the fraction: 19.9 shows as "19".
            holder.money.setText("" + (int) currentPrice);
            holder.unit.setText("元");
            // The original price shows only when present, so 30.0 becomes "(原价30元)"; a null hides
            // the view but keeps its space.
            if (ticket.getCostPrice() == null) {
                holder.originalMoney.setVisibility(View.INVISIBLE);
            } else {
                double costPrice = ticket.getCostPrice();
                holder.originalMoney.setVisibility(View.VISIBLE);
                holder.originalMoney.setText("(原价" + (int) costPrice + "元)");
            }
        }
        // The radio button is looked up on every call and stored on the holder so the click
        // handler can reach it.
        final RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.rb_light);
        holder.radioButton = radioButton;
        final TicketViewHolder finalHolder = holder;
        // Listeners are reattached on every getView so they capture this call's position.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the selection changes.
                listener.onTicketClick(position, tickets.get(position));

                //将钩选上的勾取消
                Iterator iter = checkedMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    checkedMap.put(key, false);
                }
                checkedMap.put(String.valueOf(position), true);
                finalHolder.radioButton.setChecked(true);
                // Redraws all rows so the previously checked row reads false from the map and
                // unchecks itself.
                notifyDataSetChanged();
            }
        });

        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onTicketLongClick(position, tickets.get(position));
                return true;
            }
        });

        boolean res = false;
        // Missing entries are written as false, so each bound position ends up with a key.
        if (checkedMap.get(String.valueOf(position)) == null || checkedMap.get(String.valueOf(position)) == false) {
            res = false;
            checkedMap.put(String.valueOf(position), false);
        } else
            res = true;
        holder.radioButton.setChecked(res);

        return convertView;
    }

    class TicketViewHolder {
        TextView name, money, unit, originalMoney, seekState;
        View root;
        RadioButton radioButton;
        ImageView icon;
    }
}
