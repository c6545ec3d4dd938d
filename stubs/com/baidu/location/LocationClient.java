// Stands in for the Baidu location SDK's client, a device: its fix is the position setting (com.baidu.Places), with the address of the nearest listed place.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * start() delivers a fix to the listeners on the main thread, then one every scan span while
 * started (as the SDK does); stop() ends that.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    BDLocation locate() {
        LatLng here = Places.devicePosition();
        BDLocation location = new BDLocation();
        // The fix type here follows openGps alone. The SDK reports a GPS fix only when satellites
        // actually gave one.
        location.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.latitude = here.latitude;
        location.longitude = here.longitude;
        Places.Place area = Places.area(here);
        if (option.needAddress && area != null) {
            location.province = area.province;
            location.city = area.city;
            location.district = area.district;
            location.street = area.street;
            location.address = area.province + area.address;
        }
        return location;
    }
}
