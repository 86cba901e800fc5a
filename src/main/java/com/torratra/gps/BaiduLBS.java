package com.torratra.gps;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.torratra.SanlimiApplication;

/**
 * 百度定位
 * Wraps the Baidu location client: start() asks for the position, and every fix goes to the
 * OnGetLocation set before, until stop().
 */
public class BaiduLBS {

    private final LocationClient locationClient;
    private OnGetLocation onGetLocation;

    public BaiduLBS() {
        locationClient = new LocationClient(SanlimiApplication.getInstance());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onGetLocation.onGetLocation(location.getLatitude(), location.getLongitude(), location);
            }
        });
    }

    public void setOnGetLocation(OnGetLocation onGetLocation) {
        this.onGetLocation = onGetLocation;
    }

    public void start() {
        locationClient.start();
    }

    public void stop() {
        locationClient.stop();
    }

    /**
     * Receives a location fix: latitude and longitude in degrees, and the fix itself for the
     * address parts.
     */
    public interface OnGetLocation {
        void onGetLocation(double latigute, double longigute, BDLocation location);
    }
}
