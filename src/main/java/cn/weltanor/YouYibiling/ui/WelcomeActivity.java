/*
 * Runs a first-launch guide: a pager of three images with a circle indicator and a start button
 * that appears once the last page is reached. WelcomePagerAdapter builds one GuideImageFragment
 * per position, and WelcomePageChangeListener, attached through the indicator, reveals the button.
 * The start button sets an install flag, stores the app's version code, and then opens the main
 * screen or the login/register screen depending on login state.
 */
package cn.weltanor.YouYibiling.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.widget.CirclePageIndicator;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;

/**
 * 引导页
 */
public class WelcomeActivity extends FragmentActivity {

	//引导页面图片
	private static final int guideImages[] = {
			R.drawable.a,
			R.drawable.b,
			R.drawable.c
	};

	private static final String TAG = WelcomeActivity.class.getSimpleName();
	private CirclePageIndicator indicator;//指示器
	private WelcomePageChangeListener pageChangeListener;
	private Button startButton;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.welcome_main);
		// FragmentStatePagerAdapter can drop off-screen pages and rebuild them later through
		// getItem.
		WelcomePagerAdapter welcomePagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager());
		pageChangeListener = new WelcomePageChangeListener();
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		ViewPager viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		startButton = (Button) findViewById(R.id.btn_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				YouYibilingConstant.isInstall = true;
				// The current version code is stored in preferences before leaving the guide.
				PreferenceManager.getInstance().setVersioncode(AppManager2.getInstance().getVersionCode((Context) WelcomeActivity.this));
				// Both branches finish this activity, so going back from the next screen does not
				// return to the guide.
				if (AppManager2.getInstance().isLoggedIn()) {
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
					finish();
				} else {
					Intent intent = new Intent(WelcomeActivity.this, FirstLoginOrRegisterActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		viewPager.setAdapter(welcomePagerAdapter);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(pageChangeListener);

	}

	public class WelcomePagerAdapter extends FragmentStatePagerAdapter {
		public WelcomePagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is created for each request, so getItem must not return a cached
			// instance.
			return new GuideImageFragment(position);
		}

		@Override
		public int getCount() {
			// Three pages, positions 0 to 2.
			return guideImages.length;
		}
	}

	public class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// arg0 is the position of the leftmost visible page. It reaches 2 when the last page
			// is shown, and nothing here hides the button again afterwards.
			if (arg0 == guideImages.length - 1) {
				// 最后一面的时候，显示开始按钮
				startButton.setVisibility(View.VISIBLE);
				startButton.setEnabled(true);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * The index is kept in the arguments, so a fragment the system recreates through the empty
	 * constructor shows the same picture.
	 */
	@SuppressLint("ValidFragment")
	public static class GuideImageFragment extends Fragment {
		private int index = 0;

		public GuideImageFragment() {
		}

		public GuideImageFragment(int i) {
			Bundle args = new Bundle();
			args.putInt("index", i);
			setArguments(args);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The index from the arguments selects the image. With three images it ranges from 0
			// to 2, matching the adapter's positions.
			index = getArguments().getInt("index");
			ImageView v = new ImageView(getActivity());
			v.setImageResource(guideImages[index]);
			return v;
		}
	}

}
