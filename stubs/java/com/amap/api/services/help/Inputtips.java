package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlacesFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's Inputtips: posts to the listener on the main thread the names
 * of the places of the places file (see PlacesFile) in the city whose name holds the keyword.
 * rCode 0 is success; 27 means the places file could not be read.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * The places file is read on the calling thread and only the answer is posted, whereas the SDK
     * runs the request in the background.
     */
    public void requestInputtips(String keyword, String city) throws AMapException {
        try {
            List<Tip> tips = new ArrayList<>();
            for (String[] place : PlacesFile.read()) {
                if (place[PlacesFile.CITY].startsWith(city)
                        && place[PlacesFile.NAME].contains(keyword)) {
                    tips.add(new Tip(place[PlacesFile.NAME]));
                }
            }
            PlacesFile.post(() -> listener.onGetInputtips(tips, 0));
        } catch (IOException e) {
            PlacesFile.post(() -> listener.onGetInputtips(null, 27));
        }
    }
}
