// Stands in for EaseUI's EaseContactAdapter (com.easemob.easeui.adapter): contacts grouped by initial letter.
package com.easemob.easeui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from the given layout: R.id.name gets the nick (or the username), and R.id.header,
 * where the layout has one, shows the initial letter on the first row of each letter.
 */
public class EaseContactAdapter extends ArrayAdapter<EaseUser> implements SectionIndexer {
    private int resource;
    private SparseIntArray sectionPositions = new SparseIntArray();
    private SparseIntArray positionSections = new SparseIntArray();

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // Only the name and header are filled here; EaseUI's adapter also loads the contact's
        // avatar into the row.
        EaseUser user = getItem(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        if (nameView != null) {
            nameView.setText(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
        }
        TextView headerView = (TextView) convertView.findViewById(R.id.header);
        if (headerView != null) {
            String letter = user.getInitialLetter();
            boolean first = position == 0 || !TextUtils.equals(letter, getItem(position - 1).getInitialLetter());
            headerView.setVisibility(first && !TextUtils.isEmpty(letter) ? View.VISIBLE : View.GONE);
            headerView.setText(letter);
        }
        return convertView;
    }

    /** One section per run of rows with the same initial letter, in list order. */
    @Override
    public Object[] getSections() {
        sectionPositions = new SparseIntArray();
        positionSections = new SparseIntArray();
        List<String> sections = new ArrayList<String>();
        for (int i = 0; i < getCount(); i++) {
            String letter = getItem(i).getInitialLetter();
            if (sections.isEmpty() || !TextUtils.equals(sections.get(sections.size() - 1), letter)) {
                sections.add(letter);
                sectionPositions.put(sections.size() - 1, i);
            }
            positionSections.put(i, sections.size() - 1);
        }
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return positionSections.get(position);
    }
}
