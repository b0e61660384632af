/*
 * Wraps the host context so the AR library has one shared place for the current AR view, the view
 * mode, and a rotation matrix handed from sensor code to rendering. It also builds helpers for
 * downloads, location and resources on first use. Access to the view and to the matrix is
 * synchronized so callers on different threads see one consistent value. getRM fills a matrix
 * owned by the caller. Popups go through the wrapped context; navigation start and POI display are
 * delegated to the current view.
 */
package com.dalrira.ar.lib;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.dalrira.ar.lib.marker.Marker;
import com.dalrira.ar.lib.mgr.downloader.DownloadManager;
import com.dalrira.ar.lib.mgr.downloader.DownloadManagerFactory;
import com.dalrira.ar.lib.mgr.location.LocationFinder;
import com.dalrira.ar.lib.mgr.location.LocationFinderFactory;
import com.dalrira.ar.lib.render.Matrix;
import com.dalrira.ar.lib.utils.ArLog;
import com.dalrira.ar.lib.utils.ResourceReflector;

public class ArContext extends ContextWrapper implements ArContextInterface {

    /**
     * Starts in NORMAL_MODE and changes only through setCurMode.
     */
    private ArContext.Mode curMode = ArContext.Mode.NORMAL_MODE;

    /**
     * Guarded by its own lock: updateSmoothRotation writes it and getRM reads it.
     */
    private Matrix rotationMatrix = new Matrix();

    private ArViewInterface mixView;

    private DownloadManager downloadManager;

    private LocationFinder locationFinder;

    private ResourceReflector resourceReflector;

    /**
     * mixView must not be null, because several methods lock on it and locking on null throws.
     */
    public ArContext(Context base, ArViewInterface mixView) {
        super(base);
        this.mixView = mixView;
    }

    public boolean checkNetworkInfo() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Devices without a mobile or wifi radio report no NetworkInfo for it
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        // Mobile is checked before wifi, and a connecting network counts as available. A missing
        // radio leaves its state null, which matches neither constant.
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            return true;
        }
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return true;
        }
        return false;
    }

    public void doPopUp(int resId) {
        doPopUp(getString(resId));
    }

    /**
     * 弹出提示
     */
    public void doPopUp(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
    }

    public void doResume(ArViewInterface mixView) {
        // Takes the lock of the view being replaced, then points later size, POI and navigation
        // calls at the new view.
        synchronized (this.mixView) {
            this.mixView = mixView;
        }
    }

    public int getArViewHeight() {
        synchronized (mixView) {
            return mixView.getArViewHeight();
        }
    }

    public int getArViewWidth() {
        synchronized (mixView) {
            return mixView.getArViewWidth();
        }
    }

    /**
     * 根据定位获取当前city
     */
    public String getCity() {
        // Falls back to the ar_string_default_city resource when there is no location or the
        // location has a null or empty city.
        AMapLocation location = (AMapLocation) getLocationFinder().getCurrentLocation();
        String city = null;
        if (location != null) {
            city = location.getCity();
        }
        if (TextUtils.isEmpty(city)) {
            city = getResourceReflector().getString("ar_string_default_city");
        }
        return city;
    }

    /**
     * 获取contentresolver
     */
    @Override
    public ContentResolver getContentResolver() {
        return super.getContentResolver();
    }

    /**
     * 获取当前模式
     */
    public ArContext.Mode getCurMode() {
        return curMode;
    }

    /**
     * 获取downloadmanager
     */
    public DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            // Built on the first call and cached after that; the null check is not synchronized.
            downloadManager = DownloadManagerFactory.makeDownloadManager(this);
        }
        return downloadManager;
    }

    public LocationFinder getLocationFinder() {
        if (locationFinder == null) {
            locationFinder = LocationFinderFactory.makeLocationFinder(this);
        }
        return locationFinder;
    }

    /**
     * 获取mixview
     */
    public ArViewInterface getMixView() {
        synchronized (mixView) {
            return mixView;
        }
    }

    public void getRM(Matrix dest) {
        synchronized (rotationMatrix) {
            // Holds the same lock as updateSmoothRotation, so a read never overlaps a write.
            dest.set(rotationMatrix);
        }
    }

    public ResourceReflector getResourceReflector() {
        if (resourceReflector == null) {
            resourceReflector = ResourceReflector.getInstance(this);
        }
        return resourceReflector;
    }

    @Override
    public void showPoiInfo(Marker marker) {
        mixView.showPoiInfo(marker);
    }

    /**
     * 设置模式
     */
    public void setCurMode(ArContext.Mode curMode) {
        this.curMode = curMode;

        ArLog.d("ArContext", "current view mode " + this.curMode);
    }

    public void startnavi(NaviLatLng currentPoint, NaviLatLng targetPoint) {
        mixView.startNavi(currentPoint, targetPoint, null);
    }

    public void updateSmoothRotation(Matrix rotation) {
        synchronized (rotationMatrix) {
            rotationMatrix.set(rotation);
        }
    }

    /**
     * 实景导航当前模式
     */
    public enum Mode {

        NORMAL_MODE,

        SEARCH_MODE

    }
}
