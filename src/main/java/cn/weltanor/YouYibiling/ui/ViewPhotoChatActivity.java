/*
 * Shows a full-screen, swipeable gallery of chat image messages passed as ImageMessageBody objects
 * in the "imglist" extra, opening at the "pos" extra. initView picks one URL per message and
 * builds a page for it through addPage; it uses the remote URL unless that is null or the text
 * "null". ChatPhotoPagerAdapter then serves those prebuilt pages. currentPosition starts at the
 * opening page and follows swipes through pageChangeListener, so the save button, using the same
 * URL choice, downloads the visible image on a background thread. A single tap closes the viewer
 * with a fade, and a long press passes that page's URL to AppManager2.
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
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.chat.ImageMessageBody;
import com.easemob.easeui.base.MBaseActivity;

import java.util.ArrayList;

@ActivityFragmentInject(contentViewId = R.layout.activity_view_photo)
public class ViewPhotoChatActivity extends MBaseActivity {
    private ViewPagerFixed viewPager;
    private int currentPosition = 0;
    private ArrayList<View> pageViews = null;
    private ChatPhotoPagerAdapter adapter;
    private Intent intent;
    private Context context;
    private int position;
    private Button saveButton;
    private ArrayList<Bitmap> bitmaps;

    @Override
    protected void initView() {
        ActivityStack.activities.add(this);
        context = this;
        intent = getIntent();
        // Must be present, because both the loop and the save handler index into this list; its
        // order matches the page order.
        final ArrayList<ImageMessageBody> messages = intent.getParcelableArrayListExtra("imglist");
        viewPager = (ViewPagerFixed) findViewById(R.id.gallery01);
        saveButton =(Button) findViewById(R.id.bt_save);
        viewPager.setOnPageChangeListener(pageChangeListener);
        bitmaps =new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            // The literal string "null" counts as missing, so a message whose remote URL is "null"
            // falls back to its local file path.
            if(messages.get(i).getRemoteUrl() ==null||messages.get(i).getRemoteUrl().equals("null")){
                addPage(messages.get(i).getLocalUrl());
            }else {
                addPage(messages.get(i).getRemoteUrl());
            }

        }
        // Created after every page is added, since the adapter fixes its count at construction.
        adapter = new ChatPhotoPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
        position = intent.getIntExtra("pos", 0);
        viewPager.setCurrentItem(position);
        // Set here so that a save before any swipe targets the opening page rather than page 0.
        currentPosition = position;
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves from the same URL the page was shown from, local or remote.
                String remoteUrl = messages.get(currentPosition).getRemoteUrl();
                saveImage(remoteUrl == null || remoteUrl.equals("null")
                        ? messages.get(currentPosition).getLocalUrl() : remoteUrl);

            }
        });
    }

    private void addPage(final String url) {
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        final PhotoView photoView = new PhotoView(this);
        photoView.setBackgroundColor(0xFF000000);
        photoView.setDrawingCacheEnabled(true);
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_loadding, null);
        // The thumbnail and main request use the same URL, so there is no smaller preview. A
        // failed load shows the grey background color.
        DrawableRequestBuilder<String> thumbnailRequest = Glide
                .with(this)
                .load(url);

        Glide.with(this).load(url).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(thumbnailRequest)
                .error(R.color.grey_background)
                .into(photoView);

        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Replaces the black background set at construction, leaving the page transparent.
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
                // Passes the URL the page was loaded from, which may be a local path.
                AppManager2.getInstance().onImageLongClick(ViewPhotoChatActivity.this, photoView, url);
                return false;
            }
        });
    }

    /**
     * Serves the prebuilt page wrappers in order. They stay in memory and are re-added to the
     * pager rather than rebuilt, so each image request starts only once, in addPage.
     */
    class ChatPhotoPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;
        private int count;

        public ChatPhotoPagerAdapter(ArrayList<View> views) {
            this.views = views;
            // Fixed at construction; zero when the list is null.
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
            // Because getCount returns count, position % count equals position for every requested
            // page. An exception from addView, such as the view still having a parent, is ignored,
            // and the same view is returned so isViewFromObject still matches it.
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

    private void saveImage(String url) {
        // The download runs as a Runnable on a plain thread. Its success callback is posted to the
        // UI thread, where the toast must be shown.
        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(getApplicationContext(), url, new ImageDownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap,  final String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ViewPhotoChatActivity.this, "已经保存图片到" + path, Toast.LENGTH_SHORT).show();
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
}
