/*
 * Shows a full-screen, swipeable gallery of photos whose names arrive in the "pictures"
 * string-list extra, opening at the "position" extra. initView builds one page per name through
 * addPage; each page loads the original image and uses the small version as a placeholder
 * thumbnail. The finished list then goes to PhotoPagerAdapter. pageChangeListener keeps
 * currentPosition in step with the visible page, so the save button downloads that page's original
 * image on a background thread and shows the saved path in a toast. A single tap closes the viewer
 * with a fade, and a long press is passed to AppManager2 with the original image URL.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.modules.fabu.util.ActivityStack;
import cn.weltanor.YouYibiling.modules.fabu.zoom.PhotoView;
import cn.weltanor.YouYibiling.modules.fabu.zoom.PhotoViewAttacher;
import cn.weltanor.YouYibiling.modules.fabu.zoom.ViewPagerFixed;
import cn.weltanor.YouYibiling.utils.ImageDownloadTask;
import cn.weltanor.base.yybl.Constant;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.easeui.base.MBaseActivity;

import java.util.ArrayList;

@ActivityFragmentInject(contentViewId = R.layout.activity_view_photo)
public class ViewPhotoActivity extends MBaseActivity {
    private ViewPagerFixed viewPager;
    private int currentPosition = 0;
    private ArrayList<View> pageViews = null;
    private PhotoPagerAdapter adapter;
    private Intent intent;
    private Context context;
    private int position;
    private Button saveButton;

    @Override
    protected void initView() {
        ActivityStack.activities.add(this);
        context = this;
        intent = getIntent();
        // The extra must be present, because the loop below dereferences it. Each entry is a name
        // that is appended to the small and original base URLs.
        final ArrayList<String> pictures = intent.getStringArrayListExtra("pictures");
        viewPager = (ViewPagerFixed) findViewById(R.id.gallery01);
        saveButton =(Button) findViewById(R.id.bt_save);
        viewPager.setOnPageChangeListener(pageChangeListener);
        for (int i = 0; i < pictures.size(); i++) {
            addPage(pictures.get(i));
        }
        // All pages are built before the adapter is created, because the adapter fixes its count
        // from the list size at construction.
        adapter = new PhotoPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
        position = intent.getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the original-size image of the page currently shown, not the thumbnail.
                saveImage(Constant.photo_url_original + pictures.get(currentPosition));

            }
        });
    }

    private void saveImage(String url) {
        // The download runs as a Runnable on a plain thread. Its success callback is posted to the
        // UI thread, where the toast must be shown.
        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(getApplicationContext(), url, new ImageDownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, final String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            Toast.makeText(ViewPhotoActivity.this, "已经保存图片到" + path, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });
        Thread thread = new Thread(imageDownloadTask);
        thread.start();
    }

    private void addPage(final String url) {
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        // Each page is an inflated loading layout wrapping a zoomable PhotoView; the wrapper, not
        // the PhotoView, is what the adapter adds to the pager.
        final PhotoView photoView = new PhotoView(this);
        photoView.setBackgroundColor(0xFF000000);
        photoView.setDrawingCacheEnabled(true);
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_loadding, null);
        // This small-size request serves only as a thumbnail: Glide shows it until the original
        // finishes loading. A failed original shows the grey background color.
        DrawableRequestBuilder<String> thumbnailRequest = Glide
                .with(this)
                .load(Constant.photo_url_small+url );

        Glide.with(this).load( Constant.photo_url_original+url).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(thumbnailRequest)
                .error(R.color.grey_background)
                .into(photoView);

        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Replaces the black background set at construction, leaving the page background
        // transparent.
        photoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        relativeLayout.addView(photoView);
        pageViews.add(relativeLayout);

        photoView.setOnSingleClickListenr(new PhotoViewAttacher.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                AppManager2.getInstance().onImageLongClick(ViewPhotoActivity.this, photoView, Constant.photo_url_original+url);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Serves the prebuilt page wrappers in order. They stay in memory and are re-added to the
     * pager rather than rebuilt, so each image request starts only once, in addPage.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;
        /**
         * Fixed at construction, so later changes to the list are not reflected; zero when the
         * list is null.
         */
        private int count;

        public PhotoPagerAdapter(ArrayList<View> views) {
            this.views = views;
            this.count = views == null ? 0 : views.size();
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPagerFixed) container).removeView(views.get(position % count));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Because getCount returns count, position % count equals position for every page the
            // pager requests. An exception from addView, such as the view still having a parent,
            // is ignored, and the same view is returned so isViewFromObject still matches it.
            try {
                ((ViewPagerFixed) container).addView(views.get(position % count), 0);

            } catch (Exception e) {

            }
            return views.get(position % count);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns true for every key, so no key event reaches default handling. Back closes the
        // viewer without the fade used by a single tap.
        return true;
    }


}
