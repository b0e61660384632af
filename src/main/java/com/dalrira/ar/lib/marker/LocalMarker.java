/*
 * Base marker for a geographic point shown in the camera view. The constructors store the place,
 * and the update method turns a GPS fix into a position vector relative to the device. calcPaint
 * projects that vector through the Camera into screen coordinates (cMarker) and decides
 * visibility, which draw then checks before painting a circle sized by distance. Markers sort by
 * distance, and equality and hashing both rely only on the ID. Several Marker operations are empty
 * here, for subclasses to fill in.
 */
package com.dalrira.ar.lib.marker;

import android.graphics.Bitmap;
import android.location.Location;

import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.Configuration;
import com.dalrira.ar.lib.gui.PaintScreen;
import com.dalrira.ar.lib.gui.TextObj;
import com.dalrira.ar.lib.marker.draw.ParcelableProperty;
import com.dalrira.ar.lib.marker.draw.PrimitiveProperty;
import com.dalrira.ar.lib.reality.PhysicalPlace;
import com.dalrira.ar.lib.render.Camera;
import com.dalrira.ar.lib.render.MixVector;
import com.dalrira.ar.lib.utils.ArLog;

import java.net.URLDecoder;

public abstract class LocalMarker implements Marker{
	public interface INavigationMarkerListener {
		/**
		 * 更新显示距离
		 */
		public void onUpdate(double curDistance);
	}

	private String ID;
	protected String title;
	protected boolean isVisible;
	protected TextObj textBlock;
	private String URL;
	private int colour;
	protected double distance;
	private String telephone;
	private String address;
	protected boolean underline = false;
	private boolean active; // mark whether marker is active

	protected ArContext mArContext;

	/**
	 * Screen position from the last calcPaint: x and y are screen coordinates, and z decides
	 * visibility.
	 */
	public MixVector cMarker = new MixVector();
	protected PhysicalPlace mGeoLoc;
	protected MixVector locationVector = new MixVector();
	/**
	 * Fixed offset added to locationVector before projection; it starts at zero.
	 */
	private MixVector offsetVector = new MixVector(0, 0, 0);
	INavigationMarkerListener navigationListener;
	
	public LocalMarker(ArContext context, String id, String title, double latitude, double longitude, double altitude,
			String link, int type, int colour, String address,
			String telephone,int distance) {
		this.address = address;
		this.mArContext = context;
		this.active = false;
		this.title = title;
		mGeoLoc = new PhysicalPlace(latitude, longitude, altitude);
		// A non-empty link is URL-decoded, prefixed with "webpage:" and marks the text as
		// underlined; otherwise URL stays null.
		if (link != null && link.length() > 0) {
			this.URL = "webpage:" + URLDecoder.decode(link);
			this.underline = true;
		}
		this.colour = colour;
		this.distance = distance;
		this.telephone = telephone;
		ID = id;
	}
	
	
	public LocalMarker(ArContext context, Location curlocation, String id, String title,
			double latitude, double longitude, double altitude, String link,
			int type, int colour, String address, String telephone,
			int distance) {
		this(context, id, title, latitude,
				longitude, altitude, link, type, colour, address, telephone,
				distance);

		// Without a current fix, locationVector keeps its default until update is called.
		if (curlocation != null) {
			update(curlocation);
		} else {
			ArLog.d("DEBUG_TAG", "can update maker while curlocation is unknown");
		}

	}
	
	/**
	 * Calculates the position of the marker in the camera view.
	 * @param viewCam The camera used to project the points to the 2d view rectangle.
	 */
	public void calcPaint(Camera viewCam, float xoff, float yoff) {
		// Copies the offset so the field is not changed, adds the marker position, moves into
		// camera space by subtracting the camera location and applying its transform, then
		// projects the result into tmpb with the given screen offsets.
		MixVector tmpa = new MixVector(offsetVector);
		if (Configuration.DEBUG && this instanceof NavigationMarker) {
			ArLog.d("DEBUG_TAG", "tmpa " + tmpa);
		}
		tmpa.add(locationVector);
		tmpa.sub(viewCam.lco);
		tmpa.prod(viewCam.transform);
		MixVector tmpb = new MixVector();
		viewCam.projectPoint(tmpa, tmpb, xoff, yoff);
		cMarker.set(tmpb);
		if (Configuration.DEBUG && this instanceof NavigationMarker) {
			ArLog.d("DEBUG_TAG", "locationVector " + locationVector);
			ArLog.d("DEBUG_TAG", "viewCam.lco " + viewCam.lco);
			ArLog.d("DEBUG_TAG", "viewCam.transform " + viewCam.transform);
			ArLog.d("DEBUG_TAG", "cMarker " + cMarker);
		}
		// Only points whose projected z is below -1 count as visible, so draw skips all others.
		isVisible = false;
		if (cMarker.z < -1f)
			isVisible = true;

	}
		
