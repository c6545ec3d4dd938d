/*
 * Lists users with a round avatar loaded from the server by user id, plus their name and a doctor
 * marker, and lets a Filter narrow the list by name. It keeps two lists: users is the full source,
 * and filteredUsers is what the list shows. UserFilter builds the matches in performFiltering,
 * which Filter runs on a worker thread, and publishResults copies them into filteredUsers.
 * notifyDataSetChanged normally resets filteredUsers to the full list, so publishResults sets
 * filterActive around its own call to keep the filtered rows.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class FocusUserAdapter extends BaseAdapter {
    private Context context;
    private List<GenernalUser> users;
    /**
     * The list actually shown. getCount, getUser and getView read only this list.
     */
    List<GenernalUser> filteredUsers;
    private LayoutInflater inflater;
    /**
     * True only during publishResults' call to notifyDataSetChanged, so that call keeps the
     * filtered rows instead of resetting them.
     */
    private boolean filterActive;
    private cn.weltanor.YouYibiling.adapter.FocusUserAdapter.UserFilter filter;

    public FocusUserAdapter(Context context, List<GenernalUser> users) {
        this.context = context;
        this.users = users;
        // Starts as a copy of all users, so every user is shown before any filter runs.
        filteredUsers = new ArrayList<GenernalUser>();
        filteredUsers.addAll(users);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return filteredUsers.size();
    }

    public GenernalUser getUser(int position) {
        // Positions past the end give null, and getView then leaves that row as it was last bound.
        return position < filteredUsers.size() ? filteredUsers.get(position) : null;
    }

    @Override
    public Object getItem(int i) {
        return getUser(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UserViewHolder holder;
        if(view == null){
            holder = new UserViewHolder();
            view = inflater.inflate(R.layout.focusme_item, null);
            holder.avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) view.findViewById(R.id.tv_username);
            holder.doctorIconView = (ImageView) view.findViewById(R.id.icon_doctor);
            holder.unreadView = (TextView) view.findViewById(R.id.unread_msg_number);
            view.setTag(holder);
        } else {
            holder = (UserViewHolder) view.getTag();
        }

        final GenernalUser user = getUser(i);
        if(user != null){
            // The avatar URL is the base URL plus "psnPhoto/showImpl/" plus the user id. No disk
            // copy is kept, and the default avatar shows until the image loads.
            Glide.with(context).load(EaseConstant.base_url + "psnPhoto/showImpl/" + user.getId())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new GlideCircleTransform(context))
                    .placeholder(R.drawable.user_default_avatar)
                    .into(holder.avatarView);
            holder.nameView.setText(user.getUsrName());
            // User type "0" shows the doctor icon. INVISIBLE, rather than GONE, keeps the row
            // layout the same either way.
            if (user.getUsrType().equals("0"))
                holder.doctorIconView.setVisibility(View.VISIBLE);
            else {
                holder.doctorIconView.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    public Filter getFilter(){
        // Created once, and it keeps the users list reference that exists at that time.
        if(filter == null){
            filter = new UserFilter(users);
        }
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        // Outside a filter publish, any data change reloads the shown list from the full users
        // list, which drops a current filter.
        if (!filterActive) {
            filteredUsers.clear();
            filteredUsers.addAll(users);
        }
        super.notifyDataSetChanged();
    }

    public class UserViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private ImageView doctorIconView;
        private TextView unreadView;
    }

    protected class UserFilter extends Filter {

        List<GenernalUser> sourceUsers = null;

        public UserFilter(List<GenernalUser> users) {
            this.sourceUsers = users;
        }

        protected synchronized FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (sourceUsers == null) {
                sourceUsers = new ArrayList<GenernalUser>();
            }

            // A null or empty query returns the whole users list held by the adapter, not
            // sourceUsers.
            if (prefix == null || prefix.length() == 0) {
                results.values = users;
                results.count = users.size();
            }
            else {
                results.values = null;
                results.count = 0;
                String matchString = prefix.toString();
                int length = sourceUsers.size();
                int i = 0;
                ArrayList<GenernalUser> newValues = new ArrayList<GenernalUser>();
                // Users are checked in source order and each one is added at most once, so matches
                // keep the original order.
                while (i < length) {
                    GenernalUser user = sourceUsers.get(i);
                    String username = user.getUsrName();

                    if (username == null) {
                        username = "";
                    }
                    // A substring match on the whole name, ignoring case, is enough; the split
                    // into single words below only matters when the whole-name check fails. A null
                    // name is treated as empty.
                    if (username.toUpperCase().contains(matchString.toUpperCase())) {
                        newValues.add(user);
                    }
                    else {
                        String[] words = username.split(" ");
                        for (String word : words) {
                            if (word.toLowerCase().contains(matchString.toLowerCase())) {
                                newValues.add(user);
                                break;
                            }
                        }
                    }
                    i++;
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        protected synchronized void publishResults(CharSequence prefix, FilterResults results) {
            filteredUsers.clear();
            // results.values is a list here, because both branches of performFiltering assign one.
            filteredUsers.addAll((List<GenernalUser>) results.values);
            // A non-empty result redraws with filterActive set, so notifyDataSetChanged keeps the
            // filtered rows. An empty result invalidates the list, which then shows no rows
            // because filteredUsers is now empty.
            if (results.count > 0) {
                filterActive = true;
                notifyDataSetChanged();
                filterActive = false;
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
