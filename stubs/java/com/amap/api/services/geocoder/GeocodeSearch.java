package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlacesFile;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding from the places file (see
 * PlacesFile). The nearest place within the query's radius gives the address, its city followed
 * by its address; with none there, the address is null. The nearest place of the file, however
 * far, gives the city. The answer is posted to the listener on the main thread; rCode 0 is
 * success, 27 means the places file could not be read.
 */
public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    /**
     * The context is ignored here, while the SDK's GeocodeSearch needs it to send its requests.
     */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The file is read on the calling thread and only the answer is posted, whereas the SDK does
     * the whole request off the caller's thread.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        try {
            PoiItem nearest = null;
            for (String[] place : PlacesFile.read()) {
                PoiItem item = new PoiItem(place);
                item.setDistance(PlacesFile.distance(query.point, item.getLatLonPoint()));
                if (nearest == null || item.getDistance() < nearest.getDistance()) {
                    nearest = item;
                }
            }
            boolean near = nearest != null && nearest.getDistance() <= query.radius;
            RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(near
                    ? nearest.getCityName() + nearest.getSnippet() : null,
                    nearest == null ? null : nearest.getCityName()));
            PlacesFile.post(() -> listener.onRegeocodeSearched(result, 0));
        } catch (IOException e) {
            PlacesFile.post(() -> listener.onRegeocodeSearched(null, 27));
        }
    }
}
