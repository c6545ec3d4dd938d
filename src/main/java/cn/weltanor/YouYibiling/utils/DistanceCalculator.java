package cn.weltanor.YouYibiling.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图辅助
 */

public class DistanceCalculator {
    // 求两个点之间的距离（单位：m）
    public static double distanceBetween(LatLng p1,LatLng p2){
        double x1=p1.latitude;
        double x2=p2.latitude;
        double y1=p1.longitude;
        double y2=p2.longitude;
        x1 = x1* (Math.PI/180);
        x2 = x2* (Math.PI/180);
        y1 = y1* (Math.PI/180);
        y2 = y2* (Math.PI/180);
        // Spherical law of cosines on a sphere of radius 6371 km; the result is in meters, e.g.
        // about 111195 m for one degree of latitude.
        double s = Math.sin(x1) * Math.sin(x2)+Math.cos(x1) * Math.cos(x2)* Math.cos(y2-y1);
        // Rounding can push s slightly above 1 for identical points, so it is clamped to [-1, 1] before acos.
        s = Math.acos(Math.max(-1.0, Math.min(1.0, s)));
        s = s * 6371 * 1000;
        return s;
    }
}
