// Stand-in for AMap Location (com.amap.api:location), class com.amap.api.location.AMapLocation: a
// Location with AMap's error code and city fields.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** The location service could not be started. */
    public static final int ERROR_CODE_SERVICE_FAIL = 10;

    private int errorCode = LOCATION_SUCCESS;
    private String city = "";
    private String cityCode = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }
}
