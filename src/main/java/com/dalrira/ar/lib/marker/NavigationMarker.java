/*
 * Marker that shows the distance to a navigation target as a labelled white disc. It paints
 * whenever draw is called, without checking isVisible. Each distance change is passed on to the
 * registered INavigationMarkerListener.
 */
package com.dalrira.ar.lib.marker;

import android.graphics.Color;

import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.Configuration;
import com.dalrira.ar.lib.gui.PaintScreen;
import com.dalrira.ar.lib.gui.TextObj;
import com.dalrira.ar.lib.utils.ArUtils;

import android.icu.text.DecimalFormat;

public class NavigationMarker extends LocalMarker {

	public NavigationMarker(ArContext context,String id, String title, double latitude, double longitude, double altitude,
			String link, int type, int colour) {
		super(
				context,
				id,
				title,
				latitude,
				longitude,
				altitude,
				link,
				type,
				colour,
				"",
				null, 0);
	}

	public void draw(PaintScreen dw) {
		drawTextBlock(dw);
	}

	public void drawTextBlock(PaintScreen dw) {
		// The "@#" pattern keeps one to two significant digits: 356 m shows as "360M", and 1534 m
		// becomes 1.534 and shows as "1.5KM".
		float fontSize = Math.round(dw.getHeight() / 10f) + 1;
		double d = this.distance;
		DecimalFormat newFormat = new DecimalFormat("@#");  
		String dist = "";
		if (d < 1000.0) { 
			String result = String.valueOf(newFormat.format(d));  
			dist = result + "M"; 
		} else {  			
			String result = String.valueOf(newFormat.format(d/1000.0));  
			dist = result + "KM"; 
		}
		float maxHeight = Math.round(fontSize / 2f) + 1;
		textBlock = new TextObj(dist, maxHeight, 250, dw, underline);		
		
		// Draws a filled white disc of NAVI_MARKER_RADIUS dp, a black outline 3 dp smaller, and
		// the label at font size 30, centred on cMarker.
		int markerRadius = ArUtils.dip2px(mArContext, Configuration.NAVI_MARKER_RADIUS);
		
		dw.setStrokeWidth(1F);	
		dw.setFill(true);
		dw.setColor(Color.WHITE);
		dw.paintCircle(cMarker.x, cMarker.y, markerRadius);

		int markerInnerRadius = ArUtils.dip2px(mArContext, Configuration.NAVI_MARKER_RADIUS-3);
	
		dw.setStrokeWidth(1F);	
		dw.setFill(false);
		dw.setColor(Color.BLACK);
		dw.paintCircle(cMarker.x, cMarker.y, markerInnerRadius);

		dw.setColor(Color.BLACK);
		dw.setFontSize(30);
		float textWidth = dw.getTextWidth(dist);
		float textHeight = dw.getTextHeight(dist);
		dw.paintText(cMarker.x-textWidth/2f, textHeight/2f+cMarker.y, dist, false);
	
		
	}
	public void setDistance(double distance){
		super.setDistance(distance);
		if(navigationListener != null){
			// The listener receives the distance truncated to a whole number, e.g. 12.9 arrives as
			// 12.0.
			navigationListener.onUpdate(Double.valueOf(distance).intValue());
		}
		
	}	

}
