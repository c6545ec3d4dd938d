/*
 * Shows the currently selected photos full screen in a swipeable pager and lets the user remove
 * them from the selection. The pages are built once from the shared PublicActivity.selectedPaths
 * list, one zoomable PhotoView per path, so photoViews and selectedPaths must stay aligned index
 * by index. Deleting removes the same index from both lists, refreshes the adapter and posts a
 * BoolHolder event. The pager opens at the page given by the ID extra, and currentIndex follows
 * page changes so delete knows which item to drop.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.BoolHolder;
import cn.weltanor.YouYibiling.modules.fabu.activity.FolderActivity;
import cn.weltanor.YouYibiling.modules.fabu.util.ActivityStack;
import cn.weltanor.YouYibiling.modules.fabu.zoom.PhotoView;
import cn.weltanor.YouYibiling.modules.fabu.zoom.ViewPagerFixed;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.easeui.base.MBaseActivity;

import java.util.ArrayList;

/**
 * 查看大图的过度页面
 * 
 */
@ActivityFragmentInject(
		contentViewId = R.layout.plugin_camera_gallery)
public class GalleryActivity extends MBaseActivity {
	private PhotoPagerAdapter adapter;
	private int currentIndex = 0;// 当前页的index
	/**
	 * Null until the first photo is added, so with an empty selection the adapter gets null and
	 * shows no pages.
	 */
	private ArrayList<View> photoViews = null;
	private ViewPagerFixed viewPager;
	private Intent intent;
	private Context context;

	private Button backButton; // 选择相册按钮
	private Button deleteButton; // 删除图片按钮
	private Button sendButton; // 完成按钮

	/**
	 * 启动时传入的位置标识，返回键处理时使用
	 */
	private int position;

	/**
	 * 返回按钮
	 */
	private ImageView backImage;

	/**
	 * 重写onCreate函数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);

		context = this;

		backButton = (Button) findViewById(R.id.gallery_back);
		sendButton = (Button) findViewById(R.id.send_button);
		deleteButton = (Button) findViewById(R.id.gallery_del);
		backImage = (ImageView) findViewById(R.id.back_iv);

		backImage.setOnClickListener(new BackClickListener());
		backButton.setOnClickListener(new FolderClickListener());
		sendButton.setOnClickListener(new FinishClickListener());
		deleteButton.setOnClickListener(new DeleteClickListener());

		intent = getIntent();
		// 是否显示选择相册按钮
		if (!intent.getBooleanExtra("isShow", true)) {
			backButton.setVisibility(View.GONE);
		}

		intent.getExtras();
		// The position extra must be a numeric string; Integer.parseInt throws
		// NumberFormatException when it is missing or not a number.
		position = Integer.parseInt(intent.getStringExtra("position"));
		for (int i = 0; i < PublicActivity.selectedPaths.size(); i++) {
			addPhoto(PublicActivity.selectedPaths.get(i));
		}
		// The page to open first, which defaults to 0 when the extra is absent.
		int ID = intent.getIntExtra("ID", 0);

		initViewPager();
		viewPager.setCurrentItem(ID);
		// Set directly as well, so delete acts on the opening page even if no page-change callback
		// has run.
		currentIndex = ID;

	}

	@Override
	protected void initView() {

	}

	/**
	 * 初始化viewpage
	 */
	private void initViewPager() {
		viewPager = (ViewPagerFixed) findViewById(R.id.gallery01);
		viewPager.setOnPageChangeListener(pageChangeListener);
		adapter = new PhotoPagerAdapter(photoViews);
		viewPager.setAdapter(adapter);
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(
				R.dimen.ui_10_dip));
	}

	/**
	 * ViewPager的adapter
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		private ArrayList<View> views;
		/**
		 * Cached size that getCount reads, so after the list changes setViews must be called
		 * before notifyDataSetChanged, as delete does.
		 */
		private int count;

		public PhotoPagerAdapter(ArrayList<View> views) {
			this.views = views;
			count = views == null ? 0 : views.size();
		}

		public void setViews(ArrayList<View> views) {
			this.views = views;
			count = views == null ? 0 : views.size();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and rebuild every page on
			// notifyDataSetChanged, so a deleted photo disappears at once.
			return POSITION_NONE;
		}

		/**
		 * 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPagerFixed) container).removeView(views.get(position % count));
		}

		/**
		 * 当前的view对象创建, 会把需要创建的对象的索引位置传进来就是position
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			// Any exception from addView, such as the view still having a parent, is ignored and
			// the view is returned anyway; the modulo keeps the index in range, so position 4 with
			// 3 views uses view 1.
			try {
				((ViewPagerFixed) container).addView(
						views.get(position % count), 0);
			} catch (Exception e) {
			}
			return views.get(position % count);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * ViewPager的监听器
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			currentIndex = arg0;

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private void addPhoto(String photoPath) {
		if (photoViews == null) {
			photoViews = new ArrayList<View>();
		}
		
		
		PhotoView iv = new PhotoView(this);
		// Each photo gets an opaque black background.
		iv.setBackgroundColor(0xff000000);
	    
		
		// Glide caches both the source and the resized image on disk, shows ic_fail if loading
		// fails and skips the fade animation.
		Glide.with(this)
		.load(photoPath)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.error(R.drawable.ic_fail)
		.dontAnimate()
		.into(iv);
		
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		photoViews.add(iv);
	}



	/**
	 * 返回按钮的监听
	 */
	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			GalleryActivity.this.finish();
		}

	}

	/**
	 * 从文件夹选择按钮的监听
	 */
	private class FolderClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		
			// The launching intent is reused with only its target changed, so its extras go along
			// to FolderActivity.
			intent.setClass(GalleryActivity.this, FolderActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 删除图片按钮的监听
	 */
	private class DeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (viewPager == null) {
				initViewPager();
			}
			// Deleting the last photo clears the whole selection, sets the button count to 0,
			// notifies listeners and closes the gallery instead of leaving an empty pager.
			if (photoViews.size() == 1) {
				PublicActivity.selectedPaths.clear();
				sendButton.setText("完成" + "("
						+ PublicActivity.selectedPaths.size() + "/"
						+ ActivityStack.maxImageCount + ")");
				de.greenrobot.event.EventBus.getDefault().post(new BoolHolder(true));
				finish();
				return;
			}
			try {
				// The view at the pager's current item is detached; a failure here is only
				// printed, and the removal from both lists still happens.
				int index = viewPager.getCurrentItem();
				View view = photoViews.get(index);
				viewPager.removeView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The path and the view are removed at the same index to keep both lists aligned.
			PublicActivity.selectedPaths.remove(currentIndex);

			photoViews.remove(currentIndex);

			adapter.setViews(photoViews);

			adapter.notifyDataSetChanged();

			// The button shows the selected count over the maximum, so 3 of 9 reads 完成(3/9).
			sendButton.setText("完成" + "(" + PublicActivity.selectedPaths.size()
					+ "/" + ActivityStack.maxImageCount + ")");

			// Listeners are told that the selection changed.
			de.greenrobot.event.EventBus.getDefault().post(new BoolHolder(true));

		}

	}

	/**
	 * 完成按钮的监听
	 */
	private class FinishClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			GalleryActivity.this.finish();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.position == 1) {
				finish();
			} else if (this.position == 2) {
				finish();
			}
		}
		// Every key is consumed: back finishes only when position is 1 or 2, and other keys do
		// nothing.
		return true;
	}

}
