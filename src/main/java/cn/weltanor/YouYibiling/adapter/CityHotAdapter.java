/*
 * Binds a list of city name strings to rows that each hold a single text view, reusing row views
 * through a holder stored as the view's tag. The constructor's list replaces the empty default, so
 * the adapter reads the caller's list directly and sees later changes to it.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;

import java.util.ArrayList;
import java.util.List;

public final class CityHotAdapter extends BaseAdapter {
    
    private Context context;
    
    private List<String> cities = new ArrayList<String>();
    
    public CityHotAdapter(Context context, List<String> citys) {
        this.cities = citys;
        this.context = context;
    }
    
    @Override
    public final int getCount() {
        return cities.size();
    }
    
    @Override
    public final Object getItem(final int position) {
        return cities.get(position);
    }
    
    @Override
    public final long getItemId(final int position) {
        return position;
    }
    
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final CityHotHolder holder;
        
        View view;
        
        if (convertView == null) {
            holder = new CityHotHolder();
            // The inflater comes from the context's system service, which gives the same kind of
            // LayoutInflater as LayoutInflater.from.
            final LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout_* attributes on the item's root are
            // not applied.
            view = inflater.inflate(R.layout.city_hot_item_layout, null);
            // Setting the tag before the holder's field is filled is fine, because the tag stores
            // the same holder object.
            view.setTag(holder);
            holder.textView = (TextView) view.findViewById(R.id.city_hot_text);
        }
        else {
            // convertView is final here, so a separate variable carries the row that is returned.
            view = convertView;
            holder = (CityHotHolder)convertView.getTag();
        }
        
        holder.textView.setText(cities.get(position));
        
        return view;
    }
    
    private final class CityHotHolder {
        TextView textView;
        
    }
}
