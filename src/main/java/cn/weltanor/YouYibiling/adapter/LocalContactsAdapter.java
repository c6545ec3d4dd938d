/*
 * Shows phone contacts with letter headers, round avatars and a friend status per row, and
 * supports a fast-scroll index and text filtering. Two lists work together. contacts is the
 * caller's list; it is displayed and gets rewritten by the filter. allContacts is a full copy,
 * taken in the constructor and refreshed on every notifyDataSetChanged except while the filter
 * publishes results. For a registered contact who is not yet a friend, the add button sends a chat
 * friend request through addContact, which makes the network call on a background thread and posts
 * UI updates back through a Handler. getSections builds the maps that the two index lookups read,
 * so it has to run before them.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.LocalContacts;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

public class LocalContactsAdapter extends ArrayAdapter implements
		SectionIndexer {

	/**
	 * Maps a section index to the first list position in that section; only getSections fills it.
	 */
	private SparseIntArray sectionPositions;
	/**
	 * Maps each list position to its section index; only getSections fills it.
	 */
	private SparseIntArray positionSections;
	private Context context;
	List<LocalContacts> contacts;
	/**
	 * The full list the filter searches; contacts holds only the current matches.
	 */
	List<LocalContacts> allContacts;
	private ContactFilter filter;
	/**
	 * True only while publishResults calls notifyDataSetChanged, so the filtered rows are not
	 * copied over the full list.
	 */
	private boolean isFiltering;
	/**
	 * Created when the adapter is constructed, so its runnables run on the Looper of the
	 * constructing thread.
	 */
	Handler handler = new Handler();
	/**
	 * Section titles from the last getSections call; index 0 is always the search header.
	 */
	List<String> sections;
	private String currentUserId;
	
	@Override
	public Object getItem(int position) {
		// Reads from contacts, so positions follow the filtered list.
		return getContact(position);
	}

	public LocalContactsAdapter(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// The ArrayAdapter and this field share the caller's list, so filtering changes the
		// caller's list as well.
		contacts = objects;
		allContacts = new ArrayList<LocalContacts>();
		// This copy is the starting point for filtering until the next notifyDataSetChanged
		// outside filtering.
		allContacts.addAll(contacts);
		currentUserId = PreferenceManager.getInstance().getCurrentuserUsrid();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}
	
	public LocalContacts getContact(int i) {
		return contacts.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactHolder holder;
		if (convertView == null) {
			holder = new ContactHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.localcontact_listitem, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.headerView = (TextView) convertView
					.findViewById(R.id.tv_header);
			holder.inviteButton = (FButton) convertView
					.findViewById(R.id.btn_invite);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ContactHolder) convertView.getTag();
		}
		// The header shows only on the first row of each sort key; a null or empty key hides it.
		if (position != 0
				&& (getContact(position).getSortKey()==null || getContact(position).getSortKey()
						.equals(getContact(position - 1).getSortKey()))) {
			// With sort keys A, A, B, the header shows on rows 0 and 2. A null key at row 0 fails
			// the first test and is then hidden by the second.
			holder.headerView.setVisibility(View.GONE);
		} else if(getContact(position).getSortKey()==null || getContact(position).getSortKey().isEmpty()){
			holder.headerView.setVisibility(View.GONE);
		} else {
			holder.headerView.setVisibility(View.VISIBLE);
			holder.headerView.setText(getContact(position).getSortKey());
		}
		
		final String name = contacts.get(position).getContactName();
		holder.nameView.setText(name);
		// Both branches load something, so a recycled row never keeps the previous contact's
		// avatar. A null model makes Glide show the default placeholder, still cropped to a
		// circle.
		if(getContact(position).getAvatar()!=null){
		Glide
		.with(context)
		.load(getContact(position).getAvatar())
		.centerCrop().transform(new  GlideCircleTransform(context))
		.into(holder.avatarView);
		}else {
			Glide
			.with(context)
			.load((String) null)
			.placeholder(R.drawable.user_default_avatar)
			.centerCrop().transform(new  GlideCircleTransform(context))
			.into(holder.avatarView);
		}
		
		
		// A registered contact is in one of three states: already in AppManager2's contact list
		// (keyed by hxid), a request already sent (isAdded), or available to add. Unregistered
		// contacts get the invite style instead.
		if (contacts.get(position).isRegistered()) {
			// 已注册用户
			if(AppManager2.getInstance().getContactList().containsKey(contacts.get(position).getHxid())){
				//已添加好友
				// 设置按钮不可见，状态设置为已添加
				holder.inviteButton.setVisibility(View.INVISIBLE);
				// The button is disabled as well as hidden, so a recycled row cannot fire a stale
				// listener.
				holder.inviteButton.setEnabled(false);
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText("已添加");
				holder.nickView.setText(context.getString(R.string.nick, getContact(position).getNick()));
			}else {
				if(contacts.get(position).isAdded()){
					holder.inviteButton.setEnabled(false);
					holder.inviteButton.setVisibility(View.INVISIBLE);
					holder.statusView.setText("等待验证");
					holder.statusView.setVisibility(View.VISIBLE);
				}else {
					holder.statusView.setVisibility(View.GONE);
					holder.nickView.setText(context.getString(R.string.nick, getContact(position).getNick()));
					holder.inviteButton.setButtonColor(context.getResources().getColor(R.color.main_color));
					holder.inviteButton.setVisibility(View.VISIBLE);
					holder.inviteButton.setText("添加");
					holder.inviteButton.setEnabled(true);
					holder.inviteButton.setTextColor(Color.WHITE);
					// The inner classes need a final reference to reach this row's views.
					final ContactHolder holderCopy = holder;
					holder.inviteButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Blocks a request to the current chat user before any thread starts.
							if(getContact(position).getHxid().equals(EMChatManager.getInstance().getCurrentUser())){
								Toast.makeText(context,  "不能添加自己为好友",  Toast.LENGTH_SHORT).show();
								return;
							}
							// The thread only posts to the handler, so the row changes and the
							// addContact call run on the handler's thread; addContact starts its
							// own thread for the network request.
							new Thread(new Runnable() {
							    public void run() {
							    	try {
									    handler.post(new Runnable() {
								            public void run() {
								            	holderCopy.inviteButton.setEnabled(false);
												holderCopy.inviteButton.setVisibility(View.INVISIBLE);
												holderCopy.statusView.setText("等待验证");
												// Marking the model as added makes later binds of
												// this position show the waiting state, even after
												// the row scrolls away and back.
												contacts.get(position).setAdded(true);
												holderCopy.statusView.setVisibility(View.VISIBLE);
												addContact(contacts.get(position).getHxid());
								            }
								        });
									} catch (final Exception e) {
										handler.post(new Runnable() {
								            public void run() {
								            	Toast.makeText(context, e.getMessage(),  Toast.LENGTH_SHORT).show();
								            }
								        });
									}
							     }
							}).start();
						}
					});
					
				}
			}
			
		} else {
			holder.statusView.setVisibility(View.GONE);
			holder.inviteButton.setVisibility(View.VISIBLE);
			holder.inviteButton.setTextColor(context.getResources().getColor(R.color.common_top_bar_blue));
			holder.inviteButton.setText(R.string.invite);
			holder.inviteButton.setButtonColor(context.getResources().getColor(R.color.color_white));
			// Unregistered contacts have no nick, so this text replaces any nick left by a
			// recycled row.
			holder.nickView.setText("还没注册优医比邻");
			holder.inviteButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The invite button only shows a toast; no request is sent.
					Toast.makeText(context, "等待他的加入", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return convertView;
	}

	
	/**
	 * 按排序字母生成分组标题，并记录分组与位置的对应关系
	 */
	 @Override
	    public Object[] getSections() {
		 // Rebuilds both maps on every call. Section 0 is the search header at position 0, and a
		 // new section starts whenever a row's key differs from the last title. Keys A, A, B give
		 // the titles [header, A, B], sectionPositions {0:0, 1:0, 2:2} and positionSections {0:1,
		 // 1:1, 2:2}; the loop overwrites the initial 0→0 entry for position 0. A null key becomes
		 // a title of its own, and while the last title is null no new section starts.
		 sectionPositions = new SparseIntArray();
         positionSections = new SparseIntArray();
         int count = getCount();
         sections = new ArrayList<String>();
         sections.add(getContext().getString(R.string.search_header));
         sectionPositions.put(0, 0);
         positionSections.put(0, 0);
         for (int i = 0; i < count; i++) {
             String letter = getContact(i).getSortKey();
             int section = sections.size() - 1;
             if (sections.get(section) != null && !sections.get(section).equals(letter)) {
                 sections.add(letter);
                 section++;
                 sectionPositions.put(section, i);
             }
             positionSections.put(i, section);
         }
         
         return sections.toArray(new String[sections.size()]);
	    }

	  @Override
	    public int getPositionForSection(int section) {
	        // SparseIntArray.get returns 0 for a missing key, so an unknown section scrolls to the
	        // top.
	        return sectionPositions.get(section);
	    }

	    @Override
	    public int getSectionForPosition(int position) {
	        // An unknown position also yields 0, the search header section.
	        return positionSections.get(position);
	    }
	
	/**
	 * 发送添加好友邀请
	 * 
	 * @param hxid
	 */
	private void addContact(final String hxid) {
		// The dialog is shown on the calling thread before the worker starts, and each outcome
		// dismisses it through the handler.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		String stri = context.getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		new Thread(new Runnable() {
			public void run() {

				try {
					String greeting = context.getResources().getString(R.string.Add_a_friend);
					// A blocking SDK call, which is why it runs on the worker thread.
					EMContactManager.getInstance().addContact(hxid, greeting);
                    // Runs only after the request call returns without an exception; a failure
                    // here also takes the failure path.
                    AppManager2.getInstance().saveContactInvitation(hxid, greeting);
					handler.post(new Runnable() {
						public void run() {
							// The success path checks isShowing first; the failure path dismisses
							// directly.
							if (progressDialog.isShowing())
								progressDialog.dismiss();
							String s1 = context.getResources().getString(R.string.send_successful);
							Toast.makeText(context,  s1,  Toast.LENGTH_SHORT).show();
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = context.getResources().getString(R.string.Request_add_buddy_failure);
							// The failure toast joins the fixed message with the exception's
							// message.
							Toast.makeText(context,
									s2 + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}



	/**
	 * 获取Filter, 用于按条件过滤数据
	 */
	@Override
	public Filter getFilter() {
		// Created once and reused; matching reads allContacts, not the list handed to the
		// constructor.
		if (filter == null) {
			filter = new ContactFilter(contacts);
		}
		return filter;
	}
	
	/**
	 * 重写notifyDataSetChanged，未在过滤时同步完整联系人列表
	 */
	@Override
	public void notifyDataSetChanged() {
		// Any change made to contacts and then announced through this call becomes the new full
		// list. During publishResults, isFiltering skips the copy so the full list is kept.
		super.notifyDataSetChanged();
		if(!isFiltering){//过滤时不更新源数据
			allContacts.clear();
			allContacts.addAll(contacts);
		}
	}
	
	/**
	 * 内部类-定义过滤器类, 用于过滤联系人列表数据
	 */
	protected class ContactFilter extends Filter{
		List<LocalContacts> sourceContacts = null;
		
		public ContactFilter(List<LocalContacts> contacts){
			sourceContacts = contacts;
		}
		
		@Override
		protected synchronized FilterResults performFiltering(CharSequence arg0) {
			FilterResults results = new FilterResults();
			if (sourceContacts == null) {
				sourceContacts = new ArrayList<LocalContacts>();
			}

			String prefix = null;
			// An empty query returns allContacts itself, and publishResults copies the full list
			// back into contacts.
			if (arg0 == null || arg0.length() == 0) {
				//如果搜索框内容为空，就恢复原始数据
				results.values = allContacts;
				results.count = allContacts.size();
				
			} else {
				prefix = arg0.toString();
				final int count = allContacts.size();
				final ArrayList<LocalContacts> newValues = new ArrayList<LocalContacts>();
				for (int i = 0; i < count; i++) {
					final LocalContacts contact = allContacts.get(i);
					String username = contact.getContactName();
					if (username == null){
						//没有姓名时按电话号码匹配
						username = contact.getContatPhone();
					}
					
					// Case-insensitive substring match: the query "li" matches "Li Lei".
					if (username.toUpperCase().contains(prefix.toUpperCase())) {
						// 匹配姓名
						newValues.add(contact);
					} else {
						final String[] words = username.split(" ");
						final int wordCount = words.length;

						// 按空格分词匹配
						for (int k = 0; k < wordCount; k++) {
							if (words[k].toLowerCase().contains(
									prefix.toLowerCase())) {
								newValues.add(contact);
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

		// 刷新列表
		@Override
		protected synchronized void publishResults(CharSequence arg0,
				FilterResults results) {
			// publishResults runs on the UI thread and replaces the contents of contacts in place,
			// so the ListView and the caller's list both see the matches.
			if (results.values != null) {
				contacts.clear();
				contacts.addAll((List) results.values);
			}
			// A query with no matches, such as "zz", leaves contacts empty and calls
			// notifyDataSetInvalidated instead. An empty query with an empty full list ends up
			// here too.
			if (results.count > 0) {
				isFiltering = true;//在通知数据改变时避免更新源数据
				notifyDataSetChanged();
				isFiltering = false;
			} else {
				notifyDataSetInvalidated();
			}

		}
	}
	

	class ContactHolder {
		TextView headerView;
		TextView nameView;
		TextView nickView;
		ImageView avatarView;
		FButton inviteButton;
		TextView statusView;

	}

}
