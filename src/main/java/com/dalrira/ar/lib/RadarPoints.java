/*
 * Draws a round radar of nearby markers. Each paint scales marker positions to the radar radius
 * using the farthest marker's distance, fills a background disc, draws concentric rings, then
 * plots each active marker that falls inside the circle.
 */
package com.dalrira.ar.lib;

import android.graphics.Color;

import com.dalrira.ar.lib.data.DataHandler;
import com.dalrira.ar.lib.gui.PaintScreen;
import com.dalrira.ar.lib.gui.ScreenObj;
import com.dalrira.ar.lib.marker.Marker;
import com.dalrira.ar.lib.utils.ArUtils;

public class RadarPoints implements ScreenObj {

    private ArContext mArContext;

    /**
     * These fields are static, so all instances share one radius, origin and colour, and the
     * latest constructor call sets the radius.
     */
    private static float radius = 0.0f;
    private static float originX = 0.0f;
    private static float originY = 0.0f;

    private static int fillColor = Color.argb(200, 200, 200, 200);

    public RadarPoints(ArContext arContext) {
        mArContext = arContext;
        // Three rings of 13dp each, so the radar spans 39dp from centre to edge.
        this.radius = ArUtils.dip2px(mArContext, 13) * 3;
    }

    public float getHeight() {
        return radius * 2;
    }

    public float getRadius() {
        return radius;
    }

    public float getWidth() {
        return radius * 2;
    }

    public void paint(PaintScreen dw) {
        DataHandler dataSource = mArContext.getMixView().getArViewHelper().getDataHandler();
        
        Marker farthest = dataSource.getLastMarker();
        int maxDistance =0;
       
        // Adds 20% headroom past the farthest marker, so a distance of 1000 gives 1200. With no
        // markers the range is 2000.
        if(farthest!=null){
        	maxDistance=(int) (1.2f*farthest.getDistance());
        }else {
        	maxDistance=2000;
        }
        // draw the radar background circle
        dw.setFill(true);
        dw.setColor(fillColor);
        dw.paintCircle(originX + radius, originY + radius, radius);

        // Distance units per pixel. With maxDistance 1200 and a 117px radius this is about 10.3,
        // so a marker at x 513 lands about 50px right of centre. Marker z maps to screen y the
        // same way.
        float scalefactor = maxDistance / radius;
        dw.setColor(-2013265920);
        dw.setFill(true);
        dw.paintCircle(originX + radius, originY + radius, ArUtils.dip2px(mArContext, 13) * 3);
        dw.setColor(Color.WHITE);

        dw.setFill(false);
        dw.setStrokeWidth(1);
        // The radii are 0, 13, 26 and 39dp, and the last ring matches the outer edge.
        for (int i = 0; i < 4; i++) {
            int r = ArUtils.dip2px(mArContext, 13) * i;
            dw.paintCircle(originX + radius, originY + radius, r);
        }
        
        for (int i = 0; i < dataSource.getMarkerCount(); i++) {
            Marker pm = dataSource.getMarker(i);
            float x = pm.getLocationVector().x / scalefactor;
            float y = pm.getLocationVector().z / scalefactor;
            
            if (pm.isActive() && (x * x + y * y) < (radius * radius)) {
                dw.setFill(true);
                dw.setColor(pm.getColour());
                dw.paintCircle(originX + radius - 1 + x, originY + radius - 1 + y,
                        ArUtils.dip2px(mArContext, 1));
            }
        }
    }
    
} // RadarPoints
