/*
 * Lists EMGroup items below three fixed rows: a search bar, a create-group row and an
 * add-public-group row. getCount adds 3 to the group count, and getView maps list position p (3 or
 * more) to group p − 3. This means ArrayAdapter's getItem index is offset from the ListView
 * position. Each fixed row has its own view type, so the ListView only hands back a recycled view
 * built from the same layout.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;

import com.easemob.chat.EMGroup;

import java.util.List;

public class GroupListAdapter extends ArrayAdapter<EMGroup> {
	
	private LayoutInflater inflater;
	private String publicGroupText;
	private String newGroupText;
	
	public GroupListAdapter(Context context, int textViewResourceId, List<EMGroup> objects) {
		super(context, textViewResourceId, objects);

		newGroupText = context.getResources().getString(R.string.The_new_group_chat);
		publicGroupText = context.getResources().getString(R.string.add_public_group_chat);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getViewTypeCount() {
		// Four types: 0 for the search bar, 1 for the create row, 2 for the public-group row and 3
		// for every group row.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions 0, 1 and 2 map to themselves; any later position, such as 5, maps to type 3.
		int type = 1;
		if (position == 0) {
			type = 0;
		} else if (position == 1) {
			type = 1;
		} else if (position == 2) {
			type = 2;
		} else {
			type = 3;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.em_search_bar_with_padding, null);
			}
		}else if (type == 1) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.em_row_add_group, null);
			}
			((ImageView)convertView.findViewById(R.id.avatar)).setImageResource(R.drawable.em_create_group);
			((TextView)convertView.findViewById(R.id.name)).setText(newGroupText);
		} else if(type == 2) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.em_row_add_group, null);
			}
			((ImageView)convertView.findViewById(R.id.avatar)).setImageResource(R.drawable.em_add_public_group);
			((TextView)convertView.findViewById(R.id.name)).setText(publicGroupText);
			// The header inside the shared add-group layout is made visible only for the
			// public-group row; the create row leaves it as the layout defines it.
			convertView.findViewById(R.id.header).setVisibility(View.VISIBLE);
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.em_row_group, null);
			}
			
			TextView name = (TextView) convertView.findViewById(R.id.name);
			// Position 3 shows the first group, position 4 the second, and so on.
			EMGroup group = getItem(position - 3);
			name.setText(group.getGroupName());
		}
		
		return convertView;
	}

    @Override
    public int getCount() {
        // With no groups the count is 3, so only the fixed rows appear.
        return super.getCount() + 3;
    }
}
