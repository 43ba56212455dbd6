// Stand-in for AMap 2D/3D map SDK (com.amap.api:map2d / 3dmap), class com.amap.api.maps.model.LatLng.
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
