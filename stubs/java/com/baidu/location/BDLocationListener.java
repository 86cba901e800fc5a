// Stand-in for the Baidu location SDK's location listener: plain stand-in, not the vendor's code.
package com.baidu.location;

/** Hears each location fix of a LocationClient. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
