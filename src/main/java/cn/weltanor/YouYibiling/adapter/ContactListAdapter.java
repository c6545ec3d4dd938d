/*
 * Adapts a contact list for a ListView and supports filtering by name. sourceUsers is the caller's
 * list, kept by reference. displayUsers is the list actually shown. The overridden
 * notifyDataSetChanged rebuilds displayUsers from sourceUsers unless the filtering flag is set;
 * the filter sets that flag around its own notify so a filtered view is not overwritten. Binding a
 * user whose type is "0" shows a badge and sends changeFriendType to the server for that user.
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
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.NewFriendsTypeResult;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactListAdapter extends BaseAdapter {
    private List<GenernalUser> sourceUsers;
    /**
     * Only this list drives getCount and getView; it is refilled either from sourceUsers or from
     * filter results.
     */
    List<GenernalUser> displayUsers;

    private Context context;
    private LayoutInflater inflater;
    private ContactFilter filter;
    /**
     * Set true only while publishResults calls notifyDataSetChanged, so the filtered list is not
     * replaced by the full source list.
     */
    private boolean filtering;

    public ContactListAdapter(Context context, List<GenernalUser> users) {
        this.context = context;
        sourceUsers = users;
        displayUsers = new ArrayList<>();
        // displayUsers is a separate list, so clearing or refilling it does not alter the caller's
        // list.
        displayUsers.addAll(users);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return displayUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserAt(position);
    }

    public GenernalUser getUserAt(int position) {
        // Returns null for a position at or past the end, e.g. position 3 with 3 users; a negative
        // position still throws.
        return position < displayUsers.size() ? displayUsers.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not stay stable when filtering reorders
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            holder = new ContactViewHolder();
            // With a null parent, the root layout params from the item XML are not applied.
            convertView = inflater.inflate(R.layout.focusme_item, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
            holder.doctorIcon = (ImageView) convertView.findViewById(R.id.icon_doctor);
            holder.unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        GenernalUser currentUser = getUserAt(position);
        // When no user is found, the recycled row keeps the content it showed before.
        if(currentUser!=null){
            Glide.with(context).load(EaseConstant.base_url+"psnPhoto/showImpl/"+currentUser.getId()).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleTransform(context))
                    .placeholder(R.drawable.user_default_avatar).into(holder.avatarView);
            holder.nameView.setText(currentUser.getUsrName());
            // A usrType of "0" shows the doctor icon. INVISIBLE keeps the icon's space so names
            // stay aligned.
            if (currentUser.getUsrType().equals("0")) {
                holder.doctorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.doctorIcon.setVisibility(View.INVISIBLE);
            }

            // A null type or "1" hides the badge, and "0" shows it. Any other value leaves the
            // recycled row's visibility as it was.
            if(currentUser.getType()==null||currentUser.getType().equals("1")){
                holder.unreadView.setVisibility(View.INVISIBLE);
            }else if(currentUser.getType().equals("0")){
                holder.unreadView.setVisibility(View.VISIBLE);
                // This runs on every bind of a type-"0" row, so scrolling the row back into view
                // sends the request again.
                updateFriendType(currentUser);

            }

        }


        return convertView;
    }
    /**
     * Calls changeFriendType with the current user's id and this user's id. The call runs on the
     * io scheduler and the result is delivered on the main thread.
     */
    public void updateFriendType(GenernalUser focusUser){
        final String usrId= PreferenceManager.getInstance().getCurrentuserUsrid();
        YouYibilingFactory.getYYBLSingeleton().changeFriendType(usrId,focusUser.getId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NewFriendsTypeResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(NewFriendsTypeResult newFriendsTypeResult) {
                handleResult(newFriendsTypeResult);
            }
            public void handleResult(NewFriendsTypeResult typeResult){
                if(typeResult.isSuccess()){

                }
            }
        });

    }


    public Filter getFilter() {
        if (filter == null) {
            // Created once, holding the sourceUsers reference from the time of creation.
            filter = new ContactFilter(sourceUsers);
        }
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        // Outside a filter publish, any notify rebuilds the shown list from the source, which
        // clears an active filter.
        if (!filtering) {
            displayUsers.clear();
            displayUsers.addAll(sourceUsers);
        }
        super.notifyDataSetChanged();
    }

    public class ContactViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private ImageView doctorIcon;
        private TextView unreadView;
    }


    protected class ContactFilter extends Filter {
        /**
         * The list searched for non-empty constraints; a null list is replaced by an empty one
         * before searching.
         */
        List<GenernalUser> users = null;

        public ContactFilter(List<GenernalUser> users) {
            this.users = users;
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (users == null) {
                users = new ArrayList<GenernalUser>();
            }
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = sourceUsers;
                results.count = sourceUsers.size();
            }else {
                // We perform filtering operation
                results.values = null;
                results.count = 0;
                String prefixString = constraint.toString();
                final int count = users.size();
                final ArrayList<GenernalUser> newValues = new ArrayList<GenernalUser>();

                for (int i = 0; i < count; i++) {
                    final GenernalUser user = users.get(i);
                    // First match against the whole, non-splitted value
                    String val = user.getUsrName();
                    // A null name is treated as an empty name.
                    if (val == null) {
                        val = "";
                    }
                    // The match is a case-insensitive substring test on the whole name, so "zhang
                    // san" matches "SAN".
                    if (val.toUpperCase().contains(prefixString.toUpperCase())) {
                        newValues.add(user);
                    } else {
                        // Splits on single spaces. The loop stops at the first matching word, so a
                        // user is added at most once.
                        final String[] words = val.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with
                        // space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].toLowerCase().contains(prefixString.toLowerCase())) {
                                newValues.add(user);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;

        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread; displayUsers is refilled before the notify so
            // the list reads the new contents.
            displayUsers.clear();
            displayUsers.addAll((List<GenernalUser>) results.values);
            // With hits, filtering is set so the overridden notifyDataSetChanged keeps the
            // filtered list. With none, the now-empty list is marked invalidated instead.
            if (results.count > 0) {
                filtering = true;
                notifyDataSetChanged();
                filtering = false;
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
