// Stands in for the Baidu location SDK's position fix: coordinates, fix type and the address found for them.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    /**
     * Nothing here sets these fields, so getters give 0 or null; the real SDK fills them.
     */
    int locType;
    double latitude;
    double longitude;
    double altitude;
    String province;
    String city;
    String district;
    String street;
    String address;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public Address getAddress() {
        return new Address(address);
    }
}
