/*
 * Lets the user pick a contact and forwards a saved collect item to them as a new chat message.
 * The item arrives as a serialized CollectMessageInfo extra, and its collect type picks the path
 * once a contact is chosen and the confirm dialog is accepted. Types 1, 2 and 3 first download the
 * stored file into a per-user cache directory behind a progress dialog, then build an image, voice
 * or video message. Any other type URL-decodes the saved text into a text message. After a
 * successful send the activity opens ChatActivity for that contact and closes itself.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.CollectMessageInfo;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 转发收藏消息
 */
@ActivityFragmentInject(
		
		contentViewId = R.layout.em_activity_pick_contact_no_checkbox)
public class ForwardCollectMessageActivity extends PickContactNoCheckboxActivity {
	private EaseUser targetUser;
	private CollectMessageInfo collectInfo;
	/**
	 * Set in each media branch before its download starts and read again inside the download
	 * callback, so the callback uses whatever path was last assigned.
	 */
	private String localFilePath;
	private String cacheDir;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		collectInfo=(CollectMessageInfo)getIntent().getSerializableExtra("message");
		// Cache files are kept per signed-in user under rootDir/cache/<user id>, and each download
		// below is saved there as the file id plus an extension matching its type.
		cacheDir=YouYibilingApplication.rootDir+"/cache/"+PreferenceManager.getInstance().getCurrentuserUsrid();
	}
	
	
	@Override
	protected void returnSelectedUser(int position) {
		// The picked contact is kept in a field because the dialog and download callbacks run
		// later and read it from there.
		targetUser = this.contactAdapter.getItem(position);
        new EaseAlertDialog(this, null, getString(R.string.confirm_forward_to,targetUser.getNick()), null, new EaseAlertDialog.AlertDialogUser(){

			@Override
			public void onResult(boolean confirmed, Bundle bundle) {
				if(confirmed){
					if(targetUser!=null){
						try {
							// Closes any open chat screen before a new one is opened for the
							// target; any exception, including a NullPointerException when no
							// instance is set, is swallowed so forwarding carries on.
							ChatActivity.instance.finish();
						} catch (Exception e) {
						}
						
						// Types 1, 2 and 3 take the download-then-send paths for .jpg, .mp3 and
						// .mp4 files; every other value is sent as text.
						switch (collectInfo.getCollceType()) {
						case 1:
							localFilePath = cacheDir + File.separator + collectInfo.getFileId() + ".jpg";
							final ProgressDialog progressDialog = new ProgressDialog(ForwardCollectMessageActivity.this);
							progressDialog.setMessage("正在加载...");
							// Tapping outside can't close the dialog, so it stays until a download
							// or send callback dismisses it.
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();
							
							    // The download URL is the collect file base URL with the file id
							    // appended.
							    AppManager2.getInstance().downloadFile(ForwardCollectMessageActivity.this,YouYibilingConstant.COLLECT_FILE_URL+collectInfo.getFileId(), localFilePath, new EMCallBack() {
									
									@Override
									public void onSuccess() {
										final File file = new File(localFilePath);
										// The image is only sent when the downloaded file is found
										// on disk.
										if(localFilePath!=null&&file.exists()){
										EMMessage imageSendMessage = EMMessage.createImageSendMessage(localFilePath, false,
												targetUser.getUsername());
										ChatMessageUtil.sendMessageWithCallback(imageSendMessage,1,new EMCallBack() {
											
											@Override
											public void onSuccess() {
												if (progressDialog.isShowing()) {
													progressDialog.dismiss();
												}
												
												Intent intent = new Intent(ForwardCollectMessageActivity.this, ChatActivity.class);
												intent.putExtra("userId", targetUser.getUsername());
												intent.putExtra("nick", targetUser.getNickName());
												
												startActivity(intent);
												// Finishing removes the picker, so it is not left
												// under the new chat screen.
												finish();
											}
											
											@Override
											public void onError(int code, String error) {
												// On a failed send only the dialog is closed,
												// leaving the user on the contact list.
												if (progressDialog.isShowing()) {
													progressDialog.dismiss();
												}
												
											}
											
											@Override
											public void onProgress(int progress, String status) {
												
											}
										});
									}
									}
									
									@Override
									public void onProgress(int progress, String status) {
										Log.d("ease", "video progress:" + progress);
									}
									
									@Override
									public void onError(int code, String message) {
										// A download failure is logged and the progress dialog is
										// dismissed.
										Log.d("ease", "msg:" + message);
										if (progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									}
								});
							  
							
							break;
							
						case 2:
							localFilePath = cacheDir + File.separator + collectInfo.getFileId() + ".mp3";
							final ProgressDialog progressDialog3 = new ProgressDialog(ForwardCollectMessageActivity.this);
							progressDialog3.setMessage("正在加载...");
							progressDialog3.setCanceledOnTouchOutside(false);
							progressDialog3.show();
							
							    AppManager2.getInstance().downloadFile(ForwardCollectMessageActivity.this,YouYibilingConstant.COLLECT_FILE_URL+collectInfo.getFileId(), localFilePath, new EMCallBack() {
									
									@Override
									public void onSuccess() {
										final File file = new File(localFilePath);
										if(localFilePath!=null&&file.exists()){
											MediaPlayer mediaPlayer = new MediaPlayer();
											// Stays 0 when the file can't be prepared, so the
											// voice message is then sent with a length of 0.
											int duration=0;
											try {
												mediaPlayer.setDataSource(localFilePath);
												mediaPlayer.prepare();
												duration= mediaPlayer.getDuration();
											} catch (IOException e) {
												e.printStackTrace();
											}
										
										// getDuration reports milliseconds, so dividing by 1000
										// gives whole seconds: a 65400 ms clip is sent as 65.
										EMMessage videoMessage = EMMessage.createVoiceSendMessage(localFilePath, duration/1000,
												targetUser.getUsername());
										ChatMessageUtil.sendMessageWithCallback(videoMessage,1,new EMCallBack() {
											
											@Override
											public void onSuccess() {
												if (progressDialog3.isShowing()) {
													progressDialog3.dismiss();
												}
												
												Intent intent = new Intent(ForwardCollectMessageActivity.this, ChatActivity.class);
												intent.putExtra("userId", targetUser.getUsername());
												intent.putExtra("nick", targetUser.getNickName());
												
												startActivity(intent);
												finish();
											}
											
											@Override
											public void onError(int code, String error) {
												if (progressDialog3.isShowing()) {
													progressDialog3.dismiss();
												}
												
											}
											
											
											@Override
											public void onProgress(int progress, String status) {
												
											}
										});
									}
									}
									
									@Override
									public void onProgress(int progress, String status) {
										Log.d("ease", "video progress:" + progress);
									}
									
									@Override
									public void onError(int code, String message) {
										Log.d("ease", "msg:" + message);
										if (progressDialog3.isShowing()) {
											progressDialog3.dismiss();
										}
									}
								});
							  
							
							break;
							
							
							
						case 3:
							localFilePath = cacheDir + File.separator + collectInfo.getFileId() + ".mp4";
							
							final ProgressDialog progressDialog2 = new ProgressDialog(ForwardCollectMessageActivity.this);
							progressDialog2.setMessage("正在加载...");
							progressDialog2.setCanceledOnTouchOutside(false);
							progressDialog2.show();
							
						AppManager2.getInstance().downloadFile(ForwardCollectMessageActivity.this,
						  YouYibilingConstant.COLLECT_FILE_URL+collectInfo.getFileId(), localFilePath,
						  new EMCallBack() {
								
								@Override
								public void onSuccess() {
									final File file = new File(localFilePath);
									if(localFilePath!=null&&file.exists()){
										MediaPlayer mediaPlayer = new MediaPlayer();
										try {
											mediaPlayer.setDataSource(localFilePath);
											mediaPlayer.prepare();
											// The duration sent is read from the downloaded file
											// when the message is built below.
											mediaPlayer.getDuration();
										} catch (IOException e) {
											e.printStackTrace();
										} 
									
									
									// The thumbnail name carries the current time in milliseconds,
									// so repeated forwards don't write to one file.
									File frame = new File(PathUtil.getInstance().getImagePath(),"thvideo"+System.currentTimeMillis());
									try {
										FileOutputStream fos = new FileOutputStream(frame);
										// A micro-sized frame is taken from the downloaded video
										// and written below as JPEG at quality 50.
										Bitmap b = ThumbnailUtils.createVideoThumbnail(localFilePath, MediaStore.Video.Thumbnails.MICRO_KIND);
										b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
										fos.close();
									} catch (Exception e) {
										// A thumbnail failure is only printed; the message is
										// still built with the frame path.
										e.printStackTrace();
									}
									// The duration is divided by 1000 again to send seconds, and
									// the video path comes from the File checked above.
									EMMessage sendVideoMessage = EMMessage.createVideoSendMessage(file.getAbsolutePath(), frame.getAbsolutePath(), mediaPlayer.getDuration()/1000, targetUser.getUsername());
									ChatMessageUtil.sendMessageWithCallback(sendVideoMessage,1,new EMCallBack() {
										
										@Override
										public void onSuccess() {
											
											if (progressDialog2.isShowing()) {
												progressDialog2.dismiss();
											}
											Intent intent = new Intent(ForwardCollectMessageActivity.this, ChatActivity.class);
											intent.putExtra("userId", targetUser.getUsername());
											intent.putExtra("nick", targetUser.getNickName());
											
											startActivity(intent);
											finish();
										}
										
										@Override
										public void onError(int code, String error) {
											System.out.print(error);
											if (progressDialog2.isShowing()) {
												progressDialog2.dismiss();
											}
										}
										
										@Override
										public void onProgress(int progress, String status) {
											System.out.print(status);
										}
									});
								}
								}
								
								
								@Override
								public void onError(int code, String message) {
									if (progressDialog2.isShowing()) {
										progressDialog2.dismiss();
									}
									
								}

								@Override
								public void onProgress(int progress, String status) {
									
								}
							});
						  
							
							break;
						default:
							  try {
								  // The saved text is URL-decoded as UTF-8 before sending, so
								  // "a%20b" becomes "a b" and a "+" becomes a space.
								  EMMessage txtMessage=EMMessage.createTxtSendMessage(URLDecoder.decode(collectInfo.getMsgText(),"UTF-8"), targetUser.getUsername());
								  ChatMessageUtil.sendMessageWithCallback(txtMessage,1, new EMCallBack() {
										
										@Override
										public void onSuccess() {
											// Text sends show no progress dialog, so success goes
											// straight to the chat screen.
											Intent intent = new Intent(ForwardCollectMessageActivity.this, ChatActivity.class);
											intent.putExtra("userId", targetUser.getUsername());
											intent.putExtra("nick", targetUser.getNickName());
											startActivity(intent);
											finish();
										}
										
										// A failed text send is ignored and the picker stays open.
										@Override
										public void onError(int code, String error) {
											
										}
										
										@Override
										public void onProgress(int progress, String status) {
											
										}
									});
							} catch (UnsupportedEncodingException e) {
								// Only reached if UTF-8 is unsupported; nothing is sent then.
								e.printStackTrace();
							}
							break;
						}
						

					}
					
				}
				
			}
        	
        }, true).show();
	}

}
