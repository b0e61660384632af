/*
 * Holds the current list of AR markers and keeps their distances, order and stacking layers in
 * step with the latest location. Downloads arrive through onDataUpdated, which replaces the list
 * with the next download result. Location fixes arrive through onAMapLocationChanged. Both end in
 * updateMarkers, which only logs an error until a location and at least one marker exist;
 * otherwise it measures distances, sorts, assigns layers and then calls each marker's update with
 * the last location. Selection is kept only as an ID and is looked up in the list each time it is
 * needed.
 */
package com.dalrira.ar.lib.data;

import android.location.Location;
import android.text.TextUtils;

import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.marker.Marker;
import com.dalrira.ar.lib.marker.POIMarker;
import com.dalrira.ar.lib.mgr.downloader.DownloadResult;
import com.dalrira.ar.lib.mgr.downloader.IDataUpdateListener;
import com.dalrira.ar.lib.mgr.location.AMapLocationMgrImpl;
import com.dalrira.ar.lib.mgr.location.IAMapLocationChangedListener;
import com.dalrira.ar.lib.utils.ArLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataHandler implements IDataUpdateListener, IAMapLocationChangedListener
{

	/**
	 * Raw list of Marker objects; getMarkerList hands out this same instance, so callers share it
	 * and see later sorting.
	 */
	private List markers;
	private ArContext arContext;
	private Location lastLocation;
	/**
	 * ID of the selected marker, or null; the marker itself is found again by findMarkerById on
	 * every use.
	 */
	private String selectedId;

	/**
	 * Registers itself with both the download manager and the location finder. The finder must be
	 * an AMapLocationMgrImpl or the cast throws.
	 */
	public DataHandler(ArContext arcontext)
	{
		markers = new ArrayList();
		arContext = arcontext;
		arContext.getDownloadManager().setDataUpdateListener(this);
		((AMapLocationMgrImpl) arContext.getLocationFinder()).setAMapLocationChangedListener(this);
	}

	/**
	 * Linear search that returns the first marker whose ID equals id, or null for a null or empty
	 * id or when nothing matches.
	 */
	private Marker findMarkerById(String id)
	{
		if (!TextUtils.isEmpty(id))
		{
			Iterator iterator = markers.iterator();
			while (iterator.hasNext())
			{
				Marker marker = (Marker) iterator.next();
				if (id.equals(marker.getID()))
					return marker;
			}
		}
		return null;

	}

	private void updateMarkers()
	{
		if (lastLocation == null || markers.size() == 0)
		{
			ArLog.e("DataHandler", "updateMarkers failed!");
		} else
		{

			// This also resets every layer to 0 before the layers are recomputed.
			updateDistances(lastLocation);
			// Sorts by the markers' natural (Comparable) order; the layer pass below depends on
			// it, because each marker is only checked against the markers before it.
			Collections.sort(markers);
			for (int i = 0; i < markers.size(); i++)
			{
				Marker marker = (Marker) markers.get(i);
				int layer = 0;
				if (marker instanceof POIMarker)
				{
					POIMarker poiMarker = (POIMarker) marker;
					poiMarker.preCalcWidth();
					// The first marker after sorting always sits on layer 0.
					if (i == 0)
					{
						layer = 0;
					} else
					{
						// the layer is one above the highest preceding marker it overlaps
						for (int k = 0; k < markers.size(); k++)
						{
							// The scan stops at the marker itself, found by equals, so only
							// markers earlier in the sorted list are compared. For example,
							// overlapping earlier markers on layers 0 and 2 gives this marker
							// layer 3.
							if (!markers.get(k).equals(marker))
							{

								Marker preceding = (Marker) markers.get(k);
								if (((POIMarker) preceding).interlaceWith(poiMarker))
									layer = Math.max(layer, ((POIMarker) preceding).getLayer() + 1);
							} else
							{
								break;
							}
						}
					}
				}
				// Markers that are not POIMarker always get layer 0.
				marker.setLayer(layer);

			}
			// Each marker's update runs only after every layer has been assigned.
			Iterator iterator = markers.iterator();
			while (iterator.hasNext())
			{
				Marker marker = (Marker) iterator.next();
				marker.update(lastLocation);
			}
		}

	}

	public void clearMarkers()
	{
		markers.clear();
	}

	/**
	 * Sorts the shared list in place and returns its final element, or null when the list is
	 * empty.
	 */
	public Marker getLastMarker()
	{
		Marker marker = null;
		int count = markers.size();
		if (count > 0)
		{
			Collections.sort(markers);
			marker = (Marker) markers.get( count-1);
		}
		return marker;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to count-1.
	 */
	public Marker getMarker(int index)
	{
		return (Marker) markers.get(index);
	}

	public int getMarkerCount()
	{
		return markers.size();
	}

	public List getMarkerList()
	{
		return markers;
	}

	/**
	 * Returns the marker whose ID equals selectedId only when it is a POIMarker; otherwise it
	 * returns null.
	 */
	public Marker getSelectedMarker()
	{
		Marker marker;
		if (selectedId != null)
		{
			marker = findMarkerById(selectedId);
			if (marker != null && (marker instanceof POIMarker))
				return marker;
		}
		return null;

	}

	@Override
	public void onAMapLocationChanged(Location location)
	{
		lastLocation = location;
		updateMarkers();

	}

	@Override
	public void onDataUpdated(int errorCode)
	{
		// The list is cleared first, so an error, a null result or a null marker list leaves no
		// markers.
		markers.clear();
		if (errorCode != 0)
		{
			ArLog.e("DataHandler", "data update error " + errorCode);
		} else
		{
			DownloadResult dwResult = arContext.getDownloadManager().getNextResult();
			if (dwResult == null)
			{
				ArLog.e("DataHandler", "data update get no data");
			} else
			{
				List dwlist = dwResult.getMarkers();
				if (dwlist != null)
				{
					for (Iterator iterator = dwlist.iterator(); iterator.hasNext();)
					{
						Marker marker = (Marker) iterator.next();
						// Skips duplicates by equals, then the layout is recomputed once for the
						// whole batch.
						if (!markers.contains(marker))
							markers.add(marker);
					}

					updateMarkers();
				} else
				{
					ArLog.e("DataHandler", "no markers");
				}

			}

		}
	}

	/**
	 * Replaces the list reference without recalculating distances or layers.
	 */
	public void setMarkerList(List list)
	{

		markers = list;

	}

	public void setSelectedMarker(String id)
	{

		// The previous selection's POIMarker is unmarked first; a null or unknown id then clears
		// the selection without marking any marker.
		if (selectedId != null)
		{
			Marker marker = findMarkerById(selectedId);
			if (marker != null && (marker instanceof POIMarker))
				((POIMarker) marker).setSelected(false);
		}

		selectedId = id;
		Marker selectedMarker = findMarkerById(selectedId);
		if (selectedMarker != null && (selectedMarker instanceof POIMarker))
			((POIMarker) selectedMarker).setSelected(true);

	}

	public void updateActivationStatus(ArContext arcontext, boolean activateAll)
	{

		for (Iterator iterator = markers.iterator(); iterator.hasNext();)
		{

			Marker marker = (Marker) iterator.next();
			// With activateAll true every marker is activated. Otherwise only those whose ID ends with
			// selectedId stay active.
			if (!activateAll && (selectedId == null || !marker.getID().endsWith(selectedId)))
				marker.setActive(false);
			else
				marker.setActive(true);
		}
	}

	/**
	 * Sets each marker's distance in meters from location and resets its layer to 0.
	 */
	public void updateDistances(Location location)
	{
		for (Iterator iterator = markers.iterator(); iterator.hasNext();)
		{
			Marker marker = (Marker) iterator.next();
			// distanceBetween writes the distance to results[0], and the bearings to indices 1 and
			// 2.
			float results[] = new float[3];
			Location.distanceBetween(marker.getLatitude(), marker.getLongitude(), location.getLatitude(), location.getLongitude(), results);
			marker.setDistance(results[0]);
			marker.setLayer(0);
		}

	}
}
