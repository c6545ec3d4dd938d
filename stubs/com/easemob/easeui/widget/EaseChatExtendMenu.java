// Stands in for EaseUI's EaseChatExtendMenu (com.easemob.easeui.widget): the grid of extra chat actions.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.easeui.R;

import java.util.ArrayList;
import java.util.List;

/** Each registered item shows its icon above its name; a click tells the item's listener its id. */
public class EaseChatExtendMenu extends GridView {

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private static class MenuItem {
        String name;
        int image;
        int id;
        EaseChatExtendMenuItemClickListener listener;
    }

    private final List<MenuItem> items = new ArrayList<MenuItem>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_chat_menu_item, parent, false);
            }
            TextView itemView = (TextView) convertView;
            itemView.setText(items.get(position).name);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, items.get(position).image, 0, 0);
            return convertView;
        }
    };

    public EaseChatExtendMenu(Context context) {
        this(context, null);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem item = items.get(position);
                if (item.listener != null) {
                    item.listener.onClick(item.id, view);
                }
            }
        });
    }

    public void registerMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        MenuItem item = new MenuItem();
        item.name = name;
        item.image = drawableRes;
        item.id = itemId;
        item.listener = listener;
        items.add(item);
        adapter.notifyDataSetChanged();
    }
}
