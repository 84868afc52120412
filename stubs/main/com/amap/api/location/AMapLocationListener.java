// Stand-in for the AMap location SDK's AMapLocationListener: an Android LocationListener that also takes AMapLocation fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    /** Each fix; null when the location request could not be made. */
    void onLocationChanged(AMapLocation location);
}
