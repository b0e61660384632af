/*
 * Contract for anything placed in the AR view. In LocalMarker, update fills the location vector
 * from a GPS fix, calcPaint projects it to screen coordinates and sets visibility, and draw paints
 * using that result, so those calls are made in that order. Markers are Comparable; LocalMarker
 * orders them by distance.
 */
package com.dalrira.ar.lib.marker;

import android.location.Location;

import com.dalrira.ar.lib.gui.PaintScreen;
import com.dalrira.ar.lib.marker.draw.ParcelableProperty;
import com.dalrira.ar.lib.marker.draw.PrimitiveProperty;
import com.dalrira.ar.lib.render.Camera;
import com.dalrira.ar.lib.render.MixVector;

public interface Marker extends Comparable {
	public void calcPaint(Camera viewCam, float xoff, float yoff);
	
	public void draw(PaintScreen dw);
	
	public double getAltitude();
	
	public double getAngle();
	
	public int getColour();
	
	public double getDistance();
	
	public String getID();
	
	public double getLatitude();
	
	public int getLayer();
	
	public MixVector getLocationVector();
	
	public double getLongitude();	
	
	public String getTitle();
	
	public String getURL();
		
	public boolean hitTest(float x, float y);
	
	public boolean isActive();
	
	public boolean isVisible();
	
	public void preCalcWidth();
	
	public void setActive(boolean active);

	public void setDistance(double d);
	
	public void setExtras(String key, ParcelableProperty extra);
	
	public void setExtras(String key, PrimitiveProperty extra);
	
	public void setID(String id);
	
	public void setLayer(int layerZ);
	
	public void update(Location curGPSFix);

}
