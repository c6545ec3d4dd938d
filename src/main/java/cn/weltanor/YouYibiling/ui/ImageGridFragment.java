package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机里的视频，新的在前；点一个就把它的路径（path）和时长（dur，毫秒）交回聊天页
 */
public class ImageGridFragment extends Fragment {

    /**
     * duration is in milliseconds, as MediaStore reports DURATION.
     */
    static class VideoEntity {
        String path;
        int duration;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_grid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The video list is queried once, on the main thread, when the fragment is created; it is
        // not refreshed while the page is open.
        final ArrayAdapter<VideoEntity> adapter = new ArrayAdapter<VideoEntity>(getActivity(), 0, loadVideos()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_image_grid, parent, false);
                }
                VideoEntity video = getItem(position);
                Glide.with(getContext()).load(video.path).placeholder(R.color.grey_background)
                        .into((ImageView) convertView.findViewById(R.id.imageView));
                // Example: 125400 ms gives 125 s and shows "2:05". Minutes are not capped, so 3725
                // s shows "62:05".
                int seconds = video.duration / 1000;
                ((TextView) convertView.findViewById(R.id.chatting_length_iv))
                        .setText(String.format("%d:%02d", seconds / 60, seconds % 60));
                return convertView;
            }
        };
        GridView gridView = (GridView) getView().findViewById(R.id.gridView);
        // Shown when the query returned no rows or a null cursor.
        gridView.setEmptyView(getView().findViewById(R.id.tv_empty));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoEntity video = adapter.getItem(position);
                getActivity().setResult(Activity.RESULT_OK,
                        new Intent().putExtra("path", video.path).putExtra("dur", video.duration));
                getActivity().finish();
            }
        });
    }

    private List<VideoEntity> loadVideos() {
        List<VideoEntity> videos = new ArrayList<VideoEntity>();
        // Projection order matters: column 0 is DATA (the path) and column 1 is DURATION, read by
        // index below. Newest first by DATE_ADDED. A null cursor yields an empty list.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoEntity video = new VideoEntity();
                video.path = cursor.getString(0);
                video.duration = cursor.getInt(1);
                videos.add(video);
            }
            cursor.close();
        }
        return videos;
    }
}
