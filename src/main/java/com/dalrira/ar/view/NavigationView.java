/*
 * Runs walking navigation on top of the AR view: a guide strip at the top shows distance, spoken
 * tips, a caution line and an exit button, and a floating map window is placed over the screen
 * through the WindowManager. startNavigation rejects points 50 m apart or closer, stores them,
 * then either shows a one-time tips dialog or calls startRoute. startRoute asks the shared
 * AMapNavi instance for a walking route; its callbacks then start GPS navigation, show the map
 * window and pass each new guide corner to the NavigationListener. The map window shares
 * mapContainer, naviView and layoutParams across show, expand, contract and remove.
 * destroyNavigation stops navigation, releases text-to-speech and removes that window.
 */
package com.dalrira.ar.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.Configuration;
import com.dalrira.ar.lib.TTSController;
import com.dalrira.ar.lib.marker.LocalMarker;
import com.dalrira.ar.lib.utils.ArLog;
import com.dalrira.ar.lib.utils.ArUtils;
import com.dalrira.ar.lib.utils.ToastUtil;

import android.icu.text.DecimalFormat;
import java.util.List;

public class NavigationView extends FrameLayout implements
        View.OnClickListener,
        AMapNaviListener, AMapNaviViewListener, LocalMarker.INavigationMarkerListener {

    final String TAG = getClass().getSimpleName();
    /**
     * Step index from the last accepted onNaviInfoUpdate; -1 means none yet, so the first update
     * always counts as a change.
     */
    private int mCurPathIndex = -1;
    private boolean mInited = false;
    ArContext mArContext;


    // guide layout
    private View mGuideLayout;
    private TextView mDistanceText;
    private TextView mTipsText;
    private TextView mCautionText;
    private RelativeLayout mExitButton;

    /**
     * Route endpoints, set only by startNavigation after the distance check and read by
     * startRoute.
     */
    private NaviLatLng mStartPoint;
    private NaviLatLng mEndPoint;
    private NavigationListener mListener;

    // for amap
    FrameLayout mapContainer;
    AMapNaviView naviView;
    TextView pickupView;
    ImageView touchLayer;

    /**
     * Window parameters of the floating map, created in showAmapViewAtBottomLeft and changed in
     * place by expandMapView and contractMapView, which then push them with updateViewLayout.
     */
    WindowManager.LayoutParams layoutParams;

    public NavigationView(ArContext context) {
        super(context);
        mArContext = context;

        // Layout and view IDs are looked up by name through the resource reflector; if any lookup
        // or cast throws, the error is logged and the remaining guide fields stay null.
        try {
            // show navi guide info at top
            int viewID = mArContext.getResourceReflector().getLayoutID("ar_layout_navigation_guide");
            mGuideLayout = LayoutInflater.from(mArContext).inflate(viewID, null);
            if (mGuideLayout != null) {
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                );
                params.gravity = Gravity.TOP;
                this.addView(mGuideLayout, params);
                int textID = mArContext.getResourceReflector().getViewID("ar_layout_navigation_distance");
                mDistanceText = (TextView) mGuideLayout.findViewById(textID);
                textID = mArContext.getResourceReflector().getViewID("ar_layout_navigation_tips");
                mTipsText = (TextView) mGuideLayout.findViewById(textID);
                textID = mArContext.getResourceReflector().getViewID("ar_layout_navigation_caution");
                mCautionText = (TextView) mGuideLayout.findViewById(textID);
                // The caution line is filled once here; the other two text views are updated by
                // the navigation callbacks.
                mCautionText.setText(mArContext.getResourceReflector().getString("ar_tips_navigation_caution"));
                int exitID = mArContext.getResourceReflector().getViewID("ar_layout_navigation_exit");
                mExitButton = (RelativeLayout) mGuideLayout.findViewById(exitID);
                mExitButton.setOnClickListener(this);
            }
        } catch (Exception e) {
            ArLog.e(TAG, e.getMessage());
        }

        // Speech starts at construction and startRoute starts it again, so each route gets a
        // running TTS session even after destroyNavigation has released it.
        startTts();
    }

    // enlarge the floating map to full width when it is still at its initial size
    final void expandMapView() {
        if (!Configuration.SHOW_AMAP) {
            ArLog.d(TAG, "not show amap view");
            return;
        }

        if (mapContainer != null) {
            try {
                // The width check is what marks the compact state: only a window still at
                // AMAP_INIT_WIDTH dp is expanded, so a second call on an already expanded map does
                // nothing.
                if (layoutParams.width == ArUtils.dip2px(mArContext, Configuration.AMAP_INIT_WIDTH)) {
                    WindowManager wm = (WindowManager) mArContext.getSystemService(Context.WINDOW_SERVICE);
                    if (naviView != null) {
                        naviView.setVisibility(View.VISIBLE);
                        naviView.bringToFront();
                    }
                    // Hiding the touch layer lets touches reach the map itself, while the pickup
                    // view, which carries the NavigationTouchListener, becomes the control shown
                    // in the expanded state.
                    touchLayer.setVisibility(View.GONE);
                    pickupView.setVisibility(View.VISIBLE);
                    layoutParams.x = 0;
                    layoutParams.y = 0;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    // Expanded state: full width, 226 dp high, anchored at the bottom-left offset
                    // (0, 0).
                    layoutParams.height = ArUtils.dip2px(mArContext, 226);
                    wm.updateViewLayout(mapContainer, layoutParams);
                }
            } catch (Exception e) {
                ArLog.e(TAG, "expand map view failed, " + e.getMessage());
            }
        } else {
            ArLog.d(TAG, "expand map view failed, not init!");
        }
    }

    private void startTts() {
        if (Configuration.TTS_SERVICE) {
            // Config TTSController and start speaking
            ((Activity) mArContext.getBaseContext())
                    .setVolumeControlStream(AudioManager.STREAM_MUSIC);
            TTSController.getInstance(mArContext).init();
            TTSController.getInstance(mArContext)
                    .startSpeaking();
        }
    }

    private void initMapView() {
        // init navi map
        if (!Configuration.SHOW_AMAP) {
            ArLog.d(TAG, "not show amap view");
            return;
        }

        try {
            int layoutID = mArContext.getResourceReflector().getLayoutID("ar_layout_navigation_amap");
            // The container comes from the ar_layout_navigation_amap layout; the map view is
            // created in code and added into it below.
            mapContainer = (FrameLayout) LayoutInflater.from(mArContext).inflate(layoutID, null);
            if (mapContainer != null) {
                int pickUpID = mArContext.getResourceReflector().getViewID("pickup");
                pickupView = (TextView) mapContainer.findViewById(pickUpID);
                if (pickupView != null) {
                    pickupView.setOnTouchListener(new NavigationTouchListener(this));
                }
                naviView = new AMapNaviView(mArContext.getBaseContext());
                if (naviView != null) {
                    // No saved state is passed, so the map view starts fresh every time the
                    // container is built.
                    naviView.onCreate(null);
                    naviView.setAMapNaviViewListener(this);
                    if (naviView != null) {
                        AMapNaviViewOptions options = new AMapNaviViewOptions();
                        options.setSettingMenuEnabled(false);
                        // Disables the settings menu and hides the built-in navigation layout,
                        // leaving only the map in the small window.
                        options.setNaviViewTopic(1);
                        options.setLayoutVisible(false);
                        naviView.setViewOptions(options);
                    }
                    naviView.setBackgroundColor(Color.BLACK);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );
                    // The 24 dp top margin reserves a strip above the map; the window heights
                    // elsewhere add the same 24 dp so the map keeps its configured height.
                    params.topMargin = ArUtils.dip2px(mArContext, 24);
                    mapContainer.addView(naviView, params);
                }
                final int touchID = mArContext.getResourceReflector().getViewID("touchlayer");
                touchLayer = (ImageView) mapContainer.findViewById(touchID);
                if (touchLayer != null) {
                    // Raised above the freshly added map view so that, in the compact state,
                    // touches hit this layer and its NavigationTouchConsumer instead of the map.
                    touchLayer.bringToFront();
                    touchLayer.setOnTouchListener(new NavigationTouchConsumer(this));
                }
            } else {
                ArLog.e(TAG, "initMapView failed");
            }
        } catch (Exception e) {
            ArLog.e(TAG, e.getMessage());
        }
    }

    final void startRoute() {
        setVisibility(View.VISIBLE);
        bringToFront();
        // Reset so the first step index reported for the new route is never mistaken for a repeat.
        mCurPathIndex = -1;

        startTts();

        // The listener is attached before route calculation so the asynchronous result callbacks
        // reach this view.
        AMapNavi.getInstance(mArContext).setAMapNaviListener(this);
        // A false return only means the request could not be issued; a route that is calculated
        // later still arrives in onCalculateRouteSuccess or onCalculateRouteFailure.
        if (!AMapNavi.getInstance(mArContext)
                .calculateWalkRoute(mStartPoint, mEndPoint)) {
            ToastUtil.show(mArContext, mArContext.getResourceReflector().getString("tts_playtext_calculateroutefailure"));
        }
        if (mListener != null) {
            // The start callback fires even when the calculation request failed.
            mListener.onNavigationStart();
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        if (Configuration.TTS_SERVICE) {
            TTSController.getInstance(mArContext)
                    .playText(text);
        }

        // The tip is shown on screen whether or not speech is enabled.
        mTipsText.setText(text);
    }

    @Override
    public void onArriveDestination() {
        if (Configuration.TTS_SERVICE) {
            TTSController.getInstance(mArContext).playText(
                    mArContext.getResourceReflector().getString("tts_playtext_arrivedestination")
            );
        }
        mTipsText.setText(mArContext.getResourceReflector().getString("tts_playtext_arrivedestination"));

        if (mListener != null) {
            // The same end callback is also sent when the user taps exit in onClick.
            mListener.onNavigationEnd();
        }
    }

    @Override
    public void onStartNavi(int type) {
        List<AMapNaviGuide> corners = AMapNavi.getInstance(mArContext).getNaviGuideList();
        // An empty or missing guide list means there is no usable path, so the error tip is played
        // and the map window is not shown.
        if (corners != null && corners.size() != 0) {
            AMapNaviGuide start = corners.get(0);
            NaviLatLng latlng = start.getCoord();
            if (latlng != null) {
                ArLog.d(TAG, "First Corner " + latlng.getLatitude() + " " + latlng.getLongitude());
                // The map window only appears once a first corner with coordinates exists.
                showAmapViewAtBottomLeft();
                mTipsText.setText(mArContext.getResourceReflector().getString("tts_playtext_startnavi"));
            } else {
                ArLog.e(TAG, "get next corner LatLang failed!");
            }
        } else {
            if (Configuration.TTS_SERVICE) {
                TTSController.getInstance(mArContext).playText(
                        mArContext.getResourceReflector().getString("tts_playtext_errorpath")
                );
            }
            mTipsText.setText(mArContext.getResourceReflector().getString("tts_playtext_errorpath"));
        }
    }

    @Override
    public void onUpdate(double distance) {
        // ICU pattern "@#" keeps one or two significant digits: 356 m becomes "360" with the
        // ar_string_mile unit, and 1234 m becomes 1234 / 1000 = 1.234, formatted "1.2" with
        // ar_string_kilomile.
        DecimalFormat df = new DecimalFormat("@#");
        String desc;
        if (distance < 1000) {
            desc = df.format(distance) + mArContext.getResourceReflector().getString("ar_string_mile");
        } else {
            desc = df.format(distance / 1000) + mArContext.getResourceReflector().getString("ar_string_kilomile");
        }

        mDistanceText.setText(desc);
    }

    @Override
    public void onCalculateRouteSuccess() {
        if (Configuration.TTS_SERVICE) {
            TTSController.getInstance(mArContext).playText(
                    mArContext.getResourceReflector().getString("tts_playtext_calculateroutesuccess")
            );
        }
        mTipsText.setText(mArContext.getResourceReflector().getString("tts_playtext_calculateroutesuccess"));

        // Starting GPS navigation from here leads to onStartNavi, which shows the map window.
        AMapNavi.getInstance(mArContext).startNavi(AMapNavi.GPSNaviMode);
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        if (Configuration.TTS_SERVICE) {
            TTSController.getInstance(mArContext).playText(
                    mArContext.getResourceReflector().getString("tts_playtext_calculateroutefailure")
            );
        }
        mTipsText.setText(mArContext.getResourceReflector().getString("tts_playtext_calculateroutefailure"));

        // Failure is reported three ways: speech, the tips line and a toast.
        ToastUtil.show(mArContext, mArContext.getResourceReflector().getString("tts_playtext_calculateroutefailure"));
    }

    @Override
    public void onReCalculateRouteForYaw() {
        if (Configuration.TTS_SERVICE) {
            TTSController.getInstance(mArContext)
                    .playText(mArContext.getResourceReflector().getString("tts_playtext_recalculaterouteforyaw"));
        }
        mTipsText.setText(mArContext.getResourceReflector().getString("tts_playtext_recalculaterouteforyaw"));
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        if (Configuration.TTS_SERVICE) {
            TTSController.getInstance(mArContext)
                    .playText(mArContext.getResourceReflector().getString("tts_playtext_recalculateroutefortrafficjam"));
        }
        mTipsText.setText(mArContext.getResourceReflector().getString("tts_playtext_recalculateroutefortrafficjam"));
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
        if (Configuration.TTS_SERVICE) {
            TTSController.getInstance(mArContext).playText(
                    mArContext.getResourceReflector().getString("tts_playtext_arrivedwaypoint") + wayId
            );
        }
        // The waypoint id is appended directly after the text, with no separator.
        mTipsText.setText(mArContext.getResourceReflector().getString("tts_playtext_arrivedwaypoint") + wayId);
    }

    @Override
    public void onEndEmulatorNavi() {
        if (Configuration.TTS_SERVICE) {
            TTSController.getInstance(mArContext).playText(
                    mArContext.getResourceReflector().getString("tts_playtext_endemulatornavi")
            );
        }
        mTipsText.setText(mArContext.getResourceReflector().getString("tts_playtext_endemulatornavi"));
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched against the exit ID resolved by name, so only the exit
        // button ends navigation.
        if (v.getId() == mArContext.getResourceReflector().getViewID("ar_layout_navigation_exit")) {
            // Navigation is torn down first, then the listener is told, and the view is hidden
            // last.
            destroyNavigation();

            if (mListener != null) {
                mListener.onNavigationEnd();
            }

            setVisibility(View.INVISIBLE);
        }
    }

    public void destroyNavigation() {
        AMapNavi.getInstance(mArContext).stopNavi();
        // The shared AMapNavi instance is destroyed after stopping, so a later route goes through
        // AMapNavi.getInstance again in startRoute.
        AMapNavi.getInstance(mArContext).destroy();
        if (Configuration.TTS_SERVICE) {
            TTSController.getInstance(mArContext).stopSpeaking();
            TTSController.getInstance(mArContext).destroy();
        }

        // Removing the map window here means the next onStartNavi rebuilds it through initMapView.
        removeAmapView();

        ArLog.d(TAG, "destroy NavigationView");
    }

    public void pauseNavigation() {
        // Pausing only silences speech; the TTS controller is kept so resumeNavigation can restart
        // it.
        AMapNavi.getInstance(mArContext).pauseNavi();
        if (Configuration.TTS_SERVICE) {
            TTSController.getInstance(mArContext).stopSpeaking();
        }
    }

    public void resumeNavigation() {
        AMapNavi.getInstance(mArContext).resumeNavi();
        if (Configuration.TTS_SERVICE) {
            TTSController.getInstance(mArContext).startSpeaking();
        }
    }


    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        ArLog.d(TAG, "onNaviInfoUpdate!");


        int curStep = naviInfo.getCurStep();
        // Updates arrive repeatedly for the same step; only a change of step index triggers the
        // corner lookup and listener call.
        if(mCurPathIndex == curStep) {
            ArLog.d(TAG, "mCurPathIndex is not change " + mCurPathIndex);
            return;
        }

        mCurPathIndex = naviInfo.getCurStep();

        List<AMapNaviGuide> corners = AMapNavi.getInstance(mArContext).getNaviGuideList();

        // The index is used only within the guide list bounds; for example step 3 with five guides
        // reads corners.get(3), while step 5 with five guides falls to the toast.
        if(corners != null && mCurPathIndex >=0 && mCurPathIndex < corners.size()) {
            AMapNaviGuide next = corners.get(mCurPathIndex);
            NaviLatLng latlng = next.getCoord();

            if (latlng != null) {
                ArLog.d(TAG, "Next Corner " + latlng.getLatitude() + " " + latlng.getLongitude());

                if (mListener != null) {
                    // The listener receives the corner coordinate together with this view as the
                    // marker callback target.
                    mListener.onNavigationTo(latlng, this);
                }
            }
        } else {
            ToastUtil.show(mArContext, "Current Path Index " + mCurPathIndex + " >= guides size " + (corners == null ? 0 : corners.size()));
        }
    }

    public void setListener(NavigationListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Always returns true so every touch on the navigation overlay is consumed and does not
        // fall through to views below.
        return true;
    }

    public void startNavigation(final NaviLatLng src, final NaviLatLng dst) {
        ArLog.d(TAG, "startNavi " + src.toString() + ", " + dst.toString());

        // distanceBetween writes the distance in meters to index 0 and bearings to indexes 1 and
        // 2; only index 0 is used.
        float [] distances = new float[3];
        Location.distanceBetween(
            src.getLatitude(), src.getLongitude(),
            dst.getLatitude(), dst.getLongitude(),
            distances
        );
        // For example points 30 m apart show the too-near dialog and return without storing them,
        // so no route starts.
        if(distances[0] <= 50 /* meters */) {
            showNavigationTooNearTipsDialog();
            return;
        }

        mStartPoint = src;
        mEndPoint = dst;

        showTipsIfNecessary();
    }

    // navigation tips at first time
    public void showTipsIfNecessary() {
        SharedPreferences prefs = mArContext.getSharedPreferences(Configuration.ARLIB_PREFS_NAME, Context.MODE_PRIVATE);
        // The key defaults to true when absent, so the tips dialog is shown until something writes
        // false under SHOW_NAVIGATION_TIPS.
        boolean shouldShow = prefs.getBoolean("SHOW_NAVIGATION_TIPS", true);
        if (shouldShow) {
            showNavigationTipsOnceDialog();
        } else {
            startRoute();
        }
    }

    // once navi tips for user
    public void showNavigationTipsOnceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mArContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(mArContext.getResourceReflector().getString("ar_tips_navigation_caution"));
        int layoutID = mArContext.getResourceReflector().getLayoutID("ar_layout_navigation_once_tips");
        View layout = LayoutInflater.from(mArContext).inflate(layoutID, null);
        builder.setView(layout);
        // The dialog cannot be cancelled, so its single negative button, handled with the checkbox
        // by NavigationTipConfirmListener, is the only way to close it.
        builder.setCancelable(false);
        int checkID = mArContext.getResourceReflector().getViewID("checkbox");
        CheckBox checkBox = (CheckBox) layout.findViewById(checkID);
        builder.setNegativeButton(mArContext.getResourceReflector().getString("ar_tips_already_known"),
                new NavigationTipConfirmListener(this, checkBox));

        AlertDialog dialog = builder.create();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        ArLog.e(TAG, "onLocationChange");
        // The location object is not passed on; the listener only learns that a change happened.
        if (mListener != null) {
            mListener.onLocationChange();
        }
    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    private void showAmapViewAtBottomLeft() {
        if (!Configuration.SHOW_AMAP) {
            ArLog.d(TAG, "not show amap view");
            return;
        }

        // The map container is created lazily on first display and again after removeAmapView has
        // cleared it.
        if (mapContainer == null) {
            initMapView();
        }


        if (mapContainer != null) {
            try {
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                layoutParams = new WindowManager.LayoutParams();
                // An application-level window that is not focusable, so key input still goes to
                // the activity behind it.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                // Compact state: anchored 16 dp from the left and bottom edges, AMAP_INIT_WIDTH dp
                // wide and AMAP_INIT_HEIGHT plus the 24 dp top margin high.
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                layoutParams.x = ArUtils.dip2px(mArContext, 16);
                layoutParams.y = ArUtils.dip2px(mArContext, 16);
                layoutParams.width = ArUtils.dip2px(mArContext, Configuration.AMAP_INIT_WIDTH);
                layoutParams.height = ArUtils.dip2px(mArContext, Configuration.AMAP_INIT_HEIGHT + 24);

                pickupView.setVisibility(View.INVISIBLE);
                // The map view is resumed before the container is attached, so it renders as soon
                // as the window appears.
                naviView.onResume();
                naviView.setVisibility(View.VISIBLE);
                wm.addView(mapContainer, layoutParams);
            } catch (Exception e) {
                ArLog.e(TAG, "attach map view failed, " + e.getMessage());
            }
        }

        mapContainer.setVisibility(View.VISIBLE);
    }

    final void contractMapView() {
        if (!Configuration.SHOW_AMAP) {
            ArLog.d(TAG, "not show amap view");
            return;
        }

        if (mapContainer != null) {
            try {
                WindowManager wm = (WindowManager) mArContext.getSystemService(Context.WINDOW_SERVICE);
                // Restoring the touch layer on top makes the small map forward touches to its
                // NavigationTouchConsumer again instead of the map.
                touchLayer.setVisibility(View.VISIBLE);
                touchLayer.bringToFront();
                pickupView.setVisibility(View.INVISIBLE);
                // These values match those set in showAmapViewAtBottomLeft, which is the width
                // expandMapView later checks for.
                layoutParams.x = ArUtils.dip2px(mArContext, 16);
                layoutParams.y = ArUtils.dip2px(mArContext, 16);
                layoutParams.width = ArUtils.dip2px(mArContext, Configuration.AMAP_INIT_WIDTH);
                layoutParams.height = ArUtils.dip2px(mArContext, Configuration.AMAP_INIT_HEIGHT + 24);
                wm.updateViewLayout(mapContainer, layoutParams);
            } catch (Exception e) {
                ArLog.e(TAG, "contract map view failed, " + e.getMessage());
            }
        } else {
            ArLog.d(TAG, "contract map view failed, not init!");
        }
    }

    private void removeAmapView() {
        if (!Configuration.SHOW_AMAP) {
            ArLog.d(TAG, "not show amap view");
            return;
        }

        if (mapContainer != null) {
            try {
                mapContainer.setVisibility(View.INVISIBLE);
                // Contracting first puts the layout back to the compact size before the window is
                // removed.
                contractMapView();
                if (naviView != null) {
                    // The map view is detached and then paused and destroyed in lifecycle order,
                    // then dropped so it cannot be reused.
                    mapContainer.removeView(naviView);
                    naviView.onPause();
                    naviView.onDestroy();
                    naviView = null;
                }

                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(mapContainer);
                // Cleared so that showAmapViewAtBottomLeft builds a new container and map view
                // next time.
                mapContainer = null;
            } catch (Exception e) {
                ArLog.e(TAG, e.getMessage());
            }
        }
    }

    public void showNavigationTooNearTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mArContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(mArContext.getResourceReflector().getString("ar_tips_no_tips_too_near"));
        builder.setPositiveButton(mArContext.getResourceReflector().getString("ar_tips_confirm"), new DismissDialogListener(this));

        AlertDialog dialog = builder.create();
        if (dialog != null) {
            // hide title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }
    }
}
