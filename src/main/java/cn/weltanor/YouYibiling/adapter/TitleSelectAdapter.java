/*
 * Shows a single-choice list of professional titles, each row with a name and a radio button.
 * checkedStates maps a position, stored as a string, to whether that row is checked. Clicking a
 * row notifies the listener, clears every entry, marks that row's position and redraws, so each
 * row's radio button matches the map. setListener must be called before any row is clicked,
 * because the click handler calls the listener directly.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.bean.entity.ZhiCheng;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TitleSelectAdapter extends BaseAdapter{

    private Context context;
    private List<ZhiCheng> titles;
    /**
     * Keys are positions as strings, such as "3". A missing key counts as unchecked.
     */
    HashMap<String,Boolean> checkedStates = new HashMap<>();
    private  OnTitleSelectedListener listener;

    public TitleSelectAdapter(Context context, List<ZhiCheng> titles,Integer titleId) {
        this.titles = titles;
        this.context = context;
        if(titleId != null){
            // titleId is the list position of the current title (RenzhengZhichengActivity passes
            // the position), as every other lookup here keys by position.
            checkedStates.put(""+titleId,true);
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ZhiCheng model = titles.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        final TitleViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_zhi_cheng, null);
            viewHolder = new TitleViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.root = convertView.findViewById(R.id.rl_root);
            viewHolder.radio = (RadioButton) convertView.findViewById(R.id.rb_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TitleViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(model.getTitleName());
        // A new click handler is set on each bind and captures this row's position and holder.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the map changes, so it is called while the earlier
                // selection is still marked.
                listener.onTitleSelected(position, titles.get(position));
                Set<String> keys = checkedStates.keySet();
                // Only keys already in the map are reset. Positions that were never bound have no
                // key and count as unchecked anyway.
                for (String key : keys) {
                    checkedStates.put(key,false);
                }
                checkedStates.put(String.valueOf(position),true);
                viewHolder.radio.setChecked(true);
                notifyDataSetChanged();
            }
        });
        boolean res = false;
        // A missing or false entry shows unchecked and is stored as false, so every bound position
        // ends up with a key. For example, with position 2 checked, a click on row 5 sets 2 to
        // false and 5 to true, and the redraw shows only row 5 checked.
        if (checkedStates.get(String.valueOf(position)) == null
                || checkedStates.get(String.valueOf(position)) == false) {
            res = false;
            checkedStates.put(String.valueOf(position), false);
        }
        else
            res = true;
        viewHolder.radio.setChecked(res);
        return convertView;
    }

    class TitleViewHolder {
        View root;
        TextView title;
        RadioButton radio;
    }

    public void setListener(OnTitleSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTitleSelectedListener{
        public void onTitleSelected(int pos, ZhiCheng title);
    }
}
