/*
 * Tracks the device position. switchOn registers this object for GPS updates on the main looper,
 * and onLocationChanged makes each update the current AMapLocation. Each new fix is passed to the
 * changed listener and then to the result listener. While no city is known, every fix also starts
 * a reverse-geocode query, and onRegeocodeSearched stores the first non-empty city that comes
 * back. providerOff makes a disabled GPS be reported as a failure once until GPS is enabled again.
 * Listeners must be set before switchOn, or its failure report goes unheard.
 */
package com.dalrira.ar.lib.mgr.location;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.Configuration;
import com.dalrira.ar.lib.utils.ArLog;

/**
 * Locates by GPS through Android's LocationManager, as AMap's cloud positioning can't be reached,
 * and serves each fix as an AMapLocation. Until a city is known, each fix is reverse-geocoded for
 * it through the AMap search SDK; the city is then set on every fix served.
 */
public class AMapLocationMgrImpl implements LocationFinder, LocationListener,
        GeocodeSearch.OnGeocodeSearchListener {

    private LocationManager locationManager;
    private GeocodeSearch geocodeSearch;
    /**
     * Replaced on each fix and never cleared, so it survives switchOff.
     */
    private AMapLocation currentLocation;
    /**
     * Null until a reverse geocode returns a non-empty city; after that, no more queries are made.
     */
    private String city;
    private String destStation;
    private boolean providerOff;
    private IAMapLocationResultListener resultListener;
    private IAMapLocationChangedListener changedListener;

    public AMapLocationMgrImpl(ArContext arContext) {
        locationManager = (LocationManager) arContext.getSystemService(Context.LOCATION_SERVICE);
        geocodeSearch = new GeocodeSearch(arContext);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * null clears it.
     */
    public void setAMapLocationResultListener(IAMapLocationResultListener listener) {
        resultListener = listener;
    }

    public void setAMapLocationChangedListener(IAMapLocationChangedListener listener) {
        changedListener = listener;
    }

    /**
     * Asks for GPS fixes on the main looper. Only the manager's very first fix counts as the
     * first, not the first after each switchOn.
     */
    public void switchOn() {
        ArLog.d("AMapLocationMgrImpl", "switchOn");
        // Checked before registering, so a provider that is off is reported even if registration
        // succeeds.
        providerOff = !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean failed = providerOff;
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    Configuration.LOCATION_MIN_TIME, Configuration.LOCATION_MIN_DISTANCE, this,
                    Looper.getMainLooper());
        } catch (RuntimeException e) {
            // No GPS provider, or no permission to use it
            ArLog.e("AMapLocationMgrImpl", "switchOn " + e.getMessage());
            failed = true;
        }
        // Reported only once, even when the provider is off and registration also failed.
        if (failed) {
            notifyFailed();
        }
    }

    public void switchOff() {
        ArLog.d("AMapLocationMgrImpl", "switchOff");
        locationManager.removeUpdates(this);
    }

    public void destroy() {
        switchOff();
        // The result listener stays set; only setAMapLocationResultListener(null) clears it.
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
        // GeomagneticField takes the time in milliseconds since the epoch, which is what
        // Location.getTime supplies.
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
        boolean first = currentLocation == null;
        currentLocation = new AMapLocation(location);
        // Null until the city is known, so early fixes carry no city.
        currentLocation.setCity(city);
        if (city == null) {
            // Several fixes can arrive before an answer comes back, and each starts its own query;
            // any one that succeeds sets the city.
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(
                    new LatLonPoint(location.getLatitude(), location.getLongitude()), 200.0f, "autonavi"));
        }
        // The changed listener hears of each fix before the result listener does.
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
        // For example, switchOn with GPS off sets providerOff and reports the failure. A disabled
        // callback that follows stays silent, and only after onProviderEnabled can a later one
        // report again.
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

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only rCode 0 with a non-empty city is taken. Anything else leaves city null, so the next
        // fix starts another query.
        if (rCode == 0 && !TextUtils.isEmpty(result.getRegeocodeAddress().getCity())) {
            city = result.getRegeocodeAddress().getCity();
            // currentLocation is set here, because queries start only from onLocationChanged after
            // it has been assigned.
            currentLocation.setCity(city);
        }
    }

    /**
     * Forward geocoding is never requested here, so there is nothing to handle.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    private void notifyFailed() {
        if (resultListener != null) {
            resultListener.onAMapLocationFailed();
        }
    }
}
