/*
 * Binds a list of Contacts to rows that show each contact's name in a single text view. Recycled
 * rows are reused through a holder stored as the view's tag. setContacts swaps the whole list and
 * asks the list view to redraw.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.Contacts;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
    private List<Contacts> contacts;
    private Context context;

    public ContactsAdapter(List<Contacts> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
    }

    /**
     * Keeps the given list reference rather than a copy and then triggers a redraw, so later
     * changes made to that same list also show up on the next redraw.
     */
    public void setContacts(List<Contacts> contacts) {
        this.contacts = contacts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ContactsViewHolder holder;
        // On first use a row is inflated and its text view is cached in a holder. Recycled rows
        // take the holder back from the tag and skip findViewById.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.cityitem, null);
            holder = new ContactsViewHolder();
            holder.areaView = (TextView) view.findViewById(R.id.area);
            view.setTag(holder);
        }
        else {
            holder = (ContactsViewHolder) view.getTag();
        }

        Contacts model = contacts.get(i);
        holder.areaView.setText(model.getName());
        return view;
    }

    class ContactsViewHolder {
        private TextView areaView;
    }
}
