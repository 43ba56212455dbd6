/*
 * Requests a single high-accuracy location with address details from the AMap location client and
 * passes it to an optional callback. The client's own listener stops and destroys it after the
 * result has been passed on.
 */
package app.util;

import cn.com.mimenix.base.BaseApplication;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper {


    public interface OnLocationListener {

        void onLocation(AMapLocation location);
    }


    public static void requestLocation(OnLocationListener onLocationListener) {


        // Each call builds a new client, which is released once its location arrives.
        AMapLocationClient locationClient = new AMapLocationClient(BaseApplication.Companion.getInstance());

        AMapLocationListener locationListener = location -> {
            // A null callback is allowed; the client is still stopped and destroyed.
            if (onLocationListener != null) {
                onLocationListener.onLocation(location);
            }
            locationClient.stopLocation();
            locationClient.onDestroy();

        };

        locationClient.setLocationListener(locationListener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // A single fix makes the listener fire once, so destroying the client inside it ends the
        // request.
        option.setOnceLocation(true);
        //设置定位模式 已经设置为高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocationLatest(true);

        option.setNeedAddress(true);

        //给定位client设置定位参数
        locationClient.setLocationOption(option);

        locationClient.stopLocation();
        locationClient.startLocation();
    }
}
