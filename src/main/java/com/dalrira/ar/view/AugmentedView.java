/*
 * Paints the AR overlay each frame through a shared PaintScreen and ArViewHelper: it hands the
 * current canvas and its size to PaintScreen, draws the radar, then either the navigation path or
 * the regular markers. The navigation callbacks and location changes only change flags or the
 * target marker and request a redraw, so all drawing happens in onDraw.
 */
package com.dalrira.ar.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.amap.api.navi.model.NaviLatLng;
import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.ArViewHelper;
import com.dalrira.ar.lib.gui.PaintScreen;
import com.dalrira.ar.lib.marker.LocalMarker.INavigationMarkerListener;
import com.dalrira.ar.lib.marker.NavigationMarker;
import com.dalrira.ar.lib.utils.ArLog;

/**
 * The augmented view, which draws the radar and either the markers or the navigation path.
 * 
 */
public class AugmentedView extends View implements NavigationListener {

    public AugmentedView(final ArContext context, PaintScreen mPaintScreen, ArViewHelper mArViewHelper) {
        super(context);
        this.paintScreen = mPaintScreen;
        this.arViewHelper = mArViewHelper;
    }

    private PaintScreen paintScreen;
    private ArViewHelper arViewHelper;
    private boolean navigating = false;
    private boolean markersInvisible = false;
    private NavigationMarker navigationMarker = null;

    /**
     * The helper is initialized once with the first canvas size, and refreshData runs before any
     * drawing. Any exception is logged and ends this frame early, leaving whatever was drawn so
     * far.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        
        try {
            paintScreen.setWidth(canvas.getWidth());
            paintScreen.setHeight(canvas.getHeight());
            paintScreen.setCanvas(canvas);

            if (!arViewHelper.isInited()) {
                arViewHelper.init(paintScreen.getWidth(), paintScreen.getHeight());
            }
            arViewHelper.refreshData();
            arViewHelper.drawRadar(paintScreen);
            
            if (!markersInvisible) {
                // The path is drawn only once navigation has started and a target exists; a call
                // to onNavigationTo alone still shows the markers.
                if (navigating && navigationMarker != null) {
                    arViewHelper.drawPath(navigationMarker, null, paintScreen);
                } else {
                    arViewHelper.draw(paintScreen);
                }
            }
            
        } catch (Exception ex) {
            ArLog.e(AugmentedView.class.getSimpleName(), ex.getMessage());
        }
    }

    @Override
    public void onNavigationStart() {
        ArLog.d(AugmentedView.class.getSimpleName(), "onNavigationStart");
        navigating = true;
        postInvalidate();
    }

    @Override
    public void onNavigationEnd() {
        ArLog.d(AugmentedView.class.getSimpleName(), "onNavigationEnd");
        navigating = false;
        navigationMarker = null;
        postInvalidate();
    }

    /**
     * Builds a fresh marker at the target's latitude and longitude, replacing any earlier target.
     */
    @Override
    public void onNavigationTo(NaviLatLng target, INavigationMarkerListener markerListener) {
        ArLog.d(AugmentedView.class.getSimpleName(), "onNavigationTo");
        navigationMarker = new NavigationMarker((ArContext) this.getContext(), "NAVIMARKER",
                "NAVIMARKER1", target.getLatitude(), target.getLongitude(), 0d, "null", 478, Color.WHITE);
        navigationMarker.setListener(markerListener);
        postInvalidate();
    }

    /**
     * Requests no redraw; the change shows on the next onDraw.
     */
    public void setMarkersInvisible(boolean invisible) {
        this.markersInvisible = invisible;
    }

    @Override
    public void onLocationChange() {
        postInvalidate();
    }

}
