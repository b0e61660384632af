/*
 * Builds a full-screen augmented-reality layer and drives it from sensors, location fixes and
 * search results. The layer stacks a marker-drawing view, a compass, a top bar with the POI
 * summary and category menu, a search list, a navigation view and a marker list. Accelerometer and
 * magnetic readings are turned into an inverted rotation matrix, averaged over a ring of 50
 * samples and handed to the AR context. Visibility changes run onResume and onPause, which start
 * or stop location and sensors. A first location fix triggers a nearby search, and onDataUpdated
 * resumes drawing when markers come back. The loading flag links these steps: each search sets it,
 * only a data update with markers clears it, and while it is set, sensor events are ignored.
 */
package com.dalrira.ar.lib;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dalrira.ar.lib.gui.PaintScreen;
import com.dalrira.ar.lib.marker.LocalMarker;
import com.dalrira.ar.lib.marker.Marker;
import com.dalrira.ar.lib.marker.POIMarker;
import com.dalrira.ar.lib.mgr.downloader.AMapDownloadMgrImpl;
import com.dalrira.ar.lib.mgr.downloader.IDataUpdateListener;
import com.dalrira.ar.lib.mgr.location.AMapLocationMgrImpl;
import com.dalrira.ar.lib.mgr.location.IAMapLocationResultListener;
import com.dalrira.ar.lib.render.Matrix;
import com.dalrira.ar.lib.utils.ArLog;
import com.dalrira.ar.lib.utils.ArUtils;
import com.dalrira.ar.lib.utils.ToastUtil;
import com.dalrira.ar.view.AugmentedView;
import com.dalrira.ar.view.CalibrationDialog;
import com.dalrira.ar.view.CompassView;
import com.dalrira.ar.view.MarkerListView;
import com.dalrira.ar.view.NavigationView;
import com.dalrira.ar.view.RunningEarthView;
import com.dalrira.ar.view.SearchListView;
import com.dalrira.ar.view.XListView.IXListViewListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Augmented reality layer showing POI markers, the compass and the search views.
 * usual usage as follows:
 * 
 * <pre>
 * ArLayerView ArLayerView = new ArLayerView(Context);
 * <br/>
 *   ArLayerView.setArViewGestureListener(gestureListener);
 * <br/>
 *   ArLayerView.registerSensorListener();
 * ...
 * <br/>
 *   ArLayerView.doSearchNearby(keywords);
 * ...
 * <br/>
 *   ArLayerView.doSearchCity(city);
 * ...
 * <br/>
 *   ArLayerView.unRegisterSensorListener();
 * </pre>
 */
