/*
 * Binds group-message history entries to rows of the item_histoty_mass layout, one row per
 * GroupMsgHistoryInfo. convert casts each item and hands it to bindMessage, which switches on the
 * message type. Type 2 sets up a voice row that plays on demand, type 3 loads an image with Glide,
 * and every other value is shown as URL-decoded text with emoji spans. showContentByType picks
 * which of the text, image and voice views is visible, and formatTime renders the stored time as a
 * date.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;
import cn.weltanor.YouYibiling.widget.MySeekBar;
import cn.weltanor.base.yybl.domain.GroupMsgHistoryInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.easeui.utils.EaseSmileUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unchecked")
public class HistoryMassAdapter extends AdapterCallbacks {
    private Activity activity;
    private List<GroupMsgHistoryInfo> historyList;

    public HistoryMassAdapter(List<GroupMsgHistoryInfo> historyList, Activity activity) {
        super(R.layout.item_histoty_mass, historyList);
        this.activity = activity;
        this.historyList = historyList;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindMessage(holder, (GroupMsgHistoryInfo) item);
    }

    /**
     * Fills the type-specific content first, then the row's count (the length of the
     * getMsgThirdIds array), the user names and the formatted time. Everything sits in one try
     * because URLDecoder.decode declares the checked UnsupportedEncodingException.
     */
    protected void bindMessage(final BaseViewHolder holder, final GroupMsgHistoryInfo item){
        try {
            switch (item.getType()) {
                // Although it is written first, default runs only when the type is neither 2 nor
                // 3, so type 1 and any unknown type are shown as text.
                default:
                    showContentByType(holder, item.getType());
                    // Decoding as UTF-8 turns, for example, "a+b%21" into "a b!" before
                    // EaseSmileUtils turns emoji codes into image spans.
                    String message = URLDecoder.decode(item.getMsgText(), "UTF-8");
                    Spannable span = EaseSmileUtils.getSmiledText(activity, message);
                    ((TextView) holder.getView(R.id.tv_content)).setText(span, TextView.BufferType.SPANNABLE);
                    break;
                // Voice message: the player is created only when the play button is clicked,
                // so nothing plays until then.
                case 2:
                    showContentByType(holder, item.getType());
                    final MySeekBar seekBar = (MySeekBar) holder.getView(R.id.seekbar);
                    // The seek bar is hidden and the play button shown on every bind, because row
                    // views are reused and an earlier voice row may have left the bar visible.
                    seekBar.setVisibility(View.GONE);
                    (holder.getView(R.id.bofang)).setVisibility(View.VISIBLE);
                    (holder.getView(R.id.bofang)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            seekBar.setVisibility(View.VISIBLE);
                            (holder.getView(R.id.bofang)).setVisibility(View.GONE);
                            // onClick already runs on the UI thread, so runOnUiThread runs this
                            // Runnable at once. prepare() is synchronous, so the duration is known
                            // before setMax is called.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final MediaPlayer mediaPlayer = new MediaPlayer();
                                    try {
                                        // Each click creates its own player, so setDataSource is
                                        // called only once per player.
                                        mediaPlayer.setDataSource(item.getFilepath());
                                        mediaPlayer.prepare();
                                        mediaPlayer.start();
                                        int max = mediaPlayer.getDuration();
                                        // Max and progress are both in milliseconds, so a 4000 ms
                                        // clip at position 1000 shows the bar a quarter full.
                                        seekBar.setMax(max);
                                        final Timer timer = new Timer();
                                        // The task runs on the Timer's own background thread. Once
                                        // the player is no longer playing, including when the clip
                                        // reaches its end, the task cancels its timer and releases
                                        // the player.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                int plasense = mediaPlayer.getCurrentPosition();
                                                if (!mediaPlayer.isPlaying()) {
                                                    timer.cancel();
                                                    mediaPlayer.release();
                                                } else {
                                                    seekBar.setProgress(plasense);
                                                }
                                            }
                                        }, 0, 10);// 0:立刻开始；10:每10ms执行一次
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // The player is released here because a failed open or
                                        // prepare means no timer was started to release it.
                                        mediaPlayer.release();
                                    }
                                }
                            });
                        }
                    });
                    break;
                case 3:
                    showContentByType(holder, item.getType());
                    // RESULT caches the transformed, center-cropped image on disk rather than the
                    // original source.
                    Glide.with(activity).load(item.getFilepath())
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop()
                            .into((ImageView) holder.getView(R.id.iv_content));
                    break;
            }

            ((TextView)holder.getView(R.id.tv_number)).setText(item.getMsgThirdIds().length+"");
            ((TextView)holder.getView(R.id.tv_name)).setText(item.getMsgUsrNames());
            holder.setText(R.id.tv_time, formatTime(item.getCollceTime()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts epoch milliseconds to yyyy-MM-dd in the device's default time zone and locale,
     * dropping the time of day.
     */
    private String formatTime(long collceTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(collceTime);
        return format.format(calendar.getTime());
    }

    /**
     * Each case sets all three views explicitly because row views are reused. Case 1 and default
     * give the same result: only tv_content is shown.
     */
    private void showContentByType(BaseViewHolder holder, int type){
        switch (type){
            case 1:
                (holder.getView(R.id.tv_content)).setVisibility(View.VISIBLE);
                (holder.getView(R.id.iv_content)).setVisibility(View.GONE);
                (holder.getView(R.id.rl_voice)).setVisibility(View.GONE);
                break;
            case 2:
                (holder.getView(R.id.tv_content)).setVisibility(View.GONE);
                (holder.getView(R.id.iv_content)).setVisibility(View.GONE);
                (holder.getView(R.id.rl_voice)).setVisibility(View.VISIBLE);
                break;
            case 3:
                (holder.getView(R.id.tv_content)).setVisibility(View.GONE);
                (holder.getView(R.id.iv_content)).setVisibility(View.VISIBLE);
                (holder.getView(R.id.rl_voice)).setVisibility(View.GONE);
                break;
            default:
                (holder.getView(R.id.tv_content)).setVisibility(View.VISIBLE);
                (holder.getView(R.id.iv_content)).setVisibility(View.GONE);
                (holder.getView(R.id.rl_voice)).setVisibility(View.GONE);
                break;
        }
    }
}
