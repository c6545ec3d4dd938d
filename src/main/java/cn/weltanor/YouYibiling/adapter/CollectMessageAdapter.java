/*
 * Binds collected-message records into one list-row layout, with the record's collect type
 * deciding what the row shows. Type 1 loads an image from the collect-file URL. Type 2 shows only
 * the voice row. Type 3 downloads a video into a per-user local folder and loads it into the image
 * view on the UI thread. Any other type URL-decodes the message text and sets it as a spannable.
 * Every row then gets the sender name, the collect date and a circular avatar.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.domain.CollectMessageInfo;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMCallBack;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.utils.EaseSmileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CollectMessageAdapter extends AdapterCallbacks{

    /**
     * Serves as the Glide context and as the target for posting work back to the UI thread after a
     * download.
     */
    private Activity activity;
    /**
     * Holds the same list object that was passed to the superclass, not a copy.
     */
    private List<CollectMessageInfo> messages;

    public CollectMessageAdapter(List<CollectMessageInfo> data,Activity activity) {
        super(R.layout.item_collect_message,data);
        this.activity = activity;
        messages = data;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // Items arrive as Object, so anything other than a CollectMessageInfo fails here with a
        // ClassCastException.
        renderItem(baseViewHolder, (CollectMessageInfo) item);
    }

    /**
     * Each branch calls setContentVisibility before loading content, so a recycled row that last
     * showed another type is reset first.
     */
    protected void renderItem(final BaseViewHolder holder, CollectMessageInfo item) {
        try {
            switch (item.getCollceType()) {
                case 1:
                    setContentVisibility(holder, item.getCollceType());
                    // The URL is COLLECT_FILE_URL followed directly by the file id;
                    // DiskCacheStrategy.RESULT caches the center-cropped result rather than the
                    // source.
                    Glide.with(activity).load(YouYibilingConstant.COLLECT_FILE_URL+item.getFileId()).
                            diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into((ImageView) holder.getView(R.id.iv_content));
                    break;
                case 2:
                    setContentVisibility(holder, item.getCollceType());
                    break;
                case 3:
                    setContentVisibility(holder, item.getCollceType());
                    // The target path is appDir/<current user id>/<fileId>.mp4, so a file id "abc"
                    // ends up as ".../<usrid>/abc.mp4".
                    String localDir = YouYibilingApplication.appDir + "/" + PreferenceManager.getInstance().getCurrentuserUsrid();
                    final String path = localDir + File.separator + item.getFileId() + ".mp4";
                    AppManager2.getInstance().downloadFile(activity, YouYibilingConstant.COLLECT_FILE_URL+item.getFileId(), path, new EMCallBack() {
                                @Override
                                public void onSuccess() {

                                    // The file is loaded only if it exists after the download
                                    // reports success; otherwise the image view keeps whatever it
                                    // showed before.
                                    final File video = new File(path);
                                    if (path != null && video.exists()) {
                                        // Glide's into() must run on the main thread, so the load
                                        // is posted through runOnUiThread.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // The application context ties this request to the
                                                // application lifecycle rather than the activity's.
                                                Glide.with(activity.getApplicationContext()).load(path).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into((ImageView) holder.getView(R.id.iv_content));
                                            }
                                        });

                                    }
                                    Log.d("ease", "video progress:");
                                }
                                @Override
                                public void onProgress(int progress, String status) {
                                    Log.d("ease", "video progress:" + progress);
                                }
                                @Override
                                public void onError(int code, String message) {
                                    // A download error is only logged, and the row's image view is
                                    // left unchanged.
                                    Log.d("ease", "msg:" + message);
                                }
                            }
                    );
                    break;
                default:
                    setContentVisibility(holder, item.getCollceType());
                    // The stored text is URL-encoded, so "%21" becomes "!" and "+" becomes a space
                    // before the spannable is built.
                    String message = URLDecoder.decode(item.getMsgText(), "UTF-8");
                    Spannable span = EaseSmileUtils.getSmiledText(activity, message);
                    ((TextView) holder.getView(R.id.tv_content)).setText(span, TextView.BufferType.SPANNABLE);
                    break;
            }

            // Title and date are set for every type, after the switch.
            holder.setText(R.id.tv_title, item.getMsgUsrName())
                    .setText(R.id.tv_time, formatDate(item.getCollceTime()));

            // The avatar URL is base_url + "psnPhoto/showImpl/" + sender id.
            // DiskCacheStrategy.NONE means it is fetched again on each bind, with the placeholder
            // shown until it arrives.
            Glide.with(activity).load(EaseConstant.base_url+ "psnPhoto/showImpl/"+ item.getMsgUserId()).
                    diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().placeholder(R.drawable.doc_deault_avatar).transform(new GlideCircleTransform(activity))
                    .into((ImageView) holder.getView(R.id.iv_head));
        } catch (UnsupportedEncodingException e) {

            // Only decode() throws this exception. When it does, the title, date and avatar steps
            // after the switch are skipped for that row.
            e.printStackTrace();
        }
    }

    /**
     * Renders epoch milliseconds as yyyy-MM-dd in the device's default time zone; for example, 0
     * gives "1970-01-01" in a UTC zone.
     */
    private String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return format.format(calendar.getTime());
    }

    /**
     * Every case sets all four views, so no visibility left over from a recycled row survives.
     * Type 1 shows the image, 2 the voice row, 3 the image plus the play icon, and anything else
     * the text only.
     */
    private void setContentVisibility(BaseViewHolder holder, int type){
        switch (type){
            case 1:
                holder.getView(R.id.tv_content).setVisibility(View.GONE);
                holder.getView(R.id.iv_content).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_play).setVisibility(View.GONE);
                holder.getView(R.id.rl_voice).setVisibility(View.GONE);
                break;
            case 2:
                holder.getView(R.id.tv_content).setVisibility(View.GONE);
                holder.getView(R.id.iv_content).setVisibility(View.GONE);
                holder.getView(R.id.iv_play).setVisibility(View.GONE);
                holder.getView(R.id.rl_voice).setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.getView(R.id.tv_content).setVisibility(View.GONE);
                holder.getView(R.id.iv_content).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_play).setVisibility(View.VISIBLE);
                holder.getView(R.id.rl_voice).setVisibility(View.GONE);
                break;
            default:
                holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_content).setVisibility(View.GONE);
                holder.getView(R.id.iv_play).setVisibility(View.GONE);
                holder.getView(R.id.rl_voice).setVisibility(View.GONE);
                break;
        }
    }
}