	/**
	 * Ascending order by distance, so nearer markers sort first.
	 */
	public int compareTo(Marker another) {		
		return Double.compare(this.getDistance(), another.getDistance());
	}
	
	public int compareTo(Object marker) {	
		return compareTo((Marker) marker);
	}

	@Override
	public void draw(PaintScreen dw) {
		if (isVisible) {
			drawCircle(dw);
			drawTextBlock(dw);
		}
	}

	public void drawCircle(PaintScreen dw) {
		float fMinHeight = dw.getHeight();
		dw.setStrokeWidth(fMinHeight / 100);
		dw.setFill(false);
		// The circle shrinks as distance grows: distance 100 gives 2*atan2(10,100)/0.44 ≈ 0.453,
		// so a screen height of 1000 gives a radius of about 453 px. The result is kept between
		// height/25 and height; distance 0 gives about 7.14, which is clamped to height.
		double angle = 2.0 * Math.atan2(10, distance) / 0.44;  
		double size = angle * fMinHeight;
		size = Math.min(size, fMinHeight);// max marker height
		size = Math.max(size, fMinHeight / 25); // min marker height
		dw.paintCircle(cMarker.x, cMarker.y, (float) size);		

	}

	public void drawTextBlock(PaintScreen dw) {
		
	}
	
	@Override
	public boolean equals(Object o) {
		// Compares IDs only, which matches hashCode.
		return ID.equals(((Marker) o).getID());
	}

	public String getAddress() {
		return address;
	}

	@Override
	public double getAltitude() {
		return mGeoLoc.getAltitude();
	}

	@Override
	public double getAngle() {
		return 0.0;
	}

	@Override
	public int getColour() {
		return colour;
	}

	@Override
	public double getDistance() {
		return distance;
	}
	
	@Override
	public String getID() {
		return ID;
	}

	public Bitmap getImage() {
		return null;
	}

	@Override
	public double getLatitude() {
		return mGeoLoc.getLatitude();
	}

	@Override
	public int getLayer() {
		return 0;
	}

	@Override
	public MixVector getLocationVector() {
		return locationVector;
	}

	@Override
	public double getLongitude() {
		return mGeoLoc.getLongitude();
	}	

	public String getTelephone() {
		return telephone;
	}

	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public String getURL() {
		return URL;
	}
	
	@Override
	public int hashCode() {
		return ID.hashCode();
	}
	
	@Override
	public boolean hitTest(float x, float y) {
		return false;
	}
	
	@Override
	public boolean isActive() {
		return active;
	}
	
	@Override
	public boolean isVisible() {
		return isVisible;
	}
	
	@Override
	public void preCalcWidth() {
		
	}
	
	@Override
	public void setActive(boolean active) {
		this.active = active;	
	}
	
	public void setColour(int colour) {
		this.colour = colour;
	}
	
	@Override
	public void setDistance(double distance){
		this.distance = distance;
		
	}
	
	public void setExtras(String key, ParcelableProperty extra) {
		
	}
	
	public void setExtras(String key, PrimitiveProperty extra) {
		
	}

	@Override
	public void setID(String id) {
		this.ID = id;
		
	}

	public void setImage(Bitmap image) {
		
	}

	@Override
	public void setLayer(int layerZ) {
		
	}
	
	public void setListener(INavigationMarkerListener listener){
		this.navigationListener = listener;
	}
	
	@Override
	public void update(Location curGPSFix) {
		// The fix's altitude overwrites the marker's own altitude before conversion, so the
		// position vector is worked out at the device's height.
		mGeoLoc.setAltitude(curGPSFix.getAltitude());

		PhysicalPlace.convLocToVec(curGPSFix, mGeoLoc, locationVector);
	}

	

}
