/*
 * Finds the current city once through the AMap LocationManagerProxy and posts its name as a
 * CityLocationEvents on the default EventBus. startLocation makes a one-shot "lbs" request with
 * GPS turned off. The listener posts either the located city or the default name. It then removes
 * itself, destroys the proxy and clears the field, so the next startLocation builds a new proxy.
 * Callers get the result only through EventBus, not as a return value.
 */
package com.galnelor.abroad.voice;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.voice.events.CityLocationEvents;

import de.greenrobot.event.EventBus;

/**
 * 城市定位获取
 */
public class CityLocation {
    private final static String TAG = "CityLocation";
    /**
     * Posted when the location callback receives null.
     */
    private final String defaultCityName = "深圳"; // 默认的城市名称
    private Context mContext;

    public CityLocation(Context context) {
        mContext = context;
    }

    /**
     * Non-null only between startLocation and the first location callback.
     */
    private LocationManagerProxy mLocationManagerProxy = null;

    /**
     * 开始定位
     */
    public void startLocation() {
        // getInstance runs only when no live proxy is held; both branches make the same one-shot,
        // network-only request.
        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
            // 间隔时间为-1，只定位一次
            mLocationManagerProxy.requestLocationData("lbs", -1, 0, aMapLocationListener);
            mLocationManagerProxy.setGpsEnable(false);
        } else {
            // A second call before any callback reuses the proxy and registers the same listener
            // again.
            mLocationManagerProxy.requestLocationData("lbs", -1, 0, aMapLocationListener);
            mLocationManagerProxy.setGpsEnable(false);
        }
    }

    /**
     * 定位监听
     */
    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location posts the default city; a fix posts its own city.
            if (location == null) {
                sendCityName(defaultCityName);
            } else {
                LogUtil.d(TAG, "onLocationChanged:" + location.toString());
                LogUtil.d(TAG, "Country:" + location.getCountry()
                        + ",Provider:" + location.getProvider()
                        + ",City" + location.getCity()
                        + ",CityCode:" + location.getCityCode());
                sendCityName(location.getCity());
            }

            // Cleanup runs after either branch, so a single callback ends the request.
            mLocationManagerProxy.removeUpdates(aMapLocationListener);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }

        // This platform Location overload is left empty; only AMapLocation results are handled.
        @Override
        public void onLocationChanged(Location location) {

        }
    };

    private void sendCityName(String cityName) {
        EventBus.getDefault().post(
                new CityLocationEvents(cityName));
    }
}
