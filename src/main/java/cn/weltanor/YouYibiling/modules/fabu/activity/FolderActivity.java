package cn.weltanor.YouYibiling.modules.fabu.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.BoolHolder;
import cn.weltanor.YouYibiling.modules.fabu.util.ActivityStack;
import cn.weltanor.YouYibiling.ui.PublicActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 从手机相册选图：列出媒体库里的图片（新的在前），点一下加入或移出发帖的已选图片
 * （PublicActivity.selectedPaths，最多 ActivityStack.maxImageCount 张），完成后通知发帖页刷新
 */
public class FolderActivity extends Activity {

    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_pick_activity);
        // Kept in the shared list until onDestroy removes it.
        ActivityStack.activities.add(this);
        doneButton = (Button) findViewById(R.id.gallery_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedPaths has already been changed in place; this only tells the post page
                // to refresh.
                EventBus.getDefault().post(new BoolHolder(true));
                finish();
            }
        });
        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without posting the event, but picks made here stay in selectedPaths.
                finish();
            }
        });
        // Pictures are read once, in onCreate. Images added while the page is open do not appear.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 0, loadPictures()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is reused, so the selected state is set on every bind to keep
                // recycled cells from showing an old mark.
                ImageView view = convertView != null ? (ImageView) convertView
                        : (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.gallery_pick_item, parent, false);
                Glide.with(FolderActivity.this).load(getItem(position)).into(view);
                view.setSelected(PublicActivity.selectedPaths.contains(getItem(position)));
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.gallery_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                // Removing always works, even at the limit; only adding checks maxImageCount.
                if (PublicActivity.selectedPaths.contains(path)) {
                    PublicActivity.selectedPaths.remove(path);
                } else if (PublicActivity.selectedPaths.size() >= ActivityStack.maxImageCount) {
                    Toast.makeText(FolderActivity.this, getString(R.string.gallery_max_size, ActivityStack.maxImageCount), Toast.LENGTH_SHORT).show();
                } else {
                    PublicActivity.selectedPaths.add(path);
                }
                // The whole grid is redrawn so the tapped cell shows its new selected state.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        showCount();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.activities.remove(this);
        super.onDestroy();
    }

    private List<String> loadPictures() {
        List<String> paths = new ArrayList<String>();
        // Newest first by DATE_ADDED. A null cursor gives an empty grid.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column requested.
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    private void showCount() {
        // Shows count and limit together, e.g. 3 of 18.
        doneButton.setText(getString(R.string.gallery_done, PublicActivity.selectedPaths.size(), ActivityStack.maxImageCount));
    }
}
