/*
 * Hosts two gift-giving pages, a specialty page and a banner page, in a ViewPager driven by a
 * TabLayout, and configures both fragments from the launching intent's "docterSendDou" extra. The
 * activity registers on the EventBus in onCreate and unregisters in onDestroy. In between, a
 * NamedKind VALUE_ON event marks that a gift went through. If the screen was opened with
 * "docterSendDou" and no such event arrived before it is destroyed, it posts a VALUE_OFF NamedKind
 * so other subscribers learn nothing was sent. The tab titles are filled before setupViews because
 * the adapter is built from that list, and its order must match the fragments list.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.FragmentTabAdapter;
import cn.weltanor.YouYibiling.event.NamedKind;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

@ActivityFragmentInject(
contentViewId = R.layout.activity_gifts_main)
public class GiftsMainActivity extends MBaseActivity {
    @Override
    protected void initView() {

    }

    ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private EaseTitleBar titleBar;
    /**
     * Raw "docterSendDou" intent extra; it decides how both fragments are set up and whether
     * onDestroy posts VALUE_OFF.
     */
    private String docterSendDouExtra;
    String orderUserId;
    List<Fragment> fragments=new ArrayList<>();
    List<String> tabTitles=new ArrayList<>();
    /**
     * Set by a VALUE_ON event; once true, onDestroy no longer posts VALUE_OFF.
     */
    public boolean hasReceivedEvent=false;
    public boolean isActiveGift=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifts_main);
        de.greenrobot.event.EventBus.getDefault().register(this);
        docterSendDouExtra = getIntent().getStringExtra("docterSendDou");
        orderUserId=getIntent().getStringExtra("orderUserId");
        isActiveGift=getIntent().getBooleanExtra("isActiveGift",false);
        // The titles at index 0 and 1 label the specialty and banner fragments that setupViews
        // adds at the same indices.
        tabTitles.add("送点土特产");
        tabTitles.add("送勋章锦旗");
        setupViews();
    }

    /**
     * Called by EventBus on the main thread for each posted NamedKind; only VALUE_ON changes
     * state, and VALUE_OFF is ignored here.
     */
    public  void onEventMainThread(NamedKind kind){
        //接收
            if (kind.getKind()==NamedKind.VALUE_ON){
                hasReceivedEvent=true;
            }else if (kind.getKind()==NamedKind.VALUE_OFF){
            }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before posting keeps this activity from receiving its own VALUE_OFF event.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        // Example: the extra "docterSendDou" with no VALUE_ON received posts VALUE_OFF, while a
        // null extra or an earlier VALUE_ON posts nothing.
        if (!TextUtils.isEmpty(docterSendDouExtra)&&docterSendDouExtra.equals("docterSendDou")&&!hasReceivedEvent){
            de.greenrobot.event.EventBus.getDefault().post( new NamedKind(NamedKind.VALUE_OFF,""));

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
    }
    private void setupViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        titleBar = (EaseTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        GiftSpecialtyFragment specialtyFragment=new GiftSpecialtyFragment();
        // An extra equal to "docterSendDou" is passed to the fragment, a non-empty other value
        // configures nothing, and a null or empty extra marks the fragment as an active gift; the
        // banner fragment below uses the same three cases.
        if (!TextUtils.isEmpty(docterSendDouExtra)) {
            if (docterSendDouExtra.equals("docterSendDou")){
                specialtyFragment.setDocterSendDou(docterSendDouExtra);
            }
        }else {
            specialtyFragment.setActiveGift(true);
        }

        GiftBannerFragment giftBannerFragment = new GiftBannerFragment();
        if (!TextUtils.isEmpty(docterSendDouExtra)) {
            if (docterSendDouExtra.equals("docterSendDou")){
                giftBannerFragment.setDocterSendDou(docterSendDouExtra);
            }
        }else {
            giftBannerFragment.setActiveGift(true);
        }
        fragments.add(specialtyFragment);
        fragments.add(giftBannerFragment);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),fragments,tabTitles);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setSelectedTabIndicatorColor(android.support.v7.content.res.AppCompatResources.getColorStateList(this, R.color.background_main).getDefaultColor());
        // The first colour is for unselected tab text, the second for the selected tab.
        tabLayout.setTabTextColors(0xFF605E5E, 0xFF5F8ECF);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        if (orderUserId!=null){
            if (orderUserId.equals(PreferenceManager.getInstance().getCurrentuserUsrid())) {
                viewPager.setCurrentItem(2);
            }
        }

    }

}
