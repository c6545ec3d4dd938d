/*
 * Shows a list of AliAccount entries as rows with a card number and a checkbox, and keeps one row
 * selected. The selection lives in checkedStates, keyed by the position as a string. The
 * constructor marks defaultPosition; a click clears every stored key, marks the clicked row and
 * redraws the list. Clicks and long clicks are handed to the AccountActionListener, which is
 * expected to be set through setAccountListener before rows are tapped, since both handlers call
 * it directly.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.domain.AliAccount;

import java.util.HashMap;
import java.util.List;

public class AliAccountAdapter extends BaseAdapter {

    private AccountActionListener listener;
    private Context context;
    private List<AliAccount> accounts;
    /**
     * Keys are positions as decimal strings, such as "2"; a position with no entry counts as
     * unchecked.
     */
    HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();

    public AliAccountAdapter(Context context, List<AliAccount> accounts, int defaultPosition) {
        this.accounts = accounts;
        this.context = context;
        // The position is stored without a range check, so a defaultPosition of -1 gives the key
        // "-1", which no row matches, and nothing starts checked.
        checkedStates.put(defaultPosition + "", true);//默认选中指定位置
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class AccountHolder {

        TextView usernameView;
        View rootView;
        CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AliAccount account = accounts.get(position);
        AccountHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ali_username, null);
            holder = new AccountHolder();
            holder.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
            holder.rootView = convertView.findViewById(R.id.rl_root);
            convertView.setTag(holder);
        } else {
            holder = (AccountHolder) convertView.getTag();
        }
        holder.usernameView.setText(account.getCardNo());
        // Looked up on every bind, in both the new and the reused branch, so the holder always
        // points at this row's checkbox.
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.rb_light);
        // A new listener is made on each bind and captures this position, so a recycled row
        // reports the position it currently shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            //监听对应用户的点击事件
            @Override
            public void onClick(View v) {
                listener.onAccountClick(position, accounts.get(position));
                // Setting every stored key to false before marking the clicked one leaves at most
                // one true entry; notifyDataSetChanged then rebinds the visible rows so the old
                // check clears.
                for (String key : checkedStates.keySet()) {
                    checkedStates.put(key, false);
                }
                checkedStates.put(String.valueOf(position), true);
                notifyDataSetChanged();
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onAccountLongClick(position, accounts.get(position));
                // Returning true consumes the long press, so the click handler does not also run.
                return true;
            }
        });
        boolean res = false;
        // A missing entry and a false entry both show unchecked; writing false back creates the
        // key, so the clearing loop in the click handler sees it later.
        if (checkedStates.get(String.valueOf(position)) == null || checkedStates.get(String.valueOf(position)) == false) {
            res = false;
            checkedStates.put(String.valueOf(position), false);

        } else
            res = true;
        holder.checkBox.setChecked(res);
        return convertView;
    }

    /**
     * 替换用户列表
     *
     * @param aliAccounts 用户列表
     */
    public void replaceAccounts(List<AliAccount> aliAccounts) {
        // Clears and refills the same list object the constructor received, so the caller's list
        // changes too; checkedStates is kept, so the selected position carries over to the new
        // data.
        accounts.clear();
        accounts.addAll(aliAccounts);
        notifyDataSetChanged();
    }

    public void setAccountListener(AccountActionListener listener) {
        this.listener = listener;
    }

    public interface AccountActionListener {
        void onAccountClick(int position, AliAccount account);
        void onAccountLongClick(int position, AliAccount account);
    }
}
