/*
 * Shows a list of chat rooms behind two fixed rows: position 0 is a search bar, position 1 is an
 * "add public chat room" row, and every later position maps to room position-2. getCount,
 * getItemViewType and getView all depend on this two-row offset, so changing the number of header
 * rows means changing all three together. Text typed into the search bar goes to the ArrayAdapter
 * filter, which narrows the rooms that the later rows draw from.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;

import com.easemob.chat.EMChatRoom;

import java.util.List;

public class ChatRoomListAdapter extends ArrayAdapter<EMChatRoom>{

    private LayoutInflater inflater;
    /**
     * Label for the add row. It is read once from resources in the constructor, so getView does
     * not look it up on each bind.
     */
    private String addGroupTitle;

    public ChatRoomListAdapter(Context context, int textViewResourceId, List<EMChatRoom> rooms) {
        super(context, textViewResourceId, rooms);
        inflater = LayoutInflater.from(context);
        addGroupTitle = context.getResources().getString(R.string.add_public_chat_room);
    }

    /**
     * Must match the distinct values getItemViewType returns (0, 1 and 2), so the list recycles a
     * view only into a row of the same kind.
     */
    @Override
    public int getViewTypeCount() {
        // three views: searchBar, add group button, group item
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first two positions are headers. For example, position 0 gives 0, position 1
        // gives 1, and position 5 gives 2 and shows room 3.
        int type = 2;
        if (position == 0) {
            // search bar
            type = 0;
        } else if (position == 1) {
            // add group button
            type = 1;
        } else {
            // group item
            type = 2;
        }
        return type;
    }

    @Override
    public int getCount() {
        // Adds the two header rows to the rooms the base adapter holds, so with no rooms the list
        // still shows 2 rows.
        return super.getCount()+2;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        if (getItemViewType(position) == 0) {
            // search bar
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.em_search_bar_with_padding, null);
            }
            final EditText text = ((EditText) convertView.findViewById(R.id.query));
            final ImageButton clearButton = (ImageButton) convertView.findViewById(R.id.search_clear);
            text.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke runs the ArrayAdapter filter with the current text. The clear
                    // button is visible only while the field holds text.
                    getFilter().filter(s);
                    if (s.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing the text fires onTextChanged with an empty sequence, which filters
                    // again and hides the clear button.
                    text.getText().clear();
                }
            });

        } else if (getItemViewType(position) == 1) {
            // add group button
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.em_row_add_group, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.avatar);
            imageView.setImageResource(R.drawable.em_add_public_group);
            TextView textView = (TextView) convertView.findViewById(R.id.name);
            textView.setText(addGroupTitle);
            convertView.findViewById(R.id.header).setVisibility(View.VISIBLE);
        } else {
            // group item
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.em_row_group, null);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.name);
            // Offset by the two header rows, so position 2 shows the first room the base adapter
            // currently holds.
            textView.setText(getItem(position-2).getName());

        }

        return convertView;
    }

}
