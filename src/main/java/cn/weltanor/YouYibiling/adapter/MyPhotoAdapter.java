/*
 * Renders one row per PhotoRow, made of a date header and a nested MyListView of that date's
 * posts, where tapping a post opens PostDetailActivity. convert casts the untyped item and hands
 * it to fillView. fillView picks the header form by comparing the row's date_time with today's
 * date, then builds a fresh PostAdapter over the row's post list. The activity passed in is used
 * by the nested adapter, the click handler and the detail Intent. extractMonth and extractDay
 * expect date_time to be hyphen-separated, with month and day in the second and third fields.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;
import cn.weltanor.YouYibiling.ui.PostDetailActivity;
import cn.weltanor.YouYibiling.widget.MyListView;
import cn.weltanor.base.yybl.bean.dto.onroad.PhotoRow;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyPhotoAdapter extends AdapterCallbacks {
    private Activity activity;
    private List<PhotoRow> photoRows;

    public MyPhotoAdapter(List<PhotoRow> photoRows, Activity activity) {
        super(R.layout.item_my_photo, photoRows);
        this.activity = activity;
        this.photoRows = photoRows;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Object item) {
        fillView(viewHolder, (PhotoRow) item);
    }

    protected void fillView(BaseViewHolder viewHolder, final PhotoRow row) {
        List<Post> posts;
        posts = row.getData();
        String dateTime = row.getDate_time();

        TextView tv_month = (TextView) viewHolder.getView(R.id.tv_month);
        TextView tv_day = (TextView) viewHolder.getView(R.id.tv_day);

        // Matches when date_time contains today's date formatted as yyyy-MM-dd in the device's
        // default time zone, so a trailing time part does not prevent the match.
        boolean b = dateTime.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        if (b) {
            // For today's rows both header views start hidden; only the day view can be shown
            // again below.
            tv_month.setVisibility(View.INVISIBLE);
            tv_day.setVisibility(View.INVISIBLE);

            //第一条帖子不属于当前用户时才显示“今天”
            if (!row.getData().get(0).getUsrId().equals(PreferenceManager.getInstance().getCurrentuserUsrid())) {
                tv_day.setVisibility(View.VISIBLE);
                tv_day.setText("今天");
            }
        } else {
            tv_month.setVisibility(View.VISIBLE);
            tv_day.setVisibility(View.VISIBLE);

            // Non-today rows show the month field with a 月 suffix and the day field as is, so any
            // zero padding in date_time is kept.
            tv_month.setText(extractMonth(dateTime) + "月");
            tv_day.setText(extractDay(dateTime));
        }

        MyListView lv_sub_photos = (MyListView) viewHolder.getView(R.id.lv_sub_photos);
        // A new PostAdapter is built on every bind, so a reused row view shows this row's posts
        // and not those of its earlier item.
        lv_sub_photos.setAdapter(new PostAdapter(activity, posts));
        lv_sub_photos.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_sub_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list given to PostAdapter; row is final so the
                // anonymous listener can capture it.
                Post post = row.getData().get(position);

                Bundle bundle = new Bundle();
                Intent intent = new Intent(activity, PostDetailActivity.class);
                // putSerializable requires Post to be Serializable; the post travels in the
                // Intent's extras under the key "post".
                bundle.putSerializable("post", post);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Returns the second hyphen-separated field; with no hyphen in dateTime the array has one
     * element and this throws ArrayIndexOutOfBoundsException.
     */
    private String extractMonth(String dateTime) {
        String[] array = dateTime.split("-");
        return array[1];
    }


    /**
     * Only hyphens split, so the third field keeps everything after the day, including any time
     * part.
     */
    private String extractDay(String dateTime) {
        String[] array = dateTime.split("-");
        return array[2];
    }
}