public class ArLayerView extends FrameLayout implements SensorEventListener, AMapNaviViewListener,
		GeocodeSearch.OnGeocodeSearchListener, ArViewInterface, IDataUpdateListener, IAMapLocationResultListener,IXListViewListener{

	/**
	 * Callbacks for gestures, exit and the pull-up gesture from the bottom edge. Pull-up offsets
	 * are pixels measured up from the view's bottom. onPullUpEnd(0) is also sent when the marker
	 * list, the search view or the POI summary opens, and on the first hideScanning.
	 */
	public interface ArViewEventListener {
		public boolean onScaleBegin(float focusX,float focusY);
		public boolean onScale(float focusX,float focusY,float scale);
		public void onScaleEnd();
		public boolean onDown(float x,float y);
		public void onUp();
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY);
		public boolean onScroll(float e1, float e2, float distanceX, float distanceY);	
		public boolean onSingleTapUp(float focusX,float focusY);
		public boolean onDoubleTap(float focusX,float focusY);
		public void onArExit();
		public void onPullUpEnd(int offset);
		void onPullUpStart(int offset);
		void onPullUpMove(int offset);
	}

	/**
	 * Inflated top bar holding the titles, category button, search and quit buttons, POI summary
	 * and pull-up tips; showDataViews raises it so it stays above the AR drawing.
	 */
	View topLayout;
	private TextView debugText;
	AccelerateInterpolator accelerateInterpolator;

	private GestureDetector gestureDetector;
	AugmentedView augmentedView;
	private GeocodeSearch geocodeSearch;
	ArViewEventListener eventListener;
	ArViewHelper arViewHelper;
	float compassAzimuth;
	
	/**
	 * Static, so all instances share one PaintScreen, and each initView replaces it for all of
	 * them.
	 */
	private static PaintScreen paintScreen;

	Context mContext;

	String[] categorys;
	private ListView categoryListView;

	TextView categoryText;
	ImageView categoryFlag;
	SelectableArrayAdapter categoryAdapter;
	PopupWindow categoryPopup;
	
	
	/**
	 * Initialised as a field, so it already exists when the constructors call initView, where the
	 * gesture detector is built from it.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new ArLayerFlingListener(this);
	/**
	 * Heading in degrees from onSensorChanged: in [0, 360) normally, and negated into (-360, 0]
	 * when the screen faces down.
	 */
	float azimuth;
	/**
	 * Negated orientation pitch, in degrees.
	 */
	float pitch;
	private TextView searchTitleText;
	
	private TextView poiNameText;
	private TextView distanceText;
	private TextView addressText;
	private View resultsToggleButton;
	private View nearbyTitleLayout;
	private View searchTitleLayout;

	private View searchButton;
	
	private View quitButton;
	View categoryButton;
	RelativeLayout telephoneButton;
	RelativeLayout poiNavigationButton;
	View poiInfoRoot;
	View compassLayout;
	CompassView compassView;
	MarkerListView markerListView;
	/**
	 * Set by showMarkerList and cleared by dismissMarkerList as soon as its animation starts;
	 * markerListShowing() also checks the view's visibility.
	 */
	boolean markerListShowing;
	// radius passed to the search query: 2 for nearby search, 0 for city search
	private int searchRadius = 2;

	/**
	 * Current search keyword. It starts as the hotel string from resources and is compared by
	 * doSearchNearby and doSearchCity to skip repeated searches.
	 */
	String keyword;
	/**
	 * Receives the numbered messages this class sends (0, 1, 2 and CALIBRATION) and the delayed
	 * runnables for the view updater and paging.
	 */
	Handler mHandler = new ArLayerHandler(this);
	/**
	 * While true, a press near the bottom edge is treated as a click instead of starting a
	 * pull-up.
	 */
	private boolean bottomBarVisible = false;

	/**
	 * True from construction and during each search. onSensorChanged returns at once while it is
	 * set, and only onDataUpdated with markers clears it.
	 */
	boolean loading;

	/**
	 * calibrating selects which counter checkCalibration advances; either count needs 50 in a row
	 * to flip the dialog.
	 */
	volatile boolean calibrating;
	volatile int accurateCount;
	volatile int inaccurateCount;
	boolean calibrationDoneFlag = false;

	SearchListView searchListView; 
	NavigationView navigationView;
	private ImageView navigationArrow = null;
	
	/**
	 * The what value of the delayed message that showCalibration(true) sends ten seconds after
	 * opening the dialog.
	 */
	private static final int CALIBRATION = 3;
	
	private int type = 0;

	/**
	 * Extra key and action of the broadcast that disablePullUp sends.
	 */
	private static final String FORBID = "FORBID";
	private static final String FORBID_ACTION = "yulong.intent.action.PULLINTERFACE_FORBID";

	/**
	 * Needs API 21, where FrameLayout gained the four-argument constructor; every constructor ends
	 * in initView.
	 */
	public ArLayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		initView();
	}

	public ArLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	public ArLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public ArLayerView(Context context) {
		super(context);
		mContext = context;
		initView();
	}


	/**
	 * Builds every child in drawing order. FrameLayout draws later children over earlier ones, so
	 * the AR view sits at the bottom and the marker list at the top. The AR view must exist before
	 * the navigation view, which takes it as listener. Views are looked up by name through the
	 * resource reflector; if a name has no view, findViewById returns null and the following
	 * setter throws. The method ends with hideDataViews, so the AR view, compass and summary stay
	 * hidden until showDataViews.
	 */
	public void initView() {
		gestureDetector = new GestureDetector(mContext, gestureListener, null, true);
		geocodeSearch = new GeocodeSearch(mContext);
		geocodeSearch.setOnGeocodeSearchListener(this);
		// Hotel is the default category, so the first search after a location fix uses it.
		this.keyword = getArViewDataHolder().getArContext().getResourceReflector().getString("ar_keyword_hotel");
		// Keeps onSensorChanged idle until the first markers arrive.
		loading = true;

		setPaintScreen(new PaintScreen());
		setArViewHelper(new ArViewHelper(getArViewDataHolder().getArContext()));
		// Search results come back to this view through onDataUpdated.
		getArViewDataHolder().getArContext().getDownloadManager().setDataUpdateListener(this);

		if (this.augmentedView == null) {
			this.augmentedView = new AugmentedView(getArViewDataHolder().getArContext(), getPaintScreen(), getArViewHelper());
		}
		addView(augmentedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The debug text is added only when Configuration.DEBUG is set; onAMapDebugInfoChange
		// writes into it.
		if (Configuration.DEBUG) {
			if (debugText == null) {
				debugText = new TextView(mContext);
			}
			debugText.setTextColor(Color.GREEN);
			LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			addView(debugText, ll);
		}
		compassAzimuth = 0.0f;
		azimuth = 0.0f;
		accelerateInterpolator = new AccelerateInterpolator();
		
		
		compassLayout = LayoutInflater.from(mContext).inflate(
				getArViewDataHolder().getArContext().getResourceReflector().getLayoutID("ar_layout_compass"), null);
		final int cmp_id = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_compass_pointer");
		compassView = (CompassView) compassLayout.findViewById(cmp_id);
		LayoutParams cmplps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cmplps.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// A freshly inflated layout that has not been measured has a height of 0, so the margin is
		// just 80 dp; at density 3, for example, that is 240 px.
		cmplps.bottomMargin = ArUtils.dip2px(mContext,80)-compassLayout.getHeight()/2;
		addView(compassLayout,	cmplps);


		navigationArrow = new ImageView(mContext);
		int res = getArViewDataHolder().getArContext().getResourceReflector().getDrawableID("ar_drawable_navigation_arrow");
		navigationArrow.setBackgroundResource(res);
		navigationArrow.setVisibility(View.INVISIBLE);
		FrameLayout navigationLayout = new FrameLayout(mContext);
		navigationLayout.setMinimumWidth(3000);
		navigationLayout.addView(navigationArrow, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		navigationLayout.setPadding(10, 0, 10, 10);
		addView(navigationLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		
		topLayout = LayoutInflater.from(mContext).inflate(
				getArViewDataHolder().getArContext().getResourceReflector().getLayoutID("ar_layout_top"), null);
		final int nearbyTitleLayoutId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_top_title_nomal");
		nearbyTitleLayout = topLayout.findViewById(nearbyTitleLayoutId);
		
		final int categoryButtonId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_top_btn_search_category");
		categoryButton = topLayout.findViewById(categoryButtonId);
		
		final int categoryTextId =getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_top_tv_search_category");
		categoryText = (TextView) topLayout.findViewById(categoryTextId);
		
		final int categoryFlagId =getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_top_tv_search_category_flag");
		categoryFlag = (ImageView) topLayout.findViewById(categoryFlagId);

		final int searchTitleLayoutId = 
				getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_top_title_search");
		searchTitleLayout = topLayout.findViewById(searchTitleLayoutId);
		
		final int searchTitleTextId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_top_tv_search_title");
		searchTitleText = (TextView) topLayout.findViewById(searchTitleTextId);
		
		final int resultsToggleButtonId = 
				getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_top_btn_showhide_resultslist");
		resultsToggleButton = topLayout.findViewById(resultsToggleButtonId);
		// Stays disabled until onDataUpdated receives markers; it opens and closes the marker
		// list.
		resultsToggleButton.setEnabled(false);
		
		final int searchButtonId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_top_btn_search");
		searchButton = topLayout.findViewById(searchButtonId);

		final int quitButtonId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_top_btn_quit");
		quitButton = topLayout.findViewById(quitButtonId);
		
		final int poiInfoRootId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_poi_info_root");
		poiInfoRoot = topLayout.findViewById(poiInfoRootId);
		
		
		final int poiNameTextId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_poi_summary_poi_name");
		poiNameText = (TextView) topLayout.findViewById(poiNameTextId);
		
		final int distanceTextId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_poi_summary_distance");
		distanceText = (TextView) topLayout.findViewById(distanceTextId);
		
		
		final int addressTextId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_poi_summary_address");
		addressText= (TextView) topLayout.findViewById(addressTextId);
		
		final int poinavigationButtonId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_poi_summary_btn_navigation");
		poiNavigationButton = (RelativeLayout) topLayout.findViewById(poinavigationButtonId);

		// The summary buttons get their listeners here; showPoiInfo later sets their tags and
		// enabled state for each marker.
		poiNavigationButton.setOnClickListener(new NavigationClickListener(this));
		
		final int telephonetButtonId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_poi_summary_btn_telephone");
		telephoneButton = (RelativeLayout) topLayout.findViewById(telephonetButtonId);
		telephoneButton.setOnClickListener(new DialClickListener(this));
		
		final int pullUpTipsTextId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_top_camera_pullup_tips_text");
		pullUpTipsText = (TextView) topLayout.findViewById(pullUpTipsTextId);
		// Both pull-up tips start invisible; hideScanning animates them the first time it runs.
		pullUpTipsText.setVisibility(View.INVISIBLE);
		
		final int pullUpTipsId = getArViewDataHolder().getArContext().getResourceReflector().getViewID("ar_layout_top_camera_pullup_tips");
		pullUpTipsIcon = (ImageView) topLayout.findViewById(pullUpTipsId);
		pullUpTipsIcon.setVisibility(View.INVISIBLE);
		
		addView(topLayout,	new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ArLog.d("ArLayerView", "initTopView finish");

		categoryButton.setOnClickListener(new MenuClickListener(this));
		resultsToggleButton.setOnClickListener(new MarkerListClickListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
		quitButton.setOnClickListener(new ExitClickListener(this));
		
		//menu
		categoryPopup=	new PopupWindow(getArViewDataHolder().getArContext().getResourceReflector().getDimen("ar_popmenu_width"),
				LayoutParams.WRAP_CONTENT);
		categoryListView = new ListView(mContext);
		categoryListView.setBackgroundColor(Color.argb(127, 0, 0, 0));
		categoryListView.setLayoutParams(new LayoutParams(getArViewDataHolder().getArContext().getResourceReflector().getDimen("ar_popmenu_width"),
				LayoutParams.WRAP_CONTENT));
		categoryListView.setFocusable(true);

		int categorys_id = getArViewDataHolder().getArContext().getResourceReflector().getArrayID("ar_array_categorys");
		categorys = getResources().getStringArray(categorys_id);
		// Without the array, the popup gets no content view and no adapter.
		if(categorys==null)
		{
			ArLog.e("ArLayerView", "categorys null");
		}
		else
		{
			int categoryLayoutId =getArViewDataHolder().getArContext().getResourceReflector().getLayoutID("ar_layout_category");
			categoryAdapter = new SelectableArrayAdapter(this, mContext, categoryLayoutId, categorys);
			categoryListView.setAdapter(categoryAdapter);
			categoryListView.setOnItemClickListener(new SearchItemClickListener(this));
			categoryPopup.setContentView(categoryListView);
			categoryPopup.setFocusable(true);
			// Setting a background drawable together with focusability lets a touch outside the
			// popup, or the back key, dismiss it.
			categoryPopup.setBackgroundDrawable(new BitmapDrawable());
			categoryPopup.setOnDismissListener(new MenuDismissListener(this));			
		}

		searchListView= new SearchListView(getArViewDataHolder().getArContext());
		LayoutParams slp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		searchListView.setVisibility(INVISIBLE);
		addView(searchListView, slp);
		
		navigationView = new  NavigationView(getArViewDataHolder().getArContext());
		if (navigationView != null) {
			LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(navigationView, lps);
			if (this.augmentedView != null) {
				navigationView.setListener(this.augmentedView);
			} else {
				ArLog.e("ArLayerView", "please init augScreen before init navigation view!");
			}
			navigationView.setVisibility(INVISIBLE);
		}
		markerListView = new MarkerListView(getArViewDataHolder().getArContext(),this,getArViewHelper().getDataHandler());
		LayoutParams layerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(markerListView, layerParams);
		markerListView.setVisibility(INVISIBLE);
		// Hides the AR view, compass and POI summary until showDataViews.
		hideDataViews();
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private Vibrator vibrator;
	float tilt;
	private long lastSensorTime = 0;
	private boolean pullingUpFlag = false;
	private float[] orientationAngles = new float[3];
	private float[] rotationMatrix = new float[9];

	/**
	 * Fuses the latest accelerometer and magnetic arrays into orientation angles and a rotation
	 * matrix, then into the smoothed matrix that the AR context draws with. Events are dropped
	 * while loading and within 28 ms of the last processed one, so at most about 35 passes run per
	 * second. The accuracy is stored before the time check, so checkCalibration sees it even for
	 * dropped events. Until each sensor has reported once, one of the inputs is still its initial
	 * zero array.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (loading)
			return;

		this.sensorAccuracy = event.accuracy;

		long now = System.currentTimeMillis();
		if ((now - this.lastSensorTime) < 28) {
			return;
		}
		try {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// The event's own array is kept, not copied.
				this.accelerometerValues = event.values;
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				this.magneticValues = event.values;
			}
			// The success result is not checked; the matrix is used as filled.
			SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues);
			SensorManager.getOrientation(rotationMatrix, orientationAngles);
			this.pitch = (float) (-1.0 * Math.toDegrees(orientationAngles[1]));

			// Example: an orientation azimuth of 30 degrees becomes -30, and normalizeAngle gives
			// (-30 + 720) % 360 = 330.
			this.azimuth = normalizeAngle(-(float) Math.toDegrees(orientationAngles[0]));
			// A negative z acceleration means the screen faces the ground; the heading is then
			// negated.
			if (accelerometerValues[2] < 0) {
				this.azimuth = -this.azimuth;
			}
			// Remaps the axes so that device Y becomes X and device -Z becomes Y before the matrix
			// is copied into the main matrix.
			SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_Z,
					remappedRotation);
			
			getArViewDataHolder().getMainMatrix().set(remappedRotation[0], remappedRotation[1], remappedRotation[2], remappedRotation[3], remappedRotation[4], remappedRotation[5],
					remappedRotation[6], remappedRotation[7], remappedRotation[8]);

			// Multiplies in the fifth matrix (declination from the location fix), the second, the
			// sensor's main matrix, the fourth and the third (fixed turns from onResume), in that
			// order, then inverts the product.
			tempMatrix.toIdentity();
			tempMatrix.prod(getArViewDataHolder().getFifthMatrix());
			tempMatrix.prod(getArViewDataHolder().getSecondMatrix());
			tempMatrix.prod(getArViewDataHolder().getMainMatrix());
			tempMatrix.prod(getArViewDataHolder().getFourthMatrix());
			tempMatrix.prod(getArViewDataHolder().getThirdMatrix());
			tempMatrix.invert();

			// Writes into a ring of 50 matrices, with the index wrapping from 49 to 0. Once 50
			// passes have run since onResume, the average covers exactly the last 50 samples.
			matrixHistory[historyIndex].set(tempMatrix);
			historyIndex++;
			if (historyIndex >= matrixHistory.length) {
				historyIndex = 0;
			}

			// Zeroed rather than set to identity, because it accumulates a sum; mult(1/50 = 0.02)
			// then gives the mean.
			averagedMatrix.set(0, 0, 0, 0, 0, 0, 0, 0, 0);

			for (int i = 0; i < matrixHistory.length; i++) {
				averagedMatrix.add(matrixHistory[i]);
			}

			averagedMatrix.mult(1.0f / matrixHistory.length);
			getArViewDataHolder().getArContext().updateSmoothRotation(averagedMatrix);
			
			// With gravity at about 9.8 m/s², a phone lying flat reads z near 9.8 and hides the
			// markers, while one held upright reads near 0 and shows them. The 7.2 threshold is
			// crossed when the screen tips about 47 degrees from upright.
			if (Math.abs(this.accelerometerValues[2]) > 7.2) {
				augmentedView.setMarkersInvisible(true);
			} else {
				augmentedView.setMarkersInvisible(false);
			}
			augmentedView.postInvalidate();

			// The time is stamped only after a full pass, so a pass that throws leaves it
			// unchanged and the next event is processed.
			this.lastSensorTime = System.currentTimeMillis();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Feeds every event to the gesture detector, then treats a press as either a click or a
	 * pull-up. A press at least 100 px above the bottom, or any press while the bottom bar is
	 * visible, goes to the helper as a click. Otherwise a pull-up starts, the tips are hidden, and
	 * offsets are reported. Example: on a 1920 px tall view, a press at y = 1850 lies in the
	 * bottom band (1850 >= 1820) and starts a pull-up with offset 70. Returning true on a press
	 * keeps the later move and up events coming here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			ArLog.d("ArLayerView", "onTouchEvent " + event.getAction());

			if(gestureDetector!=null)
			{
				gestureDetector.onTouchEvent(event);
			}
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
					if (bottomBarVisible || (y < this.getHeight() - 100)) {
						pullingUpFlag = false;
						if (eventListener != null) {
							eventListener.onPullUpEnd(0);
						}
						arViewHelper.clickEvent(x, y);
					} else {
						pullingUpFlag = true;
						if(pullUpTipsText!=null){
							if (pullUpTipsText.getVisibility() == View.VISIBLE) {
								pullUpTipsText.setVisibility(View.INVISIBLE);
							}
						}

						if(pullUpTipsIcon!=null){
							if (pullUpTipsIcon.getVisibility() == View.VISIBLE)
							{							
								pullUpTipsIcon.setVisibility(View.INVISIBLE);
							}
						}

						if (eventListener != null) {
							int offset = (int) (this.getHeight() - y);
							eventListener.onPullUpStart(offset);
						}
					}
					// Every press hides the POI summary.
					poiInfoRoot.setVisibility(View.INVISIBLE);
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				if (pullingUpFlag && eventListener != null) {
					int offset = (int) (this.getHeight() - y);
					eventListener.onPullUpMove(offset);
				}
			}
				break;
			case MotionEvent.ACTION_UP:
				if (pullingUpFlag && eventListener != null) {
					int offset = (int) (this.getHeight() - y);
					eventListener.onPullUpEnd(offset);
				}
				break;
			}
		} catch (Exception ex) {
			ArLog.d("ArLayerView","Exception " + ex.getMessage());
			ex.printStackTrace();
		}

		// Move, up and other actions fall through to FrameLayout's own handling.
		return super.onTouchEvent(event);
	}

	public void setArViewGestureListener(ArViewEventListener gestureListener) {
		this.eventListener = gestureListener;
	}

	@Override
	public int getArViewWidth() {
		return this.getWidth();
	}

	@Override
	public int getArViewHeight() {
		return this.getHeight();
	}

	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Stores the first accelerometer and the first magnetic sensor in the holder and registers
	 * this view for both at normal rate. Failures are logged, not thrown. The holder's sensor list
	 * is reused, so after this call it holds the magnetic sensors.
	 */
	public void registerSensorListener() {
		try {
			getArViewDataHolder().setSensorManager((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE));
			getArViewDataHolder().setSensorList(getArViewDataHolder().getSensorManager().getSensorList(Sensor.TYPE_ACCELEROMETER));
			if (getArViewDataHolder().getSensorList().size() > 0) {
				getArViewDataHolder().setSensor((Sensor) getArViewDataHolder().getSensorList().get(0));
			}
			
			getArViewDataHolder().setSensorList(getArViewDataHolder().getSensorManager().getSensorList(Sensor.TYPE_MAGNETIC_FIELD));
			if (getArViewDataHolder().getSensorList().size() > 0) {
				getArViewDataHolder().setRotationSensor((Sensor) getArViewDataHolder().getSensorList().get(0));
			}
			
			getArViewDataHolder().getSensorManager().registerListener(this, getArViewDataHolder().getSensor(),
					SensorManager.SENSOR_DELAY_NORMAL);
			getArViewDataHolder().getSensorManager().registerListener(this, getArViewDataHolder().getRotationSensor(),
					SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception ex) {
			ArLog.e("ArLayerView","registerSensorListener " + ex.getMessage());
		}
	}

	/**
	 * Unregisters both sensors and drops the manager. A repeated call, as from onPause followed by
	 * onDestroy, finds no manager and does nothing.
	 */
	public void unRegisterSensorListener() {
		try {
			if (getArViewDataHolder().getSensorManager() != null) {
				getArViewDataHolder().getSensorManager().unregisterListener(this, getArViewDataHolder().getSensor());
				getArViewDataHolder().getSensorManager().unregisterListener(this, getArViewDataHolder().getRotationSensor());
				getArViewDataHolder().setSensorManager(null);
			}
		} catch (Exception ex) {
			ArLog.e("ArLayerView","unRegisterSensorListener " + ex.getMessage());
		}
	}

	/**
	 * On API 21 and later, shrinks the list with a circular reveal centred on the top-right
	 * corner, radius 1400 down to 0 over 200 ms; earlier versions hide it at once. The flag clears
	 * immediately, before the animation ends.
	 */
	private void dismissMarkerList() {
		// Build.VERSION.SDK holds the API level as a string, so it is parsed before the
		// comparison.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.LOLLIPOP) {
			Animator animator = ViewAnimationUtils.createCircularReveal(markerListView, this.getWidth(), 0, 1400, 0);
			animator.setDuration(200);
			animator.start();
			animator.addListener(new HideAnimatorListener(this));
		} else {
			markerListView.setVisibility(GONE);
		}
		markerListShowing = false;
	}

	/**
	 * Searches from the current location, or starts locating when there is no fix yet;
	 * onAMapLocationSuccess with a first fix then calls back here. Data views are hidden and
	 * loading is set first, so the AR view stops updating. When there is no network, the toast is
	 * the only outcome and loading stays set. The download manager answers through onDataUpdated.
	 */
	private void doSearchQuery(int page, float radius) {
		hideDataViews();
		loading = true;
		if(!ArUtils.isNetworkConnected(mContext))
		{
			ToastUtil.show(mContext,	getArViewDataHolder().getArContext().getResourceReflector().getString("ar_tips_checknetwork"));
			ArLog.e("ArLayerView", "network error while doSearchQuery !");
		}
		else
		{
			AMapLocation currentLocation=(AMapLocation)getArViewDataHolder().getArContext().getLocationFinder().getCurrentLocation();
			if(currentLocation==null)
			{
				ArLog.e("ArLayerView", "doSearchQuery startLocateMgr!");
				startLocate();
			}
			else
			{
				mHandler.obtainMessage(0).sendToTarget();
				((AMapDownloadMgrImpl)getArViewDataHolder().getArContext().getDownloadManager()).doSearchQuery(currentLocation, keyword, "", page, radius);
			}
		}

	}

	void showScanning() {
		ArLog.d("ArLayerView", "showScanning");
		RunningEarthView.getInstance(getArViewDataHolder().getArContext()).show(mContext);
	}

	void setCalibrationDoneFlag(boolean done) {
		calibrationDoneFlag = true;
	}

	/**
	 * Runs only with a network: sends message 0 to the handler, makes this view the location
	 * result listener and switches the location manager on. Without a network, nothing happens and
	 * no message is sent.
	 */
	private void startLocate() {
		ArLog.d("ArLayerView", "startLocate");
		if (ArUtils.isNetworkConnected(mContext)) {
			mHandler.obtainMessage(0).sendToTarget();
			AMapLocationMgrImpl mgr=(AMapLocationMgrImpl) getArViewDataHolder().getArContext().getLocationFinder();
			mgr.setAMapLocationResultListener(this);
			mgr.switchOn();
		} 
	}

	/**
	 * Hides the scanning animation; the first time, plays the pull-up tips animation.
	 */
	void hideScanning() {
		// pullUpTipsShown starts true and is cleared here, so later calls only hide the scanning
		// view. The icon bounces 30 px up twice while blinking, both over 3000 ms. The 2000 ms
		// fades of the text and the icon follow them, so the whole sequence lasts 5000 ms.
		RunningEarthView.getInstance(getArViewDataHolder().getArContext()).hide();
		if (pullUpTipsShown) {
			pullUpTipsShown = false;
			if (eventListener != null) {
				eventListener.onPullUpEnd(0);
			}
			if (pullUpTipsIcon != null) {
				ObjectAnimator bounceAnimator = ObjectAnimator.ofFloat(pullUpTipsIcon, "translationY",
						0f, -30f, 0f, 0f, -30f, 0f, 0f);
				bounceAnimator.setDuration(3000);
				ObjectAnimator blinkAnimator = ObjectAnimator.ofFloat(pullUpTipsIcon, "alpha",
						1f, 0f, 0f, 1f, 0f, 0f, 1f);
				blinkAnimator.setDuration(3000);
				AnimatorSet set = new AnimatorSet();
				set.addListener(new FadeInAnimatorListener(this));
				ObjectAnimator textFadeAnimator = ObjectAnimator.ofFloat(pullUpTipsText, "alpha", 1f, 0f);
				textFadeAnimator.setDuration(2000);
				ObjectAnimator iconFadeAnimator = ObjectAnimator.ofFloat(pullUpTipsIcon, "alpha", 1f, 0f);
				iconFadeAnimator.setDuration(2000);
				set.play(textFadeAnimator).after(blinkAnimator);
				set.play(iconFadeAnimator).after(bounceAnimator);
				set.start();
			}
		}
	}

	/**
	 * Hides the POI summary, AR view and compass; the visibility tests leave an already hidden
	 * view untouched.
	 */
	private void hideDataViews() {
		ArLog.d("ArLayerView", "hideDataViews");
		poiInfoRoot.setVisibility(View.INVISIBLE);
		if (augmentedView != null && augmentedView.getVisibility() == View.VISIBLE) {
			augmentedView.setVisibility(View.INVISIBLE);
		}
		if (compassLayout != null && compassLayout.getVisibility() == View.VISIBLE) {
			compassLayout.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Reverses hideDataViews; only views that are not yet visible are shown and raised.
	 */
	void showDataViews() {
		ArLog.d("ArLayerView", "showDataViews");
		// Bringing augmented view, compass, then the top layout to front in this order keeps the
		// top controls above both; an open marker list stays above them all.
		if (augmentedView != null && augmentedView.getVisibility() != View.VISIBLE) {
			augmentedView.setVisibility(View.VISIBLE);
			augmentedView.bringToFront();
			ArLog.d("ArLayerView", "augScreen left " + augmentedView.getLeft());
			ArLog.d("ArLayerView", "augScreen right " + augmentedView.getRight());
			ArLog.d("ArLayerView", "augScreen top " + augmentedView.getTop());
			ArLog.d("ArLayerView", "augScreen bottom " + augmentedView.getBottom());
		}
		if (compassLayout != null && compassLayout.getVisibility() != View.VISIBLE) {
			compassLayout.setVisibility(View.VISIBLE);
			compassLayout.bringToFront();
			ArLog.d("ArLayerView", "mCompassLayout left " + compassLayout.getLeft());
			ArLog.d("ArLayerView", "mCompassLayout right " + compassLayout.getRight());
			ArLog.d("ArLayerView", "mCompassLayout top " + compassLayout.getTop());
			ArLog.d("ArLayerView", "mCompassLayout bottom " + compassLayout.getBottom());
		}
		if (topLayout != null) {
			topLayout.bringToFront();
		}
		if (markerListShowing()) {
			markerListView.bringToFront();
		}
	}

	/**
	 * Counts consecutive accurate or inaccurate magnetic readings and shows or
	 * hides the calibration dialog after 50 of them.
	 */
	void checkCalibration() {
		// Field strength is the length of the magnetic vector in microtesla; readings of (30, 0,
		// -40), for example, give 50, inside the accepted 20 to 70 band. A reading counts as good
		// when the accuracy is not 0 (unreliable) and the strength lies in that band.
		double fieldStrength = Math.sqrt(Math.pow(magneticValues[0], 2.0) + Math.pow(magneticValues[1], 2.0)
				+ Math.pow(magneticValues[2], 2.0));
		// While calibrating, a single bad reading resets the run, and 50 good readings in a row
		// close the dialog.
		if (calibrating) {
			if (sensorAccuracy != 0 && fieldStrength >= 20.0 && fieldStrength <= 70.0) {
				accurateCount++;
			} else {
				accurateCount = 0;
			}
			ArLog.d("ArLayerView", "accurate count = " + accurateCount);
			if (accurateCount >= 50) {
				showCalibration(false);
			}
		} else {
			// Outside calibration, a single good reading resets the bad-reading run, and 50 bad
			// readings in a row open the dialog.
			if (sensorAccuracy != 0 && !(fieldStrength < 20.0) && !(fieldStrength > 70.0)) {
				inaccurateCount = 0;
			} else {
				inaccurateCount++;
			}
			if (inaccurateCount >= 50) {
				showCalibration(true);
			}
		}
	}

	/**
	 * Throws if the list view is missing. Sets the title to the search prefix plus the keyword,
	 * then raises and shows the list. On API 21 or later it grows the list with a circular reveal
	 * from the top-right corner, radius 0 to 1400 over 200 ms, which mirrors dismissMarkerList.
	 */
	void showMarkerList() {
		if (markerListView == null) {
			ArLog.e("ArLayerView", "error, please init the marker list view first!");
			throw new RuntimeException("please init the marker list view first");
		}
		if (eventListener != null) {
			eventListener.onPullUpEnd(0);
		}
		String title = getArViewDataHolder().getArContext().getResourceReflector().getString("ar_string_search_prefix") + keyword;
		markerListView.setTitle(title);
		markerListView.bringToFront();
		markerListView.setVisibility(View.VISIBLE);
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.LOLLIPOP) {
			Animator animator = ViewAnimationUtils.createCircularReveal(markerListView, this.getWidth(), 0, 0, 1400);
			animator.setDuration(200);
			animator.start();
		}
		markerListShowing = true;
	}

	/** Whether the list is on screen: its own 关闭 and a row tap hide it without clearing the flag. */
	private boolean markerListShowing() {
		return markerListShowing && markerListView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Closes the marker list first, or else leaves search mode. It returns false when neither
	 * applies, so the caller handles back itself.
	 */
	public boolean onBackPress() {
		if (markerListShowing()) {
			dismissMarkerList();
			return true;
		}

		if (getArViewDataHolder().getArContext().getCurMode() == ArContext.Mode.SEARCH_MODE) {
			exitSearchMode();
			return true;
		}
		return false;
	}

	/**
	 * Back follows the same order as onBackPress, then closes the details view through the helper,
	 * and only after that falls back to FrameLayout. Menu goes straight to FrameLayout. Any other
	 * key goes to the helper and returns false, leaving the event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (markerListShowing()) {
				dismissMarkerList();
				retval = true;
			} else if (getArViewDataHolder().getArContext().getCurMode() == ArContext.Mode.SEARCH_MODE) {
				exitSearchMode();
				retval = true;
			} else {
				// back to normal view
				if (arViewHelper.isDetailsView()) {
					arViewHelper.keyEvent(keyCode);
					arViewHelper.setDetailsView(false);
					retval = true;
				} else {
					retval = super.onKeyDown(keyCode, event);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			retval = super.onKeyDown(keyCode, event);
		} else {
			arViewHelper.keyEvent(keyCode);
			retval = false;
		}
		return retval;
	}

	@Override
	public void onDataUpdated(int errorCode) {
		mHandler.sendEmptyMessageDelayed(1, 1000);

		resultsToggleButton.setEnabled(false);
		loading = true;
		if (errorCode == 0) {
			final AMapDownloadMgrImpl downloadMgr=(AMapDownloadMgrImpl)getArViewDataHolder().getArContext().getDownloadManager();
			if (downloadMgr.getNextResult() != null) {
				final List markers=downloadMgr.getNextResult().getMarkers();
				if(markers!=null)
				{
					resultsToggleButton.setEnabled(true);
					if(markerListView!=null && markerListShowing())
					{
						markerListView.stopLoadNextPage();
						markerListView.stopLoadPrevPage();
						markerListView.setData(markers);
					}
					mHandler.sendEmptyMessageDelayed(2, 1000);
					loading = false;
					if (mHandler != null) {
						mHandler.postDelayed(mAugmentedViewUpdater, 20);
					}
					return;
				}
			}
		}

		ToastUtil.show(mContext, getArViewDataHolder().getArContext().getResourceReflector().getString("ar_tips_search_failed"));
	}

	/**
	 * Hides the view, detaches and destroys the location manager, unregisters the sensors, cancels
	 * the helper's timer and destroys navigation. navigationView is null afterwards, so startNavi
	 * must not be called after this.
	 */
	public void onDestroy() {
		ArLog.d("ArLayerView", "arview onDestroy");
		try {
			setVisibility(View.GONE);
			AMapLocationMgrImpl mgr=(AMapLocationMgrImpl) getArViewDataHolder().getArContext().getLocationFinder();
			mgr.setAMapLocationResultListener(null);
			mgr.destroy();
			unRegisterSensorListener();
			if (arViewHelper != null) {
				arViewHelper.cancelRefreshTimer();
			}
			if (navigationView != null) {
				navigationView.destroyNavigation();
				navigationView = null;
			}
		} catch (Exception ex) {
			ArLog.d("ArLayerView", "arview onDestroy " + ex.getMessage());
		}
	}

	/**
	 * Created on first use with a new ArContext bound to this view. initView calls it first, so
	 * every later call gets the same holder.
	 */
	public ArSensorHolder getArViewDataHolder() {
		if (arViewDataHolder == null) {
			arViewDataHolder = new ArSensorHolder(this,new ArContext(mContext, this));
		}
		return arViewDataHolder;
	}

	@Override
	public void setPaintScreen(PaintScreen paintScreen) {
		// Writes the static field, so the change reaches every instance.
		ArLayerView.paintScreen = paintScreen;
	}

	@Override
	public PaintScreen getPaintScreen() {
		return paintScreen;
	}

	@Override
	public void setArViewHelper(ArViewHelper arViewHelper) {
		this.arViewHelper = arViewHelper;
	}

	@Override
	public ArViewHelper getArViewHelper() {
		return arViewHelper;
	}

	/**
	 * Only this view's own visibility counts: VISIBLE resumes sensors, location and navigation,
	 * and any other value pauses them. A parent's change passes another view as changedView and is
	 * ignored.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (changedView == this) {
			ArLog.d("ArLayerView", "ArView onVisibilityChanged");
			if (visibility == View.VISIBLE) {
				onResume();
			} else {
				onPause();
			}
		}
	}

	@Override
	public void startNavi(NaviLatLng start, NaviLatLng end, Bundle bundle) {
		navigationView.startNavigation(start, end);
	}

	/**
	 * Asks for the address within 200 m of the point, in the library's own coordinate system; the
	 * answer arrives later in onRegeocodeSearched and is shown as a toast.
	 */
	public void getAddress(LatLonPoint point) {
		RegeocodeQuery query = new RegeocodeQuery(point, 200.0f, "autonavi");
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	/**
	 * Code 0 with a formatted address toasts the address, and code 0 without one shows nothing.
	 * Codes 27 and 32 map to the network and key error texts. Any other code is appended to the
	 * generic error text; for example, 33 shows that text followed by 33.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String address = result.getRegeocodeAddress().getFormatAddress();
				ToastUtil.show(mContext, address);
			}
		} else if (rCode == 27) {
			ToastUtil.show(mContext, getArViewDataHolder().getArContext().getResourceReflector().getString("ar_error_network"));
		} else if (rCode == 32) {
			ToastUtil.show(mContext, getArViewDataHolder().getArContext().getResourceReflector().getString("ar_error_key"));
		} else {
			ToastUtil.show(mContext, getArViewDataHolder().getArContext().getResourceReflector().getString("ar_error_other") + rCode);
		}
	}

	/**
	 * Sends message 1 to the handler and tells the user that locating failed.
	 */
	@Override
	public void onAMapLocationFailed() {
		ArLog.d("ArLayerView", "onAMapLocationFailed");
		mHandler.obtainMessage(1).sendToTarget();
		ToastUtil.show(mContext, getArViewDataHolder().getArContext().getResourceReflector().getString("ar_error_location"));
	}

	@Override
	public void onAMapLocationSuccess(boolean firstFix) {
		// Every fix sets the declination, which onResume cleared; only the first also searches.
		GeomagneticField gmf=getArViewDataHolder().getArContext().getLocationFinder().getGeomagneticField();
		if (gmf != null) {
			try {
				ArLog.d("ArLayerView", "onLocationSuccess");
				float angle_fifth = (float) Math.toRadians(-gmf.getDeclination());
				getArViewDataHolder().getFifthMatrix().set(FloatMath.cos(angle_fifth), 0, FloatMath.sin(angle_fifth), 0, 1, 0,	-FloatMath.sin(angle_fifth), 0, FloatMath.cos(angle_fifth));
				// trigger search when success
				if (firstFix) {
					doSearchQuery(0, searchRadius);
					return;
				}
			} catch (Exception ex) {
				ArLog.e("ArLayerView", ex.getMessage());
			}
		}
		mHandler.obtainMessage(1).sendToTarget();
	}

	/**
	 * Broadcasts the pull-up flag as false, detaches and switches off location, unregisters the
	 * sensors, cancels the refresh timer and pauses a visible navigation. An exception is only
	 * logged, and the steps after it are skipped.
	 */
	public void onPause() {
		ArLog.d("ArLayerView", "arview onPause");
		try {
			disablePullUp(false);
			ArLog.d("ArLayerView", "pauseLocateMgr");
			AMapLocationMgrImpl mgr=(AMapLocationMgrImpl) getArViewDataHolder().getArContext().getLocationFinder();
			mgr.setAMapLocationResultListener(null);
			mgr.switchOff();
			unRegisterSensorListener();
			if (arViewHelper != null) {
				arViewHelper.cancelRefreshTimer();
			}
			if (navigationView != null && navigationView.getVisibility()==View.VISIBLE) {
				navigationView.pauseNavigation();
			}
		} catch (Exception ex) {
			ArLog.e("ArLayerView", "onPause " + ex.getMessage());
		}
	}

	/**
	 * Rebuilds the fixed rotations before the sensors are registered, so the first event already
	 * uses them. The second matrix and the rotation-dependent third and fourth are each turned by
	 * -90 degrees, where cos is about 0 and sin is -1; the second becomes rows (1,0,0), (0,0,1),
	 * (0,-1,0). For ROTATION_90 the third turns about X and the fourth about Y; other rotations
	 * swap them. The fifth goes back to identity until a fix supplies the declination, and the
	 * history is refilled so old samples do not enter the average.
	 */
	public void onResume() {
		ArLog.d("ArLayerView", "arview onResume");
		try {
			disablePullUp(true);
			getArViewDataHolder().getArContext().doResume(this);

			arViewHelper.doStart();
			arViewHelper.clearEvents();

			startLocate();

			// mContext must be an Activity; otherwise the cast throws and the catch unregisters
			// the sensors.
			int rotation = Compatibility.getRotation((Activity) mContext);
			float angle_second = (float) Math.toRadians(-90);
			getArViewDataHolder().getSecondMatrix().set(1, 0, 0, 0, FloatMath.cos(angle_second), -FloatMath.sin(angle_second), 0,
					FloatMath.sin(angle_second), FloatMath.cos(angle_second));
			float angle_third = (float) Math.toRadians(-90);
			float angle_fourth = (float) Math.toRadians(-90);
			if (rotation == Surface.ROTATION_90) {
				getArViewDataHolder().getThirdMatrix().set(1, 0, 0, 0, FloatMath.cos(angle_third), -FloatMath.sin(angle_third), 0,
						FloatMath.sin(angle_third), FloatMath.cos(angle_third));
				getArViewDataHolder().getFourthMatrix().set(FloatMath.cos(angle_fourth), 0, FloatMath.sin(angle_fourth), 0, 1, 0,
						-FloatMath.sin(angle_fourth), 0, FloatMath.cos(angle_fourth));

			} else {
				getArViewDataHolder().getThirdMatrix().set(FloatMath.cos(angle_third), 0, FloatMath.sin(angle_third), 0, 1, 0,
						-FloatMath.sin(angle_third), 0, FloatMath.cos(angle_third));
				getArViewDataHolder().getFourthMatrix().set(1, 0, 0, 0, FloatMath.cos(angle_fourth), -FloatMath.sin(angle_fourth), 0,
						FloatMath.sin(angle_fourth), FloatMath.cos(angle_fourth));
			}
			getArViewDataHolder().getFifthMatrix().toIdentity();

			// reset history matrixs
			for (int i = 0; i < matrixHistory.length; i++) {
				matrixHistory[i] = new Matrix();
			}
			registerSensorListener();

			if (navigationView != null && navigationView.getVisibility()==View.VISIBLE) {
				navigationView.resumeNavigation();
			}
		} catch (Exception ex) {
			// After any failure, the view is left without sensor updates.
			unRegisterSensorListener();
		}
	}

	@Override
	public void onLockMap(boolean lock) {
	}

	@Override
	public void onNaviCancel() {
		ArLog.v("ArLayerView", "onNaviCancel");
	}

	@Override
	public void onNaviSetting() {
		ArLog.v("ArLayerView", "onNaviSetting");
	}

	@Override
	public void onNaviMapMode(int naviMode) {
		ArLog.v("ArLayerView", "onNaviMapMode " + naviMode);
	}

	@Override
	public void onNaviTurnClick() {
		ArLog.v("ArLayerView", "onNaviTurnClick");
	}

	@Override
	public void onNextRoadClick() {
		ArLog.v("ArLayerView", "onNextRoadClick");
	}

	@Override
	public void onScanViewButtonClick() {
		ArLog.v("ArLayerView", "onScanViewButtonClick");
	}

	/**
	 * Read by onTouchEvent: while the bar is visible, every press counts as a click.
	 */
	public void BottomBarStateChange(boolean visible) {
		bottomBarVisible = visible;
	}

	@Override
	public void doSearchNearby(String keyword) {
		// The call is ignored when the last search was nearby too and its keyword is the new one.
		// A null keyword throws here.
		if (!(this.keyword.equals(keyword)) || searchRadius != 2) {
			this.keyword = keyword;
			// The category label set here is the text that exitSearchMode later searches with.
			categoryText.setText(this.keyword);
			searchTitleLayout.setVisibility(View.INVISIBLE);
			nearbyTitleLayout.setVisibility(View.VISIBLE);
			this.searchRadius = 2;
			doSearchQuery(0, 2);			
		}
	}
	

	@Override
	public void doSearchCity(String keyword) {
		// As doSearchNearby: ignored only when the last search was a city search too.
		if (!(this.keyword.equals(keyword)) || searchRadius != 0) {
			this.keyword = keyword;
			// The title is the search prefix from resources followed by the keyword; radius 0
			// marks a city search.
			String searchStr = getArViewDataHolder().getArContext().getResourceReflector().getString("ar_string_search_title_prefix") + keyword;
			this.searchTitleText.setText(searchStr);
			searchTitleLayout.setVisibility(View.VISIBLE);
			nearbyTitleLayout.setVisibility(View.INVISIBLE);
			this.searchRadius = 0;
			doSearchQuery(0, searchRadius);
		}

	}
	
	@Override
	public void refresh() {
		arViewHelper.refresh();
	}

	@Override
	public void onAMapDebugInfoChange(String info) {
		// Writes only in debug builds, where initView created debugText.
		if (Configuration.DEBUG && debugText != null) {
			debugText.setText(info);
		}
	}

	/**
	 * Last accuracy from any sensor event; the value 0 means unreliable, and such a reading fails
	 * checkCalibration.
	 */
	int sensorAccuracy = 0;
	private float[] accelerometerValues = new float[3];
	float[] magneticValues = new float[3];
	private float[] remappedRotation = new float[9];
	private Matrix tempMatrix = new Matrix();
	private Matrix averagedMatrix = new Matrix();
	/**
	 * Ring buffer for smoothing; its entries are null until onResume fills them with new matrices.
	 */
	private Matrix[] matrixHistory = new Matrix[50];
	/**
	 * Posted 20 ms after markers arrive in onDataUpdated.
	 */
	protected Runnable mAugmentedViewUpdater = new AugmentedViewUpdater(this);
	private int historyIndex = 0;
	boolean pendingState = false;
	
	private ArSensorHolder arViewDataHolder;
	
	/**
	 * True until the first hideScanning plays the pull-up tips animation.
	 */
	boolean pullUpTipsShown = true;
	TextView pullUpTipsText;
	ImageView pullUpTipsIcon;

	/**
	 * Broadcasts the flag under FORBID with FORBID_ACTION: onResume sends true and onPause sends
	 * false.
	 */
	public void disablePullUp(boolean disable) {
		Intent i = new Intent(FORBID_ACTION);
		i.putExtra(FORBID, disable);
		mContext.sendBroadcast(i);
	}
	
	/**
	 * Adds 720 before taking the remainder, so inputs above -720, negative ones included, land in
	 * [0, 360); for example, -30 becomes 330 and 400 becomes 40.
	 */
	static float normalizeAngle(float azimuth) {
		return (azimuth + 720) % 360;
	}
	
	@Override
	public void onLoadPrevPage() {
		if (mHandler == null) {
			ArLog.e("ArLayerView", "onLoadPrevPage(), Handler not initialized");
			return;
		}
		// PrevPageRunnable runs 500 ms later; when the result arrives, onDataUpdated stops the
		// list's paging indicators.
		mHandler.postDelayed(new PrevPageRunnable(this), 500);
	}
	
	@Override
	public void onLoadNextPage() {
		if (mHandler == null) {
			ArLog.e("ArLayerView", "onLoadNextPage(), Handler not initialized");
			return;
		}
		// Posts NextPageRunnable with the same 500 ms delay as onLoadPrevPage.
		mHandler.postDelayed(new NextPageRunnable(this), 500);
	}
	
	/**
	 * Throws if the search view is missing. Switches the context to search mode, which makes
	 * onBackPress and onKeyDown call exitSearchMode. The view then slides in with
	 * SoftInputAnimationListener attached and is raised above the other children.
	 */
	public void enterSearchMode() {		
		if(searchListView==null){
			ArLog.e("ArLayerView", "error, please init the search view first!");
			throw  new RuntimeException("please init the search view first");
		}
		if (eventListener != null)
			eventListener.onPullUpEnd(0);
		searchListView.setVisibility(View.VISIBLE);
		getArViewDataHolder().getArContext().setCurMode(ArContext.Mode.SEARCH_MODE);
		int res=getArViewDataHolder().getArContext().getResourceReflector().getAnimID("ar_search_slide_in");
		Animation slideIn=AnimationUtils.loadAnimation(mContext, res);
		slideIn.setAnimationListener(new SoftInputAnimationListener(this));
		searchListView.startAnimation(slideIn);		
		searchListView.bringToFront();
	}
	
	public void exitSearchMode() {
		if(searchListView!=null)
		{
			searchListView.setVisibility(View.INVISIBLE);
		}		
		// Normal mode is restored before the nearby search, so a later back press no longer sees
		// search mode.
		getArViewDataHolder().getArContext().setCurMode(ArContext.Mode.NORMAL_MODE);
		// Runs the nearby search for the category label. It does nothing when the last search was
		// nearby and its keyword is that label.
		doSearchNearby((String)categoryText.getText());
	}
	
	@Override
	 public void showPoiInfo(Marker marker)
	 {
					// A null marker hides the summary. Any other marker must be a LocalMarker,
					// because the distance is read through that cast.
					if (marker == null) {
						poiInfoRoot.setVisibility(View.INVISIBLE);					
						return;
					}				
					if (marker instanceof POIMarker) {
						// Only POI markers go into the navigation button's tag; other markers set
						// it to null.
						this.poiNavigationButton.setTag(marker);
					}					
					else
					{
						this.poiNavigationButton.setTag(null);
					}
					this.poiNameText.setText(marker.getTitle());
					String distanceUnit = "m";
					double distance = ((LocalMarker) marker).getDistance();
					// Distances of 1000 m or more are shown in km, always with two decimals:
					// 1534.2 m shows as 1.53km and 850 m as 850.00m.
					if(distance>=1000.0){
						distance =distance/1000.0;
						distanceUnit = "km";
					}
					
					DecimalFormat decf = new DecimalFormat("######0.00");
					this.distanceText.setText(decf.format(distance) + distanceUnit);
					if (marker instanceof POIMarker) {
						this.addressText.setText(((POIMarker) marker).getAddress());
					}
					String phoneNum="";
					
					if (marker instanceof POIMarker) {
						phoneNum = ((POIMarker) marker).getTelephone();
					}
					// Without a number, the call button is dimmed to 30% alpha, disabled and given
					// a null tag.
					if(TextUtils.isEmpty(phoneNum)){
						this.telephoneButton.setAlpha(0.3f);
						this.telephoneButton.setTag(null);
						this.telephoneButton.setEnabled(false);
					}
					else{
						this.telephoneButton.setAlpha(1f);
						this.telephoneButton.setTag(phoneNum);
						this.telephoneButton.setEnabled(true);						
					}										
					this.poiInfoRoot.setVisibility(View.VISIBLE);
					// Showing the summary also hides the pull-up tips and ends any pull-up with
					// offset 0.
					if(pullUpTipsText!=null)
	    			{
						if(pullUpTipsText.getVisibility() == View.VISIBLE) {
    						pullUpTipsText.setVisibility(View.INVISIBLE);
    					}
	    			}
					if(pullUpTipsIcon!=null)
	        		{
						if(pullUpTipsIcon.getVisibility() == View.VISIBLE)
						{							
							pullUpTipsIcon.setVisibility(View.INVISIBLE);
						}
					}

					if(eventListener!=null){
						eventListener.onPullUpEnd(0);
					}
	}

	public boolean getExitState() {
		return false;
	}

	/**
	 * Showing opens the dialog, restarts the good-reading count and sends CALIBRATION to the
	 * handler after 10 seconds. Hiding closes the dialog, confirms with a toast and a 200 ms
	 * vibration, restarts the bad-reading count and marks calibration as done. The calibrating
	 * flag, set first, decides which counter checkCalibration advances next.
	 */
	public void showCalibration(boolean show) {
		this.calibrating = show;
		if (show) {
			CalibrationDialog.getInstance(mContext).show(false);
			accurateCount = 0;
			Message msg = new Message();
			msg.what = CALIBRATION;
			mHandler.sendMessageDelayed(msg, 10000);
		} else {
			CalibrationDialog.getInstance(mContext).hide();
			ToastUtil.show(mContext, getArViewDataHolder().getArContext().getResourceReflector().getString("ar_tips_calibrate_success"));
			vibrator.vibrate(200);
			inaccurateCount = 0;
			calibrationDoneFlag = true;
		}
	}
	
}
