/*
 * Runs AMap POI keyword searches around a location, turns each returned page of PoiItems into
 * active POIMarker objects, and caches them per page number so callers can page forward and back.
 * doSearchQuery clears the cache and starts an asynchronous search. The SDK then calls
 * onPoiSearched, which stores the page under the current pageNum and notifies every registered
 * IDataUpdateListener with the result code, after which getNextResult reads that cached page. A
 * detail lookup through doSearchPoiDetail ends in onPoiItemDetailSearched, which either builds a
 * text dialog with a navigation button or fetches a photo through BitmapTask before showing a
 * summary dialog. The paging and detail methods do nothing until doSearchQuery has created
 * poiQuery and poiSearch and a first result has set poiResult.
 */
package com.dalrira.ar.lib.mgr.downloader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.Cinema;
import com.amap.api.services.poisearch.Dining;
import com.amap.api.services.poisearch.Hotel;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.Scenic;
import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.Configuration;
import com.dalrira.ar.lib.marker.LocalMarker;
import com.dalrira.ar.lib.marker.Marker;
import com.dalrira.ar.lib.marker.POIMarker;
import com.dalrira.ar.lib.utils.ArLog;
import com.dalrira.ar.lib.utils.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AMapDownloadMgrImpl implements
		PoiSearch.OnPoiSearchListener, DownloadManager {

	private PoiSearch.Query poiQuery; // Poi查询条件类
	private PoiResult poiResult; // poi返回的结果

	ArContext mArContext;
	/**
	 * Created by doSearchQuery and null until then, which makes doSearchPoiDetail, nextSearch and
	 * prevSearch do nothing.
	 */
	private PoiSearch poiSearch;
	/**
	 * Zero-based page index shared by the query, the cache key (as a string) and
	 * hasNextPage/hasPrevPage; resetActivity sets it back to 0.
	 */
	private int pageNum = 0;
	private List pois;

	/**
	 * Id of the last detail request, set even when no request is sent; the debug branch of
	 * onPoiItemDetailSearched compares it with the result's id.
	 */
	private String poiId;

	/**
	 * Set by switchOff and only logged by switchOn; no other method here reads it.
	 */
	private boolean switchedOff = false;
	/**
	 * Created lazily by the first non-null setDataUpdateListener; notifyDataUpdated does nothing
	 * while it is null.
	 */
	private List dataUpdateListeners;
	/**
	 * The constructor overwrites this initial value with OffLine, and no other method here changes
	 * it.
	 */
	private DownloadManagerState state = DownloadManagerState.Confused;
	/**
	 * Maps String.valueOf(pageNum) to the DownloadResult built for that page; entries stay until
	 * resetActivity clears them.
	 */
	private ConcurrentHashMap resultCache = new ConcurrentHashMap();

	/**
	 * Holds the latest dialog from showProgressDialog so dismissProgressDialog can close it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * One list, cleared and refilled by onPoiSearched for each non-empty page before it is handed
	 * to a DownloadResult.
	 */
	private List markers;

	/**
	 * Reset only in the constructor; no method here reads it.
	 */
	private int resultCount = 0;

	/**
	 * Downloads one image URL off the UI thread and passes the decoded bitmap, or null on any
	 * failure, to showPoiSummary. execute must receive, in order, the marker, the PoiItemDetail
	 * and the URL.
	 */
	public class BitmapTask extends AsyncTask<Object, Object, Bitmap> {

		private Marker marker;
		private AMapDownloadMgrImpl owner;
		private PoiItemDetail detail;

		public BitmapTask(AMapDownloadMgrImpl owner) {
			this.owner = owner;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			HttpClient client = new DefaultHttpClient();
			// Marker and detail are kept in fields so onPostExecute, which runs on the UI thread,
			// can pass them on.
			marker = (Marker) params[0];
			detail = (PoiItemDetail) params[1];
			HttpGet get = new HttpGet(String.valueOf(params[2]));
			Bitmap bmp = null;
			try {
				HttpResponse response = client.execute(get);
				// Any non-200 status leaves bmp null, so the summary dialog hides its photo; an
				// undecodable body has the same effect because decodeByteArray returns null.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					byte[] bmp_bytes;
					HttpEntity entity = response.getEntity();
					bmp_bytes = EntityUtils.toByteArray(entity);
					bmp = BitmapFactory.decodeByteArray(bmp_bytes, 0,
							bmp_bytes.length);
				}
			} catch (Exception e) {
			} finally {
				// Runs in finally so the connection manager is shut down whether the request
				// succeeds, fails or throws.
				client.getConnectionManager().shutdown();
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			owner.showPoiSummary(marker, detail, result);
		}

	}

	/**
	 * Throws IllegalArgumentException for a null context; otherwise it starts with an empty marker
	 * list, page 0 and state OffLine.
	 */
	public AMapDownloadMgrImpl(ArContext arContext) {
		markers = new ArrayList();
		resultCount = 0;
		pageNum = 0;
		if (arContext == null) {
			throw new IllegalArgumentException("Mix Context IS NULL");
		}
		this.mArContext = arContext;
		this.state = DownloadManagerState.OffLine;
	}

	/**
	 * The positive button reads the current location at click time and navigates from it to
	 * latlng; with no location known yet it only logs an error. The cast requires the location
	 * finder to return an AMapLocation.
	 */
	private void showNavigationDialog(String msg, final LatLonPoint latlng) {
		new AlertDialog.Builder(mArContext, mArContext.getResourceReflector()
				.getStyleID("ar_style_theme_dialog"))
				// 设置内容
				.setMessage(msg)
				.setPositiveButton(mArContext.getResourceReflector().getString(
						"ar_string_navigation"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								AMapLocation current = (AMapLocation) mArContext
										.getLocationFinder().getCurrentLocation();
								if (current != null) {
									mArContext.startnavi(new NaviLatLng(current.getLatitude(),
											current.getLongitude()), new NaviLatLng(
											latlng.getLatitude(), latlng.getLongitude()));
								} else {
									ArLog.e("AMapDownloadMgrImpl",
											"cannot start navigation, unknow current location!");
								}
							}
						})
				.setNegativeButton(
						mArContext.getResourceReflector().getString(
								"ar_string_close"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	/**
	 * Looks only in the page cached for the current pageNum. It returns null for an empty id, a
	 * missing page or no matching marker, so a POI from another page is not found.
	 */
	private Marker findMarkerById(String poiId) {
		if (TextUtils.isEmpty(poiId)) {
			return null;
		}

		DownloadResult dr = getNextResult();
		if (dr == null) {
			return null;
		}

		for (final Iterator i = dr.getMarkers().iterator(); i.hasNext();) {
			Marker mk = (Marker) i.next();
			if (poiId.equals(mk.getID())) {
				return mk;
			}
		}
		return null;
	}

	/**
	 * Calls each listener in registration order; the loop re-reads size on every pass, so a
	 * listener added during notification is called too.
	 */
	private void notifyDataUpdated(int requestStatus) {
		int i = 0;
		if (dataUpdateListeners != null) {
			while (this.dataUpdateListeners.size() > i) {
				((IDataUpdateListener) this.dataUpdateListeners.get(i))
						.onDataUpdated(requestStatus);
				i++;
			}
		}
	}

	/**
	 * Only logs each suggested city's name, city code and ad code, one per line; the user sees
	 * nothing.
	 */
	private static void showSuggestCities(List cities) {
		String infomation = "";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "" + "" + ((SuggestionCity) cities.get(i)).getCityName() + ""
					+ ((SuggestionCity) cities.get(i)).getCityCode() + ""
					+ ((SuggestionCity) cities.get(i)).getAdCode() + "\n";
		}

		ArLog.d("AMapDownloadMgrImpl", "showSuggestCity: " + infomation);
	}

	/**
	 * Joins title, snippet, phone, email, website, coordinates, distance and direction into one
	 * string; some fields are joined by empty strings and so have no separator between them.
	 */
	public String PoiItemToString(PoiItem pi) {
		return "" + pi.getTitle() + "\n" + pi.getSnippet() + "\n"
				+ pi.getTel() + "\nEmail:" + pi.getEmail() + "\nWebSite: "
				+ pi.getWebsite() + "" + pi.getLatLonPoint().getLatitude()
				+ ", " + pi.getLatLonPoint().getLongitude() + ""
				+ pi.getDistance() + "" + pi.getDirection();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The progress dialog is shown and the request sent only after doSearchQuery has created
	 * poiSearch and only for a non-null id; onPoiItemDetailSearched closes the dialog.
	 */
	public void doSearchPoiDetail(String id) {
		this.poiId = id;
		if (poiSearch != null && id != null) {
			showProgressDialog(null, mArContext.getResourceReflector()
					.getString("ar_tips_loading"));
			poiSearch.searchPOIDetailAsyn(id);// 异步查询POI的详情
		}
	}

	/**
	 * Calls resetActivity first, so pages cached for an earlier query are dropped and paging
	 * restarts at 0. radius is multiplied by 1000 and truncated: 1.5 gives a 1500 m circular
	 * bound, while 0.0004 gives 0, and then no bound is set.
	 */
	public void doSearchQuery(AMapLocation location, String keyword,
			String type, int subType, float radius) {
		// 参数：keyword 要输入的poi搜索关键字
		resetActivity();

		// Falls back to the ar_string_default_city resource when the location carries no city,
		// because the query is always built with a city.
		String cityCode = location.getCity();
		if (TextUtils.isEmpty(cityCode)) {
			ArLog.e("AMapDownloadMgrImpl", "failed to get city, set to default city");
			cityCode = mArContext.getResourceReflector().getString(
					"ar_string_default_city");
		}

		LatLonPoint center = new LatLonPoint(location.getLatitude(),
				location.getLongitude());
		ArLog.d("AMapDownloadMgrImpl", "doSearchQuery " + keyword + ", " + type + ","
				+ subType + ", " + cityCode + ", point lat "
				+ center.getLatitude() + ", raduis " + (int) (radius * 1000));

		// onPoiSearched accepts only results whose query equals this object, so answers to earlier
		// queries are ignored.
		poiQuery = new PoiSearch.Query(keyword, type, cityCode);
		poiQuery.setPageSize(Configuration.POI_COUNT);// 设置每页最多返回多少条poiitem
		// pageNum is 0 here because resetActivity has just run.
		poiQuery.setPageNum(pageNum);// 设置查第一页

		int tempRadius = (int) (1000 * radius);

		poiQuery.setLimitDiscount(false);
		poiQuery.setLimitGroupbuy(false);

		// Paging later reuses this PoiSearch and this query, changing only the page number.
		poiSearch = new PoiSearch(mArContext, poiQuery);

		poiSearch.setOnPoiSearchListener(this);

		if (tempRadius > 0) {
			poiSearch.setBound(new PoiSearch.SearchBound(center, tempRadius,
					true));// 设置搜索区域为以center点为圆心，半径tempRadius米的范围
		}

		poiSearch.searchPOIAsyn();// 异步搜索
	}

	/**
	 * Does not advance pageNum: it returns the page cached under the current pageNum, or null when
	 * the cache is empty or that page has not arrived yet.
	 */
	@Override
	public synchronized DownloadResult getNextResult() {

		DownloadResult result = null;
		if (!resultCache.isEmpty()) {
			String key = String.valueOf(pageNum);
			result = (DownloadResult) resultCache.get(key);
		} else {
			ArLog.e("AMapDownloadMgrImpl", "getNextResult failed!");
		}

		return result;
	}

	@Override
	public int getResultPageSize() {
		// Counts the pages cached so far, not the items on a page.
		return resultCache.size();
	}

	@Override
	public DownloadManagerState getState() {
		return state;
	}

	/**
	 * With 3 pages, pageNum 0 or 1 returns true and pageNum 2 returns false; with no result yet it
	 * returns false.
	 */
	public boolean hasNextPage() {
		if (poiResult != null && poiResult.getPageCount() > 0
				&& pageNum < (poiResult.getPageCount() - 1)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasPrevPage() {
		if (poiResult != null && poiResult.getPageCount() > 0 && pageNum > 0)
			return true;
		else
			return false;
	}

	/**
	 * Changes pageNum before anything else, then either requests the page, whose answer arrives in
	 * onPoiSearched, or notifies listeners with status 0 without a request. Past the last page the
	 * step is undone: pageNum 2 of 3 pages becomes 3, is set back to 2, and nothing is requested.
	 */
	public void nextSearch() {

		if ((poiQuery != null) && (poiSearch != null) && (poiResult != null)
				&& (poiResult.getPageCount() > 0)) {
			int nextPage = pageNum;
			nextPage++;
			pageNum = nextPage;
			if ((nextPage >= 0) && (nextPage < poiResult.getPageCount())) {

				if (!resultCache.containsKey(pageNum)) {
					poiQuery.setPageNum(nextPage);
					poiSearch.searchPOIAsyn();
					ArLog.d("AMapDownloadMgrImpl", "nextSearch Page " + nextPage);
				} else {
					notifyDataUpdated(0);
				}
			} else {
				pageNum = nextPage - 1;
			}
		}

	}

	/**
	 * poi详情查询回调方法
	 */
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
		ArLog.e("AMapDownloadMgrImpl", "onPoiItemDetailSearched rCode: " + rCode);

		ArLog.e("AMapDownloadMgrImpl", "onPoiItemDetailSearched result: " + result);

		// Closes the progress dialog from doSearchPoiDetail for every outcome, before the code is
		// checked.
		dismissProgressDialog();
		if (rCode == 0) {
			if (result != null) {// 搜索poi的结果
				// With Configuration.DEBUG set, a text dialog is built here; otherwise the marker
				// summary dialog is shown, with a photo when one can be found.
				if (Configuration.DEBUG) {
					StringBuffer msgBody = new StringBuffer(result.getSnippet());

					// Without group-buy or discount entries, the body is rebuilt as address, phone
					// and type lines; otherwise the snippet is kept and the first group-buy and
					// first discount detail are added.
					if ((result.getGroupbuys() == null || result.getGroupbuys()
							.size() <= 0)
							&& (result.getDiscounts() == null || result
									.getDiscounts().size() <= 0)) {
						msgBody = new StringBuffer(
								mArContext.getResourceReflector().getString(
										"ar_string_address")
										+ " "
										+ result.getSnippet()
										+ "\n"
										+ mArContext.getResourceReflector()
												.getString("ar_string_tel")
										+ " "
										+ result.getTel()
										+ "\n"
										+ mArContext.getResourceReflector()
												.getString("ar_string_type")
										+ " " + result.getTypeDes());
					} else {
						if (result.getGroupbuys() != null
								&& result.getGroupbuys().size() > 0) {
							msgBody.append("\n"
									+ mArContext.getResourceReflector()
											.getString("ar_string_groupbuy")
									+ " "
									+ result.getGroupbuys().get(0).getDetail());
						}

						if (result.getDiscounts() != null
								&& result.getDiscounts().size() > 0) {
							msgBody.append("\n"
									+ mArContext.getResourceReflector()
											.getString("ar_string_discount")
									+ " "
									+ result.getDiscounts().get(0)
											.getDetail());

						}
					}

					// For a deep-typed result the dialog appears only when its id matches the last
					// requested poiId, so a late answer for another id shows nothing. Each type
					// adds its fields only when its detail object exists.
					if (result.getDeepType() != null) {
						String addInfo = "";
						if (poiId.equals(result.getPoiId())) {
							msgBody.append('\n');
							switch (result.getDeepType()) {
							case DINING:
								if (result.getDining() != null) {
									Dining dining = result.getDining();

									addInfo = "" + dining.getTag() + ""
											+ dining.getRecommend() + ""
											+ dining.getDeepsrc() + ""
											+ dining.getRating() + "\n";
									msgBody.append(addInfo);
								}
								break;
							case HOTEL:
								if (result.getHotel() != null) {
									Hotel hotel = result.getHotel();
									addInfo = "" + hotel.getLowestPrice()
											+ "" + hotel.getHealthRating()
											+ "" + hotel.getDeepsrc() + ""
											+ hotel.getStar();
									msgBody.append(addInfo);
								}
								break;
							case CINEMA:
								if (result.getCinema() != null) {
									Cinema cinema = result.getCinema();
									addInfo = "" + cinema.getParking() + ""
											+ cinema.getIntro() + ""
											+ cinema.getDeepsrc() + ""
											+ cinema.getRating();
									msgBody.append(addInfo);
								}
								break;
							case SCENIC:
								if (result.getScenic() != null) {
									Scenic scenic = result.getScenic();
									addInfo = "" + scenic.getPrice() + ""
											+ scenic.getRecommend() + ""
											+ scenic.getDeepsrc() + ""
											+ scenic.getRating();
									msgBody.append(addInfo);
								}
								break;
							default:
								break;
							}
							showNavigationDialog(msgBody.toString(),
									result.getLatLonPoint());
						}
					} else {
						msgBody.append('\n');
						showNavigationDialog(msgBody.toString(),
								result.getLatLonPoint());
					}
				} else {

					// This branch needs the marker from the current cached page for its address
					// and distance; a detail whose POI is not on that page is dropped with a log.
					Marker marker = findMarkerById(result.getPoiId());
					if (marker == null) {
						ArLog.e("AMapDownloadMgrImpl", "getMarkerFromResult failed!");
						return;
					}

					// Ends up holding the first photo URL of the matching deep-type object, and
					// stays null for other types or when there are no photos.
					String url = null;
					if (result.getDeepType() == PoiItemDetail.DeepType.CINEMA) {
						Cinema cinema = result.getCinema();
						if (cinema != null && cinema.getPhotos() != null
								&& cinema.getPhotos().size() > 0) {
							url = cinema.getPhotos().get(0).getUrl();
						}
					} else if (result.getDeepType() == PoiItemDetail.DeepType.DINING) {
						Dining dining = result.getDining();
						if (dining != null && dining.getPhotos() != null
								&& dining.getPhotos().size() > 0) {
							url = dining.getPhotos().get(0).getUrl();
						}
					} else if (result.getDeepType() == PoiItemDetail.DeepType.HOTEL) {
						Hotel hotel = result.getHotel();
						if (hotel != null && hotel.getPhotos() != null
								&& hotel.getPhotos().size() > 0) {
							url = hotel.getPhotos().get(0).getUrl();
						}
					} else if (result.getDeepType() == PoiItemDetail.DeepType.SCENIC) {
						Scenic scenic = result.getScenic();
						if (scenic != null && scenic.getPhotos() != null
								&& scenic.getPhotos().size() > 0) {
							url = scenic.getPhotos().get(0).getUrl();
						}
					}
					// Without a URL the summary is shown at once, with no image; otherwise
					// BitmapTask shows it after the download finishes.
					if (url == null) {
						showPoiSummary(marker, result, null);
					} else {
						new BitmapTask(this).execute(marker, result, url);
					}
				}

			} else {
				ArLog.e("AMapDownloadMgrImpl", "onPoiItemDetailSearched no_result ");
			}
		} else if (rCode == 27) {
			ToastUtil.show(
					mArContext,
					mArContext.getResourceReflector().getString(
							"ar_error_network"));
		} else if (rCode == 32) {
			ToastUtil.show(
					mArContext,
					mArContext.getResourceReflector()
							.getString("ar_error_key"));
		} else {
			ToastUtil.show(mArContext, mArContext.getResourceReflector()
					.getString("ar_error_other")
					+ rCode);
		}
	}

	/**
	 * Listeners are notified with rCode after every callback, errors and ignored queries included,
	 * so they must check the code and handle a null from getNextResult.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		int resultSize = 0;
		ArLog.d("AMapDownloadMgrImpl", "onPoiSearched " + rCode);

		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(poiQuery)) {// 是否是同一条
					poiResult = result;

					ArLog.d("AMapDownloadMgrImpl", "pageCount: " + poiResult.getPageCount());

					pois = poiResult.getPois();// 取得当前页的poiitem数据，页数从数字0开始
					List suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字提示

					if (pois != null) {
						resultSize = pois.size();
					}
					ArLog.d("AMapDownloadMgrImpl", "pageCount: " + poiResult.getPageCount()
							+ " size " + resultSize);

					// A non-empty page rebuilds markers and caches them; an empty page caches
					// nothing, so getNextResult returns null for that page.
					if (pois != null && pois.size() > 0) {

						markers.clear();

						for (final Iterator i = pois.iterator(); i.hasNext();) {
							PoiItem poi = (PoiItem) i.next();
							POIMarker mk = new POIMarker(mArContext, mArContext
									.getLocationFinder().getCurrentLocation(),
									poi.getPoiId(), poi.getTitle(), poi
											.getLatLonPoint().getLatitude(), poi
											.getLatLonPoint().getLongitude(),
									0, poi.getWebsite(), 123, Color.WHITE, poi
											.getSnippet(), poi.getTel(), poi
											.getDistance());
							// Every marker built here is made active before it is added.
							mk.setActive(true);
							markers.add(mk);

							if (Configuration.DEBUG) {
								printPoiItem(poi);
							}
						}
						DownloadResult dr = new DownloadResult();
						dr.setAccomplish("", markers);
						// Uses pageNum as it is when the callback runs. nextSearch and prevSearch
						// set pageNum before they send a request, so the key names the requested
						// page unless paging moves again first.
						resultCache.put(String.valueOf(pageNum), dr);
					} else if (suggestionCities != null && suggestionCities.size() > 0) {
						showSuggestCities(suggestionCities);
					} else {
						ArLog.e("AMapDownloadMgrImpl", "onPoiSearched no_result ");
					}
				}
			} else {
				ArLog.e("AMapDownloadMgrImpl", "onPoiSearched no_result ");
			}
		} else if (rCode == 27) {
			ToastUtil.show(
					mArContext,
					mArContext.getResourceReflector().getString(
							"ar_error_network"));
		} else if (rCode == 32) {
			ToastUtil.show(
					mArContext,
					mArContext.getResourceReflector()
							.getString("ar_error_key"));
		} else {
			ToastUtil.show(mArContext, mArContext.getResourceReflector()
					.getString("ar_error_other")
					+ rCode);
		}

		// Runs for success and for every error code alike.
		notifyDataUpdated(rCode);

	}

	/**
	 * Works like nextSearch in the other direction: at page 0, pageNum goes to -1, is set back to
	 * 0, and nothing is requested.
	 */
	public void prevSearch() {
		if ((poiQuery != null) && (poiSearch != null) && (poiResult != null)
				&& (poiResult.getPageCount() > 0)) {
			int prevPage = pageNum;
			prevPage--;
			pageNum = prevPage;
			if (prevPage >= 0 && prevPage < poiResult.getPageCount()) {
				if (!resultCache.containsKey(pageNum)) {
					poiQuery.setPageNum(prevPage);
					poiSearch.searchPOIAsyn();
					ArLog.d("AMapDownloadMgrImpl", "prevSearch Page " + prevPage);
				} else {
					ArLog.d("AMapDownloadMgrImpl", "prevSearch previous page already loaded");
					notifyDataUpdated(0);
				}
			} else {
				pageNum = prevPage + 1;
			}
		}
	}

	/**
	 * Logs the listed PoiItem fields one per line at error level; onPoiSearched calls it for each
	 * item when Configuration.DEBUG is set.
	 */
	public void printPoiItem(PoiItem poi) {
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getAdCode());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getAdName());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getCityCode());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getCityName());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getDirection());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getDistance());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getEmail());

		ArLog.e("AMapDownloadMgrImpl", "" + poi.getPoiId());

		ArLog.e("AMapDownloadMgrImpl", "POI\u934f\u30e5\u5f5b\u7f01\u5fd5\u542b\u6434\ufffd: " + poi.getEnter());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getExit());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getLatLonPoint());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getProvinceCode());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getProvinceName());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getSnippet());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getTel());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getTitle());

		ArLog.e("AMapDownloadMgrImpl", "" + poi.getTypeDes());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.getWebsite());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.isDiscountInfo());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.isGroupbuyInfo());
		ArLog.e("AMapDownloadMgrImpl", "" + poi.isIndoorMap());
	}

	/**
	 * Synchronized with getNextResult. It drops every cached page and returns to page 0 but keeps
	 * poiResult, so hasNextPage and hasPrevPage still use the old page count until a new result
	 * arrives.
	 */
	@Override
	public synchronized void resetActivity() {
		resultCache.clear();
		pageNum = 0;

	}

	@Override
	public void setDataUpdateListener(IDataUpdateListener listener) {

		// A null listener is logged and ignored; the same listener can be added twice and will
		// then be called twice.
		if (listener == null) {
			ArLog.d("AMapDownloadMgrImpl", "setDataUpdateListener invalid param!");
		} else {
			if (dataUpdateListeners == null)
				dataUpdateListeners = new ArrayList();
			dataUpdateListeners.add(listener);
		}
	}

	/**
	 * Shows a cancelable dialog and hides the photo view when bitmap is null; marker must be a
	 * LocalMarker, which supplies the address and distance. The navigation button closes this
	 * dialog and opens showNavigationDialog with the detail's snippet and coordinates.
	 */
	public void showPoiSummary(final Marker marker, final PoiItemDetail result,
			Bitmap bitmap) {
		View view = LayoutInflater.from(mArContext).inflate(
				mArContext.getResourceReflector().getLayoutID(
						"ar_layout_poi_summary"), null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mArContext,
				mArContext.getResourceReflector().getStyleID(
						"ar_style_theme_dialog"));
		builder.setView(view);
		builder.setCancelable(true);
		final AlertDialog alertDialog = builder.show();
		ImageView iv = (ImageView) view.findViewById(mArContext
				.getResourceReflector().getViewID(
						"ar_layout_poi_summary_poi_photo"));

		if (bitmap == null) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setImageBitmap(bitmap);
		}
		TextView tv = (TextView) view.findViewById(mArContext
				.getResourceReflector().getViewID(
						"ar_layout_poi_summary_poi_address"));
		tv.setText(((LocalMarker) marker).getAddress());

		tv = (TextView) view.findViewById(mArContext.getResourceReflector()
				.getViewID("ar_layout_poi_summary_distance"));

		String unit = "";
		double dis = ((LocalMarker) marker).getDistance();

		// Values of 1000 or more are divided by 1000 and shown with the ar_string_kilomile string,
		// so 1500 shows as 1.50; smaller values keep the ar_string_mile string, so 87 shows as
		// 87.00.
		if (dis >= 1000) {
			dis /= 1000;
			unit = mArContext.getResourceReflector().getString("ar_string_kilomile");
		} else {
			unit = mArContext.getResourceReflector().getString("ar_string_mile");
		}
		DecimalFormat decimalFormat = new DecimalFormat(
				"######0.00");
		tv.setText(decimalFormat.format(dis) + unit);

		RelativeLayout rl = (RelativeLayout) view.findViewById(mArContext
				.getResourceReflector().getViewID(
						"ar_layout_poi_summary_btn_navigation"));

		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}

				showNavigationDialog(result.getSnippet(),
						result.getLatLonPoint());
			}
		});

	}

	/**
	 * Each call creates a new dialog and replaces the stored reference. Cancelling it sets the
	 * location finder's destination station to the ar_string_char_station resource; the search
	 * request is not stopped.
	 */
	public void showProgressDialog(String title, String message) {// 显示进度框
		progressDialog = new ProgressDialog(mArContext,
				this.mArContext.getResourceReflector().getStyleID(
						"ar_style_theme_dialog"));
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				mArContext.getLocationFinder().setDestStation(
						mArContext.getResourceReflector().getString(
								"ar_string_char_station"));
			}
		});

		progressDialog.show();
	}

	@Override
	public void switchOff() {
		// Only sets the flag; searches and callbacks carry on.
		this.switchedOff = true;
		ArLog.d("AMapDownloadMgrImpl", "switchOff");
	}

	@Override
	public void switchOn() {
		// Only logs the flag and does not clear it.
		ArLog.d("AMapDownloadMgrImpl", "switchOn stop " + this.switchedOff);
	}

}
