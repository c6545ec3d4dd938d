/*
 * Shows places near the position stored in LocationService and returns the chosen one to the
 * caller as an "address" string extra. initView prepares the map SDK, binds views and calls
 * initSearch, which sends a reverse geocode request for that position. The result arrives in
 * GeoCoderListener, which fills poiInfos and builds the adapter on the first non-empty result, or
 * appends to the adapter on later results. Tapping a row builds the address string, sets it as the
 * RESULT_OK result and finishes the activity.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.AddressAdapter;
import cn.weltanor.YouYibiling.adapter.AdapterCallbacks;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

@ActivityFragmentInject(contentViewId = R.layout.activity_address_list)
public class AddressListActivity extends MBaseActivity implements AdapterCallbacks.LoadMoreListener {
    @Bind(R.id.news_cycleview)
    RecyclerView mRecyclerView;
    @Bind(R.id.title_bar)
    EaseTitleBar title_bar;
    @Bind(R.id.tv_news)
    TextView tv_news;
    @Bind(R.id.pb_load_local)
    ProgressBar progressBar;
    private AddressAdapter adapter;
    /** 地址搜索 */
    private GeoCoder geoCoder = null;

    /**
     * Collects every POI from successful reverse geocode results; the first adapter is built over
     * this same list.
     */
    private List<PoiInfo> poiInfos;
    private PoiSearch poiSearch;
    private LatLng myLocation;
    private PoiInfo selectedPoi = null;

    /**
     * Public static handle that initView points at the activity being set up; nothing in this
     * class reads it.
     */
    public static AddressListActivity instance = null;

    @Override
    protected  void initView(){
        // Runs before setContentView and before initSearch creates the GeoCoder and PoiSearch
        // objects.
        SDKInitializer.initialize(getApplicationContext());
        instance = this;
        setContentView(R.layout.activity_address_list);
        ButterKnife.bind(this);
        // The request sent here is answered asynchronously; the layout manager is set right after,
        // but the adapter is attached only when a result arrives.
        initSearch();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initSearch() {
        geoCoder = GeoCoder.newInstance();
        poiInfos = new ArrayList<>();
        poiSearch = PoiSearch.newInstance();
        setListeners();
        selectedPoi = new PoiInfo();
        myLocation = new LatLng(LocationService.latitude, LocationService.longitude);
        // setListeners has already attached GeoCoderListener, so the listener is in place before
        // this request goes out.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(myLocation));
    }

    private void setListeners() {
        poiSearch.setOnGetPoiSearchResultListener(new PoiSearchListener());
        geoCoder.setOnGetGeoCodeResultListener(new GeoCoderListener());
    }

    private class GeoCoderListener implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult reverseGeoCodeResult) {
            // A null result or any error code is ignored, and nothing is shown to the user in that
            // case.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                if (poiList != null) {
                    poiInfos.addAll(poiList);
                    // poiList was just appended, so size zero here means this result and every
                    // earlier one were empty; only then is the empty-state text shown.
                    if (poiInfos.size() == 0) {
                        tv_news.setVisibility(View.VISIBLE);
                    } else {
                        // Only the first non-empty result creates the adapter and sets up
                        // load-more and clicks; later results take the addData branch below.
                        if (adapter == null) {
                            adapter = new AddressAdapter(poiInfos, AddressListActivity.this);
                            adapter.openLoadAnimation();
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(AddressListActivity.this);
                            // Load more is enabled with a page size of 100, but
                            // loadMore does nothing, so no further pages are fetched.
                            adapter.openLoadMore(100, true);
                            adapter.setOnItemClickListener(new AdapterCallbacks.ItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Reads from the adapter's own data, so position indexes
                                    // whatever list the adapter currently holds.
                                    PoiInfo poiInfo = (PoiInfo) adapter.getData().get(position);
                                    Intent intent = new Intent();
                                    String address = "";
                                    // TextUtils.isEmpty also covers a null city. Example: with
                                    // city "A市" and POI name "B" the result is "A·B"; with no city
                                    // it is just the POI's address.
                                    if(TextUtils.isEmpty(reverseGeoCodeResult.getAddressDetail().city)) {
                                        address = poiInfo.address;
                                    } else {
                                        // String.replace removes every "市" in the city name, not
                                        // only one at the end.
                                        String city = reverseGeoCodeResult.getAddressDetail().city.replace("市", "");
                                        address = city + "·" + poiInfo.name;
                                    }
                                    intent.putExtra("address", address);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        } else {
                            adapter.addData(poiList);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void loadMore() {

    }

    private class PoiSearchListener implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult poiResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        selectedPoi = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
