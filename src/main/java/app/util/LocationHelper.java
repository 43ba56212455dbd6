package app.util;

import cn.com.mimenix.base.BaseApplication;

import k.a.a.a.b;
import k.a.a.a.c;
import k.a.a.a.d;

public class LocationHelper {


    public interface OnLocationListener {

        void onLocation(k.a.a.a.a location);
    }


    public static void requestLocation(OnLocationListener onLocationListener) {


        // A null listener is tolerated; the location is still requested and the result is dropped.
        d locationListener = location -> {
            if (onLocationListener != null) {
                onLocationListener.onLocation(location);
            }

        };

        // Each call builds a new client and keeps no reference to it.
        b locationClient = new b(BaseApplication.Companion.getInstance());
        locationClient.a(locationListener);
        c option = new c();
        option.a(true);
        //设置定位模式 已经设置为高精度定位模式
        option.a(c.b.Hight_Accuracy);
        option.c(true);

        option.b(true);

        //给定位client设置定位参数
        locationClient.a(option);

        locationClient.b();
        locationClient.a();
    }
}
