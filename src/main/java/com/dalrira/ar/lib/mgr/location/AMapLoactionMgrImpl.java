package com.dalrira.ar.lib.mgr.location;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.Configuration;
import com.dalrira.ar.lib.utils.ArLog;

/**
 * Locates by GPS through Android's LocationManager, as AMap's cloud positioning can't be reached,
 * and serves each fix as an AMapLocation.
 */
public class AMapLoactionMgrImpl implements LocationFinder, LocationListener {

    private LocationManager locationManager;
    private AMapLocation currentLocation;
    private String destStation;
    private boolean firstFix;
    private boolean providerOff;
    private IAMapLoactionResultListener resultListener;
    private IAMapLoactionChangedListener changedListener;

    public AMapLoactionMgrImpl(ArContext arContext) {
        locationManager = (LocationManager) arContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * null clears it.
     */
    public void setAMapLocationResultListener(IAMapLoactionResultListener listener) {
        resultListener = listener;
    }

    public void setAMapLocationChangedListener(IAMapLoactionChangedListener listener) {
        changedListener = listener;
    }

    /**
     * Asks for GPS fixes on the main looper; the next fix counts as the first.
     */
    public void switchOn() {
        ArLog.d("AMapLoactionMgrImpl", "switchOn");
        firstFix = true;
        providerOff = !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean failed = providerOff;
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    Configuration.LOCATION_MIN_TIME, Configuration.LOCATION_MIN_DISTANCE, this,
                    Looper.getMainLooper());
        } catch (RuntimeException e) {
            // No GPS provider, or no permission to use it
            ArLog.e("AMapLoactionMgrImpl", "switchOn " + e.getMessage());
            failed = true;
        }
        if (failed) {
            notifyFailed();
        }
    }

    public void switchOff() {
        ArLog.d("AMapLoactionMgrImpl", "switchOff");
        locationManager.removeUpdates(this);
    }

    public void destory() {
        switchOff();
        changedListener = null;
    }

    @Override
    public Location getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public GeomagneticField getGeomagneticField() {
        if (currentLocation == null) {
            return null;
        }
        return new GeomagneticField((float) currentLocation.getLatitude(),
                (float) currentLocation.getLongitude(), (float) currentLocation.getAltitude(),
                currentLocation.getTime());
    }

    @Override
    public void setDestStation(String destStation) {
        this.destStation = destStation;
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLocation = new AMapLocation(location);
        boolean first = firstFix;
        firstFix = false;
        if (changedListener != null) {
            changedListener.onAMapLocationChanged(currentLocation);
        }
        if (resultListener != null) {
            resultListener.onAMapDebugInfoChange(currentLocation.getLatitude() + ", "
                    + currentLocation.getLongitude() + " ±" + currentLocation.getAccuracy() + "m");
            resultListener.onAMapLocationSuccess(first);
        }
    }

    /**
     * Newer platforms also call this on registration while the provider is off; that was
     * reported by switchOn already.
     */
    @Override
    public void onProviderDisabled(String provider) {
        if (!providerOff) {
            providerOff = true;
            notifyFailed();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        providerOff = false;
    }

    // Older platforms call this too.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private void notifyFailed() {
        if (resultListener != null) {
            resultListener.onAMapLocationFailed();
        }
    }
}
