/*
 * Shows doctor records, each a map of string keys to values, with a per-row button that sends a
 * contact request or opens a chat and records a help request. When a doctor's user data has not
 * been fetched, getView starts an AvatarLoadTask on a shared thread pool. The task fetches the
 * data, draws it if the row still shows that doctor, and writes it back into the map. A button
 * click marks the map and runs addContact on a new thread, which posts view changes through
 * handler and calls requestHelp, whose chain reports back on the main thread. The doctor list is
 * static, so every instance and task works on the list given to the latest constructor.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.ChatActivity;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.bean.dto.onroad.HelpResult;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorListAdapter extends BaseAdapter {
	
	/**
	 * Static, so it is shared by all instances and by AvatarLoadTask, and each constructor
	 * replaces it. It must be a mutable list, since rows are removed and reinserted to update
	 * their flags.
	 */
	private static List<Map<String, Object>> doctors;
	private LayoutInflater inflater;
	private Context context;
	private String symptom;
	/**
	 * One pool of ten threads serves all adapters, so avatar lookups beyond ten in flight wait in
	 * its queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(10);
	/**
	 * Bound to the context's main looper, so runnables posted from addContact's worker thread
	 * touch dialogs and views on the UI thread.
	 */
	private Handler handler;
    /**
     * Read once at construction, while requestHelp reads the id again on each call.
     */
    private String currentUserId;

	@Override
	public int getCount() {
		return doctors.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getDoctor(position);
	}

	public Map<String, Object> getDoctor(int position){
		return doctors.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public DoctorListAdapter(Context context,List<Map<String, Object>> doctors,String symptom){
		this.context=context;
		this.doctors=doctors;
		this.symptom=symptom;
		this.inflater=LayoutInflater.from(context);
		this.handler = new Handler(context.getMainLooper());
		this.currentUserId=PreferenceManager.getInstance().getCurrentuserUsrid();
	}
	     
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DoctorViewHolder holder = null;
		Map<String, Object> doctor = null;
		if(convertView==null){
			holder = new DoctorViewHolder();
			convertView = inflater.inflate(R.layout.doctor_listitem, null);
			holder.avatarView = (ImageView)convertView.findViewById(R.id.iv_avatar);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			holder.signedView = (TextView)convertView.findViewById(R.id.tv_signed);
			holder.positionView = (TextView)convertView.findViewById(R.id.tv_position);
			holder.scoreView = (TextView)convertView.findViewById(R.id.tv_score);
			holder.typeView = (TextView)convertView.findViewById(R.id.tv_type);
			holder.goodAtView = (TextView)convertView.findViewById(R.id.tv_goodat);
			holder.profView = (TextView)convertView.findViewById(R.id.tv_prof);
			holder.sexView = (ImageView)convertView.findViewById(R.id.iv_sex);
			holder.actionButton = (FButton)convertView.findViewById(R.id.button);
			// The holder is the button's click listener, so it needs the row's current position,
			// which setPosition refreshes on every bind.
			holder.actionButton.setOnClickListener(holder);
			convertView.setTag(holder);
		}else{
			holder = (DoctorViewHolder) convertView.getTag();
		}
		// Each map must hold the keys read below with the types cast to. prof must be a non-null
		// String, isGetuserData and clickStatus Booleans, signed and distance Integers and score a
		// Float, with isFriend also required once clickStatus is true. A missing key throws on the
		// cast or unboxing.
		doctor = doctors.get(position);
		// AvatarLoadTask compares against this tag to tell whether the recycled row still shows
		// the same doctor.
		holder.nameView.setTag(doctor.get("doctorId"));
		if (TextUtils.isEmpty(((CharSequence) doctor.get("goodat")))) {
			holder.goodAtView.setText("擅长：医生太忙了，还没来得及写…");
		} else {
			holder.goodAtView.setText("擅长："+(String) doctor.get("goodat"));
		}
		
		String prof = (String)doctor.get("prof");
		// prof is trimmed first, so a blank string also falls back to the default title.
		if(!TextUtils.isEmpty(prof.trim())){
			holder.profView.setText(prof.trim());
		}else{
			holder.profView.setText("主治医师");
		}
		
		// True once AvatarLoadTask has stored name, sex and an avatar path in the map. The row is
		// then drawn straight from the map with no lookup.
		if((Boolean) doctor.get("isGetuserData")){
			holder.nameView.setText((CharSequence)doctor.get("name"));
			// Only the string "0" picks the male icon.
			if(doctor.get("sex").equals("0")){
				holder.sexView.setBackgroundResource(R.drawable.ic_sex_man);
			}else{
				holder.sexView.setBackgroundResource(R.drawable.ic_sex_woman);
			}
			// When written by AvatarLoadTask, photoId holds a full path rather than a bare id. The
			// disk cache is turned off for this image.
			Glide.with(context).load((String)doctor.get("photoId")).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.shape_head_circle_default)
					.transform(new Transformation[]{new GlideCircleTransform(context)}).into(holder.avatarView);
		}else{
			// The context must be an Activity, or this cast throws. The task holds views of this
			// convertView and draws into them only if the row is still bound to the same
			// doctor when it finishes.
			new AvatarLoadTask((Activity)context, position, (String)doctor.get("doctorId"),
					convertView, (String)doctor.get("photoId"),(Integer)doctor.get("publicFlag"))
					.executeOnExecutor(executor, (String)doctor.get("doctorId"));
		}
		
		// An empty type hides the view so it takes no space.
		if(!TextUtils.isEmpty((CharSequence)doctor.get("type"))){
			holder.typeView.setVisibility(View.VISIBLE);
			holder.typeView.setText((CharSequence)doctor.get("type"));
		}else{
			holder.typeView.setVisibility(View.GONE);
			holder.typeView.setText("");
		}
		// Only the value 1 counts as verified.
		if(((Integer)doctor.get("signed"))==1){
			holder.signedView.setText("已认证");
			holder.signedView.setTextColor(context.getResources().getColor(R.color.btn_blue_normal));
			holder.signedView.setBackgroundResource(R.drawable.shape_auth_yes);
		}else{
			holder.signedView.setText("未认证");
			holder.signedView.setTextColor(context.getResources().getColor(R.color.text_grey));
			holder.signedView.setBackgroundResource(R.drawable.shape_auth_no);
		}
		
		int distance = (Integer)doctor.get("distance");
		// distance is in metres. -1 means still locating, and above 6,000,000 shows dashes. Above
		// 1000 shows whole kilometres by integer division, so 2500 gives 2km. 500 to 999 shows
		// metres, and below 500 shows a fixed label. Exactly 1000 matches no branch, so the view
		// keeps its previous text.
		if(distance == -1){
			holder.positionView.setText("探测中...");
		}else if(distance > 6000000){
			holder.positionView.setText("--");
		}else if(distance > 1000){
			holder.positionView.setText(distance/1000+"km");
		}else if(distance < 1000&&distance >=500){
			holder.positionView.setText(distance + "m");
		}else if(distance < 500){
			holder.positionView.setText("小于500m");
		}
		
		// The float score is truncated, so 87.9 shows as 87. A score of 0 shows as 90, and so does
		// 0.5, since it truncates to 0.
		int score  = ((Float)doctor.get("score")).intValue();
		if(score == 0){
			score = 90;
		}
		holder.scoreView.setText("总评 " + String.valueOf(score));
		
		holder.setPosition(position);
		// A row not yet clicked gets status 0. A clicked row gets 1 if it is a friend and 2
		// otherwise.
		if((Boolean) doctors.get(position).get("clickStatus")){
			if((Boolean)doctors.get(position).get("isFriend")){
				updateActionButton(holder.actionButton,1);
			}else{
				updateActionButton(holder.actionButton,2);
			}
		}else{
			updateActionButton(holder.actionButton,0);
		}
		
		return convertView;
	}
	
	/**
	 * Does its work on a new thread and posts view changes through handler. It resolves the doctor
	 * id to a chat id, thirdId, then takes one of three paths. The current user gets an alert. An
	 * existing, non-blacklisted contact gets a help request and then a chat. Anyone else gets a
	 * contact request plus a help request. view is the row's action button and position its row,
	 * both fixed at click time.
	 */
	public void addContact(final String doctorId,final View view,final int position) {
			  
			  final ProgressDialog dialog = new ProgressDialog(context);
			  String stri = context.getResources().getString(R.string.Is_sending_a_request);
			  dialog.setMessage(stri);
			  dialog.setCanceledOnTouchOutside(false);
			  Log.e("doctorList", "the codder has been clicked");
			  new Thread(new Runnable() {
			   public void run() {
			    try {
			    	    String userInfo = YouYibilingConstant.GetUsrInfo(doctorId);
					    // If the lookup yields no user, getThirdId throws and the outer catch
					    // shows the failure toast.
					    final String thirdId = new Gson().fromJson(userInfo, GenernalUser.class).getThirdId(); 
			    	   
			    	   // Asking oneself for help is refused with an alert.
			    	   if(EMChatManager.getInstance().getCurrentUser().equals(thirdId)){
			     		  handler.post(new Runnable() {
			     		         public void run() {
			     		          new EaseAlertDialog(context, R.string.not_add_myself).show();
			     		         }
			     		        });
			     		  return;
			     		 }
			     		
			     		 // An existing contact skips the contact request. A blacklisted contact
			     		 // gets no dialog and no toast, since the method just returns.
			     		 if(AppManager2.getInstance().getContactList().containsKey(thirdId)){
			     		     if(!EMContactManager.getInstance().getBlackListUsernames().contains(thirdId)){
			     		    	PreferenceManager.getInstance().getCurrentuserType();
			     		    	PreferenceManager.getInstance().getCurrentuserUsrid();
			     		    	
			     		    	handler.post(new Runnable() {
			     		          public void run() {
			     		           dialog.setMessage("加载中...");
			     		           dialog.show();
			     		          }
			     		    });
			     		    	
			     				// requestHelp delivers its callbacks on the main thread, so the
			     				// dismiss, activity start and toast below run there.
			     				requestHelp(doctorId,new EMValueCallBack<HelpResult>() {
			     					@Override
			     					public void onSuccess(HelpResult result) {
			     						dialog.dismiss();
										Intent intent = new Intent(context,
												ChatActivity.class);
										intent.putExtra("userId",
												thirdId);
										context.startActivity(intent);
										
										// Marks the row as a friend and sets its button to status
										// 1, so later binds draw it the same way.
										handler.post(new Runnable() {
											@Override
											public void run() {
												setFriendStatus(position, true);
												updateActionButton(view, 1);
											}
										});
										
										// The symptom given to the constructor becomes the first
										// chat message, but only when it is non-empty.
										if (symptom != null && !symptom.equals("")) {
											sendSymptomMessage(thirdId, symptom);
										}
			     					}

			     					@Override
			     					public void onError(int error, String sCallBack) {
			     						dialog.dismiss();
			     						Toast.makeText(context, context.getResources().getString(R.string.Request_add_buddy_failure), Toast.LENGTH_SHORT).show();
			     					}
			     				});
			     		     }
			     		     // Both contact branches return here, so the contact request below
			     		     // runs only for doctors not in the contact list.
			     		     return;
			     		}
			     		
			     		handler.post(new Runnable() {
			     	         public void run() {
			     	         dialog.show();
			     	         }
			     	        });
			    	   
			     		PreferenceManager.getInstance().getCurrentuserType();
			     		String s = context.getResources().getString(R.string.Add_a_friend);

			     		try {
			     			// Sends the request with a fixed greeting and records it locally. On
			     			// success the row becomes status 2, waiting for acceptance.
			     			EMContactManager.getInstance().addContact(thirdId,s);
			     			AppManager2.getInstance().saveContactRequest(thirdId,s);
			     			handler.post(new Runnable() {
			     		         public void run() {
			     		         dialog.dismiss();
			     		         String s1 = context.getResources().getString(R.string.send_successful);
			     		         Toast.makeText(context, s1, Toast.LENGTH_SHORT).show();
			     		         setFriendStatus(position, false);
			     		         updateActionButton(view, 2);
			     		         }
			     		        });
			     		} catch (EaseMobException e) {
			     		 // A failed request shows the failure toast and returns before any help
			     		 // request is made.
			     		 e.printStackTrace();
			     		 handler.post(new Runnable() {
			     		         public void run() {
			     		         dialog.dismiss();
			     		         Toast.makeText(context, context.getResources().getString(R.string.Request_add_buddy_failure), Toast.LENGTH_SHORT).show();
			     		         }
			     		        });
			     		 return;
			     		}
			     		
			     		// The help request is recorded after the contact request is sent, and its
			     		// outcome is ignored.
			     		requestHelp(doctorId,new EMValueCallBack<HelpResult>() {
				         @Override
				         public void onSuccess(HelpResult result) {
				          
				         }

				         @Override
				         public void onError(int error, String sCallBack) {
				          
				         }
				        });
			   } catch (final Exception e) {
			    // Any other exception, including a failed user lookup, ends in the same failure
			    // toast with a contact-error suffix.
			    handler.post(new Runnable() {
			     public void run() {
			      dialog.dismiss();
			      String s2 = context.getResources().getString(R.string.Request_add_buddy_failure);
			      Toast.makeText(context, s2 + ":" +  "联系人错误", Toast.LENGTH_SHORT).show();
			     }
			    });
			   }
			  }
			 }).start();
	}
	
	/**
	 * Calls onSuccess only when result.isSuccess() is true. An unsuccessful result gets onError
	 * instead.
	 */
	private void requestHelp(String doctorId,final EMValueCallBack<HelpResult> callback){
		// Read fresh on each call, so a user change after construction is picked up.
		String currentUserId=PreferenceManager.getInstance().getCurrentuserUsrid();
		// The save runs on the io scheduler, and its result is delivered on the Android main
		// thread.
		YouYibilingFactory.getYYBLSingeleton().saveHelpMy(null, currentUserId, doctorId)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer() {
			
			@Override
			public void onNext(Object object) {
				HelpResult result = (HelpResult)object;
				handleHelpResult(result);
			}
			
			@Override
			public void onCompleted() {
			}
			
			@Override
			public void onError(Throwable e) {
				// A failed call reports code 0 with the exception's message.
				callback.onError(0, e.getMessage());
			}
			
			public void handleHelpResult(HelpResult result){
				if(result.isSuccess()){
					callback.onSuccess(result);
				}else{
					callback.onError(0, "");
				}
			}
		});
	}
	
	private void sendSymptomMessage(String toChatUsername,String message) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // The symptom is prefixed with a fixed greeting text.
        TextMessageBody message2 = new TextMessageBody("医生，我的症状是"+message);
        emMessage.addBody(message2);
        emMessage.setReceipt(toChatUsername);
        // Added to the local conversation before sending, so it appears in the chat at once. The
        // send's outcome is ignored.
        conversation.addMessage(emMessage);
        
        EMChatManager.getInstance().sendMessage(emMessage, new EMCallBack(){

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
        	
        });
	}
	
	/**
	 * Serves both as the row's cache of child views and as the action button's click listener.
	 */
	private class DoctorViewHolder implements View.OnClickListener{
		
		private ImageView avatarView;
		private TextView  nameView;
		private TextView  signedView;
		private TextView  positionView;
		private TextView  scoreView;
		private TextView  typeView;
		private ImageView sexView;
		private FButton actionButton;
		private TextView  goodAtView;
		private TextView  profView;
		private int position;
		
		public void setPosition(int position){
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			// Sets clickStatus by removing and reinserting the map at the same index, then starts
			// addContact with the clicked button. The button's text changes only when addContact
			// posts a result.
			Map<String, Object> doctor = doctors.remove(position);
			doctor.put("clickStatus", true);
			doctors.add(position, doctor);
			addContact((String)doctors.get(position).get("doctorId"), v, position);
		}
	}
	
	/**
	 * Static, so it holds no reference to the adapter, and it keeps the activity only through a
	 * weak reference. It holds views found in the convertView itself, which may be rebound to
	 * another doctor before the task finishes.
	 */
	static class AvatarLoadTask extends AsyncTask<String, String, Object>{
		private WeakReference<Activity> activityRef;
		private ImageView avatarView;
		private ImageView sexView;
		private TextView  nameView;
		private int position;
		String photoId;
		String doctorId;
		int publicFlag;
		
		private AvatarLoadTask(Activity activity,int position,String doctorId,View convertView,String photoId,int publicFlag) {
			avatarView = (ImageView)convertView.findViewById(R.id.iv_avatar);
			sexView = (ImageView)convertView.findViewById(R.id.iv_sex);
			nameView = (TextView)convertView.findViewById(R.id.tv_name);
			this.photoId=photoId;
			this.publicFlag = publicFlag;
			this.doctorId=doctorId;
			this.position=position;
			activityRef = new WeakReference<Activity>(activity);
		}
		
		@Override
		protected GenernalUser doInBackground(String... params) {
			// Runs on a thread of the shared executor.
			return loadUser(params);
		}

		/**
		 * Runs on the main thread with the loaded user, which may be null.
		 */
		@Override
		protected void onPostExecute(Object object) {
			GenernalUser user=(GenernalUser) object;
			showUser(user);
		}
		
		protected GenernalUser loadUser(String... params){
			String userInfo = null;
			try {
				// On IOException userInfo stays null, Gson then returns null, and showUser takes
				// its fallback branch.
				userInfo = YouYibilingConstant.GetUsrInfo(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		    Gson gson = new Gson();
		    GenernalUser gUser = gson.fromJson(userInfo, GenernalUser.class);
			return gUser;
		}
		
		protected void showUser(GenernalUser user){
			Activity activity = activityRef.get();
			// Compares the task's doctor with the tag set in getView. If the row now shows another
			// doctor, nothing is drawn.
			boolean sameRow = doctorId != null && doctorId.equals(nameView.getTag());
			if (user != null && activity != null && sameRow) {
				nameView.setText(user.getUsrName());
				// A null sex leaves the icon as the recycled row had it.
				if ("0".equals(user.getUseSex())) {
					sexView.setBackgroundResource(R.drawable.ic_sex_man);
				} else if (user.getUseSex() != null) {
					sexView.setBackgroundResource(R.drawable.ic_sex_woman);
				}
			    
				String path = null;
				// With publicFlag 0 or 1, the image loads by doctorId and path comes from photoId
				// when photoId is set. Without one, both come from the fetched user. Any other
				// flag loads by the user's id and stores that same URL as path. path is what
				// getView loads once isGetuserData is true.
				if (publicFlag == 0 || publicFlag == 1) {
					if(photoId != null && !photoId.equals("")){
						path = YouYibilingConstant.DOWNLOAD_PHOTO + photoId;
						Glide.with(activity)
						.load(EaseConstant.base_url + "psnPhoto/showImpl/" + doctorId).centerCrop()
						.placeholder(R.drawable.shape_head_circle_default).diskCacheStrategy(DiskCacheStrategy.NONE)
						.transform(new Transformation[]{new GlideCircleTransform(activity)}).into(avatarView);
					}else {
						path = YouYibilingConstant.DOWNLOAD_PHOTO + user.getPhotoId();
						Glide.with(activity)
								.load(EaseConstant.base_url + "psnPhoto/showImpl/"
										+ user.getId()).centerCrop()
								.placeholder(R.drawable.shape_head_circle_default).diskCacheStrategy(DiskCacheStrategy.NONE)
								.transform(new Transformation[]{new GlideCircleTransform(activity)}).into(avatarView);
					}
				}else {
					path = EaseConstant.base_url + "psnPhoto/showImpl/"
							+ user.getId();
					Glide.with(activity)
							.load(EaseConstant.base_url + "psnPhoto/showImpl/"
									+ user.getId()).centerCrop()
							.placeholder(R.drawable.shape_head_circle_default).diskCacheStrategy(DiskCacheStrategy.NONE)
							.transform(new Transformation[]{new GlideCircleTransform(activity)}).into(avatarView);
					
				}
				// Caches the result in the row so later binds skip the lookup. This uses the
				// position captured when the task started, and is skipped if that position now
				// holds another doctor.
				if (position < doctors.size() && doctorId.equals(doctors.get(position).get("doctorId"))) {
				Map<String, Object> doctor = doctors.remove(position);
				doctor.put("isGetuserData", true);
				doctor.put("name", user.getUsrName());
				doctor.put("sex", user.getUseSex());
				doctor.put("photoId", path);
				doctors.add(position, doctor);
				}
			} else if (sameRow) {
				avatarView.setImageResource(R.drawable.doc_deault_avatar);
				Log.e("DoctorListAdapter", "the list item is null");
			}
		}
	}
	
	/**
	 * Statuses 1 and 2 draw a white button with main-colour text. Any other value draws the
	 * reverse, the ready-to-click look.
	 */
	private void updateActionButton(View v,int status) {
		FButton button = (FButton)v;
		if(1 == status){
			button.setButtonColor(Color.parseColor("#FFFFFF"));
			button.setTextColor(AppCompatResources.getColorStateList(context, R.color.background_main).getDefaultColor());
			button.setText("已求助");
		}else if(2 == status){
			button.setButtonColor(Color.parseColor("#FFFFFF"));
			button.setTextColor(AppCompatResources.getColorStateList(context, R.color.background_main).getDefaultColor());
			button.setText("等待验证");
		}else{
			button.setButtonColor(AppCompatResources.getColorStateList(context, R.color.background_main).getDefaultColor());
			button.setTextColor(Color.parseColor("#FFFFFF"));
			button.setText("求助");
		}
	}
	
	/**
	 * Replaces isFriend by removing and reinserting the map at position, which must still be in
	 * range. Callers reach it through handler on the main thread.
	 */
	private void setFriendStatus(int position,boolean isFriend){
		Map<String, Object> doctor = doctors.remove(position);
		doctor.put("isFriend", isFriend);
		doctors.add(position, doctor);
	}
}
