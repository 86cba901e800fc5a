// Stand-in for the Baidu location SDK's location client: plain stand-in, not the vendor's code.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location device. There is no positioning here: start() reports one fix, on the main
 * looper, taken from the Java system properties "baidu.location.latitude",
 * "baidu.location.longitude" and "baidu.location.province" (default: Hangzhou, Zhejiang).
 */
public class LocationClient {

    private static final String PROP_LATITUDE = "baidu.location.latitude";
    private static final String PROP_LONGITUDE = "baidu.location.longitude";
    private static final String PROP_PROVINCE = "baidu.location.province";

    private static final String DEFAULT_LATITUDE = "30.274085";
    private static final String DEFAULT_LONGITUDE = "120.155070";
    private static final String DEFAULT_PROVINCE = "浙江省";

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentLocation();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.post(report);
    }

    /** No fix is reported after this. */
    public void stop() {
        handler.removeCallbacks(report);
    }

    private static BDLocation currentLocation() {
        double latitude = Double.parseDouble(System.getProperty(PROP_LATITUDE, DEFAULT_LATITUDE));
        double longitude = Double.parseDouble(System.getProperty(PROP_LONGITUDE, DEFAULT_LONGITUDE));
        return new BDLocation(latitude, longitude, System.getProperty(PROP_PROVINCE, DEFAULT_PROVINCE));
    }
}
