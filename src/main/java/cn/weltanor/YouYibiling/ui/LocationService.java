package cn.weltanor.YouYibiling.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import cn.weltanor.YouYibiling.utils.DistanceCalculator;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.easemob.easeui.YouYibilingConstant;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Background service that keeps the latest Baidu location fix in static fields, so other code can
 * read it without binding. Every ten minutes it uploads the position if it has moved more than
 * 1000 from the last uploaded point.
 */
public class LocationService extends Service {

    public static double longitude;
    public static double latitude;
    public static double altitude;
    public static double lastLongitude;
    public static double lastLatitude;
    public static double lastAltitude;
    public static String province;
    public static String city;
    public static String district;
    public static String street;
    public static String address;
    /**
     * 0 until the first fix arrives, 1 after a usable fix, -1 after a failed fix. uploadPosition
     * sends nothing unless this is 1.
     */
    private static int locationStatus = 0;
    LocationClient locationClient = null;
    LocalBinder binder = new LocalBinder();
    LocationPollThread pollThread = new LocationPollThread();

    @Override
    public void onCreate() {
        super.onCreate();
        // -1 marks "no fix yet". The static fields outlive a service instance, so values left by
        // an earlier run are cleared first.
        resetLocation();
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationReceiver()); // 注册监听函数
        startLocating();
        // The fix arrives later on the listener, so the baseline starts at the -1 values. The
        // first real fix is then far from it, and the first poll after a user is stored uploads.
        lastLongitude = longitude;
        lastLatitude = latitude;
        lastAltitude = altitude;
    }

    /*
     * 重置位置信息 重置longitude, latitude和altitude
     */
    private void resetLocation() {
        Log.e("locationService", "the thread is started");
        longitude = -1;
        latitude = -1;
        altitude = -1;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart can run on every startService call, and a Thread can only be started once. This
        // check keeps repeated starts from throwing.
        if (!pollThread.isAlive()) {
            pollThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationClient.stop();
        if (pollThread.isAlive()) {
            pollThread.stopped = true;
            pollThread.interrupt();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    class LocalBinder extends Binder {

    }

    class LocationPollThread extends Thread {
        volatile boolean stopped;

        @Override
        public void run() {
            while (!stopped) {
                try {
                    // 提交前判断登录记录
                    Thread.sleep(10 * 60 * 1000);
                    // Uploads only while a user id is stored, because it is sent as doctorId.
                    if (PreferenceManager.getInstance().getCurrentuserUsrid() != null) {
                        LatLng latLng1 = new LatLng(lastLatitude, lastLongitude);
                        LatLng latLng2 = new LatLng(latitude, longitude);
                        if (DistanceCalculator.distanceBetween(latLng1, latLng2) > 1000) {
                            String res = uploadPosition();
                            // The baseline moves even when the upload returned null or the
                            // "location is null" text. A failed upload is therefore not retried
                            // until the position moves past the threshold again.
                            lastLongitude = longitude;
                            lastLatitude = latitude;
                            lastAltitude = altitude;
                            Log.e("LocationService.java", res + " 经度为" + longitude + ",纬度为" + latitude);
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /*
     * 上传位置到服务器
     */
    public static String uploadPosition() {
        // Returns the status text when there is no usable fix, the response body on success, and
        // null on an I/O error or a non-success status.
        String errorMsg = "";
        if (locationStatus != 1) {
            errorMsg = "the location is null";
            return errorMsg;
        }
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        FormBody requestBody = new FormBody.Builder()
                .add("doctorId", PreferenceManager.getInstance().getCurrentuserUsrid())
                .add("posX", String.valueOf(longitude))
                .add("posY", String.valueOf(latitude))
                .build();
        final Request request = new Request.Builder()
                .url(YouYibilingConstant.POSITIONSAVE)
                .post(requestBody)
                .build();
        Response response = null;
        try {
            // Blocks the calling thread. The poll thread calls it.
            response = client.newCall(request).execute();
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response);
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void startLocating() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        // Asks for a fix every 1000 ms, so the static fields are about a second old at most while
        // the client runs.
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(false);// 不打开GPS
        option.setLocationNotify(true);// 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);// 可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);// 可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);// 可选，定位SDK内部是一个service，设置是否在stop的时候杀死这个进程
        option.SetIgnoreCacheException(false);// 可选，设置是否收集Crash信息
        option.setEnableSimulateGps(false);// 可选，设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
        locationClient.start();
    }

    // 接受定位返回的位置信息
    class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results and failed fixes (a server, network or criteria error) keep the previous
            // coordinates and address.
            if (location == null) {// 定位结果为空，不处理
            } else if (location.getLocType() == BDLocation.TypeServerError
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                locationStatus = -1;
            } else {
                locationStatus = 1;
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                altitude = location.getAltitude();
                province = location.getProvince();
                city = location.getCity();
                district = location.getDistrict();
                street = location.getStreet();
                address = location.getAddress().address;
            }

        }

    }

}
