// Stand-in for the Baidu location SDK's location fix: plain stand-in, not the vendor's code.
package com.baidu.location;

/** One location fix: coordinates and the province they lie in. */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String province;

    BDLocation(double latitude, double longitude, String province) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }
}
