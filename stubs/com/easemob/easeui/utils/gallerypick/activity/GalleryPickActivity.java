// Stands in for the GalleryPick library's picker screen (kept in com.easemob.easeui.utils.gallerypick): a grid of the device's pictures.
package com.easemob.easeui.utils.gallerypick.activity;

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

import com.easemob.easeui.R;
import com.easemob.easeui.utils.gallerypick.config.GalleryConfig;
import com.easemob.easeui.utils.gallerypick.config.GalleryPick;
import com.easemob.easeui.utils.gallerypick.inter.IHandlerCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of the device's media store, newest first. With one choice a tap returns that
 * picture; with several, taps mark pictures (up to the config's maxSize) and the done button
 * returns them. Back cancels.
 */
public class GalleryPickActivity extends Activity {
    private GalleryConfig config;
    private final ArrayList<String> selected = new ArrayList<String>();
    private Button doneButton;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_pick_activity);
        config = GalleryPick.getInstance().getGalleryConfig();
        selected.addAll(config.getPathList());
        doneButton = (Button) findViewById(R.id.gallery_done);
        doneButton.setVisibility(config.isMultiSelect() ? View.VISIBLE : View.GONE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new ArrayAdapter<String>(this, 0, loadPictures()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView
                        : (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.gallery_pick_item, parent, false);
                config.getImageLoader().displayImage(getContext(), getItem(position), view);
                view.setSelected(selected.contains(getItem(position)));
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.gallery_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                if (!config.isMultiSelect()) {
                    List<String> one = new ArrayList<String>();
                    one.add(path);
                    finishWith(one);
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= config.getMaxSize()) {
                    Toast.makeText(GalleryPickActivity.this, getString(R.string.gallery_max_size, config.getMaxSize()), Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        showCount();
    }

    private List<String> loadPictures() {
        List<String> paths = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    private void showCount() {
        doneButton.setText(getString(R.string.gallery_done, selected.size(), config.getMaxSize()));
    }

    private void finishWith(List<String> paths) {
        IHandlerCallBack callBack = config.getIHandlerCallBack();
        if (callBack != null) {
            callBack.onSuccess(paths);
            callBack.onFinish();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        IHandlerCallBack callBack = config.getIHandlerCallBack();
        if (callBack != null) {
            callBack.onCancel();
            callBack.onFinish();
        }
        super.onBackPressed();
    }
}
