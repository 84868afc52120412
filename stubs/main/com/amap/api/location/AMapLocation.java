/*
 * Stand-in for the AMap location SDK's AMapLocation: an android.location.Location (the fix the
 * device reported) with the place fields that a location service would add. They come from the
 * Location's extras ("country", "city", "citycode", as a run feeds them with the fix), else null.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    private String extra(String key) {
        Bundle extras = getExtras();
        return extras == null ? null : extras.getString(key);
    }

    public String getCountry() {
        return extra("country");
    }

    public String getCity() {
        return extra("city");
    }

    public String getCityCode() {
        return extra("citycode");
    }
}
