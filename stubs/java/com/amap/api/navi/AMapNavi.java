package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap navigation SDK's AMapNavi, the route server and guidance engine: a walk
 * route is the straight line from start to destination, and guidance follows the GPS fixes of
 * Android's LocationManager until one lies within 10 m of the destination. Callbacks are posted to
 * the main thread.
 */
public class AMapNavi {
    public static final int GPSNaviMode = 1;

    private static final float ARRIVAL_DISTANCE = 10;
    private static AMapNavi instance;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }
    };
    private AMapNaviListener listener;
    private List<AMapNaviGuide> guides;
    private NaviLatLng destination;
    private double routeLength;
    private boolean navigating;

    private AMapNavi(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        this.listener = listener;
    }

    /**
     * Plans the straight walk from one point to the other; false when a point is missing.
     */
    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            return false;
        }
        destination = to;
        routeLength = distanceTo(from);
        guides = new ArrayList<AMapNaviGuide>();
        guides.add(new AMapNaviGuide(to));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCalculateRouteSuccess();
                }
            }
        });
        return true;
    }

    public List<AMapNaviGuide> getNaviGuideList() {
        return guides;
    }

    /**
     * The mode only goes to onStartNavi, and guidance always follows real GPS fixes, while the
     * SDK's EmulatorNaviMode runs a simulated trip.
     */
    public void startNavi(final int mode) {
        navigating = true;
        final String text = "开始导航，沿直线步行" + Math.round(routeLength) + "米到达目的地";
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartNavi(mode);
                    listener.onGetNavigationText(1, text);
                }
            }
        });
        requestUpdates();
    }

    public void pauseNavi() {
        locationManager.removeUpdates(locationListener);
    }

    public void resumeNavi() {
        if (navigating) {
            requestUpdates();
        }
    }

    public void stopNavi() {
        navigating = false;
        locationManager.removeUpdates(locationListener);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Ends guidance and drops this instance; the next getInstance makes a new one.
     */
    public void destroy() {
        stopNavi();
        listener = null;
        instance = null;
    }

    private void requestUpdates() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
                locationListener, Looper.getMainLooper());
    }

    private void onFix(Location location) {
        if (listener == null) {
            return;
        }
        NaviLatLng coord = new NaviLatLng(location.getLatitude(), location.getLongitude());
        // Each fix reports an empty location and step 0, where the SDK gives position, remaining
        // distance and time; straying off the line never calls onReCalculateRouteForYaw, unlike
        // the SDK.
        listener.onLocationChange(new AMapNaviLocation());
        listener.onNaviInfoUpdate(new NaviInfo(0));
        if (distanceTo(coord) <= ARRIVAL_DISTANCE) {
            stopNavi();
            listener.onGetNavigationText(1, "已到达目的地附近，本次导航结束");
            listener.onArriveDestination();
        }
    }

    private double distanceTo(NaviLatLng point) {
        float[] results = new float[1];
        Location.distanceBetween(point.getLatitude(), point.getLongitude(),
                destination.getLatitude(), destination.getLongitude(), results);
        return results[0];
    }
}
