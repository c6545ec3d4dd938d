// Stands in for the Baidu map search's geocoder, a map service: a reverse geocode lists the places of com.baidu.Places within 2 km of the point.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** The answer comes later, on the main thread, as the service's does. */
public class GeoCoder {
    static final double NEARBY_METRES = 2000;

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Places.Place area = Places.area(option.location);
        if (area == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.addressDetail.province = area.province;
            result.addressDetail.city = area.city;
            result.addressDetail.district = area.district;
            result.addressDetail.street = area.street;
            List<PoiInfo> pois = new ArrayList<PoiInfo>();
            for (Places.Place p : Places.near(option.location, NEARBY_METRES)) {
                PoiInfo poi = new PoiInfo();
                poi.name = p.name;
                poi.address = p.address;
                poi.city = p.city;
                poi.location = new com.baidu.mapapi.model.LatLng(p.latitude, p.longitude);
                pois.add(poi);
            }
            result.poiList = pois;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
