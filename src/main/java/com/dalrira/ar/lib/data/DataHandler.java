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

/**
 * Keeps the current marker list. It rebuilds the list on each download and re-lays it out on each
 * location change.
 */
public class DataHandler implements IDataUpdateListener, IAMapLocationChangedListener
{

	private List markers;
	private ArContext arContext;
	private Location lastLocation;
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

	private Marker findMarkerById(String s)
	{
		// A null or empty id never matches and gives null.
		if (!TextUtils.isEmpty(s))
		{
			Iterator iterator = markers.iterator();
			while (iterator.hasNext())
			{
				Marker marker = (Marker) iterator.next();
				if (s.equals(marker.getID()))
					return marker;
			}
		}
		return null;

	}

	private void updateMarkers()
	{
		// With no fix yet or no markers there is nothing to place, so the call only logs.
		if (lastLocation == null || markers.size() == 0)
		{
			ArLog.e("DataHandler", "updateMarkers failed!");
		} else
		{

			// Distances are set and layers reset to 0 before the sort and the layer pass run.
			updateDistances(lastLocation);
			Collections.sort(markers);
			for (int i = 0; i < markers.size(); i++)
			{
				Marker amarker = (Marker) markers.get(i);
				int j = 0;
				if (amarker instanceof POIMarker)
				{
					POIMarker poimarker = (POIMarker) amarker;
					poimarker.preCalcWidth();
					if (i == 0)
					{
						j = 0;
					} else
					{
						// the layer is one above the highest preceding marker it overlaps
						for (int k = 0; k < markers.size(); k++)
						{
							if (!markers.get(k).equals(amarker))
							{

								Marker marker1 = (Marker) markers.get(k);
								if (((POIMarker) marker1).interlaceWith(poimarker))
									j = Math.max(j, ((POIMarker) marker1).getLayer() + 1);
							} else
							{
								break;
							}
						}
					}
				}
				// Markers that are not POIMarkers always stay on layer 0.
				amarker.setLayer(j);

			}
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

	public Marker getLastMarker()
	{
		Marker marker = null;
		int i = markers.size();
		if (i > 0)
		{
			// Sorts the shared list in place before taking the last element.
			Collections.sort(markers);
			marker = (Marker) markers.get( i-1);
		}
		return marker;
	}

	public Marker getMarker(int iIndex)
	{
		return (Marker) markers.get(iIndex);
	}

	public int getMarkerCount()
	{
		return markers.size();
	}

	/**
	 * This is the live list, so changes made by callers affect this handler.
	 */
	public List getMarkerList()
	{
		return markers;
	}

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
	public void onDataUpdated(int i)
	{
		// Cleared first, so an error code or a missing result leaves no markers.
		markers.clear();
		if (i != 0)
		{
			ArLog.e("DataHandler", (new StringBuilder()).append("data update error ").append(i).toString());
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
					for (Iterator iterator1 = dwlist.iterator(); iterator1.hasNext();)
					{
						Marker marker = (Marker) iterator1.next();
						// Duplicates, as judged by equals, are kept only once.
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

	public void setMarkerList(List list)
	{

		markers = list;

	}

	/**
	 * Deselects the previous marker before switching ids. A null id leaves nothing selected.
	 */
	public void setSelectedMarker(String as)
	{

		if (selectedId != null)
		{
			Marker marker = findMarkerById(selectedId);
			if (marker != null && (marker instanceof POIMarker))
				((POIMarker) marker).setSelected(false);
		}

		selectedId = as;
		Marker marker1 = findMarkerById(selectedId);
		if (marker1 != null && (marker1 instanceof POIMarker))
			((POIMarker) marker1).setSelected(true);

	}

	public void updateActivationStatus(ArContext arcontext, boolean flag)
	{

		for (Iterator iterator = markers.iterator(); iterator.hasNext();)
		{

			Marker marker = (Marker) iterator.next();
			// With flag true every marker is activated. Otherwise only those whose ID ends with
			// selectedId stay active.
			if (!flag && (selectedId == null || !marker.getID().endsWith(selectedId)))
				marker.setActive(false);
			else
				marker.setActive(true);
		}
	}

	public void updateDistances(Location location)
	{
		for (Iterator iterator = markers.iterator(); iterator.hasNext();)
		{
			Marker marker = (Marker) iterator.next();
			float f[] = new float[3];
			Location.distanceBetween(marker.getLatitude(), marker.getLongitude(), location.getLatitude(), location.getLongitude(), f);
			// The first entry of distanceBetween's result is the distance in meters.
			marker.setDistance(f[0]);
			marker.setLayer(0);
		}

	}
}
