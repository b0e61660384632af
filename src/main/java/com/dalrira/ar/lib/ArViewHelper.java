/*
 * Drives an AR view one frame at a time. draw advances a small status machine, projects and paints
 * each active marker through the render camera, then applies at most one queued touch or key
 * event. Input handlers add events through clickEvent and keyEvent to a shared list that draw
 * drains, so taps are hit-tested only inside the render loop. drawPath paints the route toward a
 * navigation marker, keeps the selected POI clear of it and turns a compass image, while drawRadar
 * paints the rotating radar. init must run first, because it builds the camera that draw, drawPath
 * and refreshData use.
 */
package com.dalrira.ar.lib;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Location;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.dalrira.ar.lib.data.DataHandler;
import com.dalrira.ar.lib.gui.PaintScreen;
import com.dalrira.ar.lib.marker.Marker;
import com.dalrira.ar.lib.marker.NavigationMarker;
import com.dalrira.ar.lib.marker.POIMarker;
import com.dalrira.ar.lib.render.Camera;
import com.dalrira.ar.lib.utils.ArLog;
import com.dalrira.ar.lib.utils.ArUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class ArViewHelper {

    /**
     * While frozen is true, calcPaint is skipped, so markers keep their last screen positions.
     */
    private boolean frozen, inited;

    private ArState state = new ArState();

    private int width, height;

    private DataHandler dataHandler = null;

    private Camera camera;

    /**
     * Null until draw first moves from PROCESSING to DONE. cancelRefreshTimer cancels it and
     * resets it to null, so the next such step creates a new one.
     */
    private Timer refreshTimer = null;

    /**
     * Pending tap and key events; every reader and writer locks on this list.
     */
    private ArrayList events = new ArrayList();

    private RadarPoints radarPoints = null;

    /**
     * Top-left corner of the radar in pixels; these defaults hold until init moves the radar to
     * the top right.
     */
    private float radarX = 10, radarY = 20;

    /**
     * Screen offsets passed to calcPaint, changed in steps of 10 pixels by the DPAD keys.
     */
    private float xOffset = 0;

    private float yOffset = 0;

    private ArContext mArContext = null;

    public ArViewHelper(ArContext ctx) {
        this.mArContext = ctx;

        dataHandler = new DataHandler(mArContext);
        radarPoints = new RadarPoints(mArContext);
    }

    /**
     * Clears the selection first, so a tap that hits nothing deselects. Markers are hit-tested in
     * index order only when status is DONE, and the first hit is selected; otherwise showPoiInfo
     * gets null. Exceptions from showPoiInfo are printed so they do not abort the frame.
     */
    private boolean handleClick(float x, float y) {
        boolean evtHandled = false;
        dataHandler.setSelectedMarker(null);
        Marker ma = null;
        if (state.status == ArState.DONE) {
            for (int i = 0; i < dataHandler.getMarkerCount() && !evtHandled; i++) {
                ma = dataHandler.getMarker(i);
                evtHandled = ma.hitTest(x, y);
                if (evtHandled) {
                    dataHandler.setSelectedMarker(ma.getID());
                    break;
                }
            }
        }
        try {
            if (evtHandled) {
                mArContext.showPoiInfo(ma);
            } else {
                mArContext.showPoiInfo(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return evtHandled;
    }

    /**
     * 取消实景刷新定时器
     */
    public void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * 清空事件
     */
    public void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }

    /**
     * 点击事件
     */
    public void clickEvent(float x, float y) {
        synchronized (events) {
            events.add(new TouchPoint(x, y));
        }
    }

    public void doStart() {
        state.status = ArState.NOT_STARTED;
    }

    public void draw(PaintScreen dw) {
        // A call that starts in NOT_STARTED moves to PROCESSING, and a call that starts in
        // PROCESSING is DONE for the rest of that call. The last line always resets status to
        // PROCESSING. So the first frame after refresh selects nothing on a tap, and every later
        // frame runs as DONE.
        if (state.status == ArState.NOT_STARTED && !frozen) {
            state.status = ArState.PROCESSING;
            if (state.status == ArState.NOT_STARTED) {
                state.status = ArState.DONE;
            }
        } else if (state.status == ArState.PROCESSING) {
            state.status = ArState.DONE;
            if (refreshTimer == null) {
                // Created on the first DONE transition after each resume. The timer thread is non-daemon; it
                // first runs 45000 ms later and then every 45000 ms.
                refreshTimer = new Timer(false);
                Date refreshDate = new Date(System.currentTimeMillis() + 45000L);

                refreshTimer.schedule(new RefreshTask(this), refreshDate, 45000L);
            }
        }
        dataHandler.updateActivationStatus(mArContext, true);
        for (int i = 0; i < dataHandler.getMarkerCount(); i++) {
            Marker pm = dataHandler.getMarker(i);

            if (pm == null || !pm.isActive()) {
                continue;
            }
            if (!frozen) {
                pm.calcPaint(camera, xOffset, yOffset);
            }

            ((POIMarker) pm).setDeltaX(0);

            // Each marker is drawn with deltaX reset to 0, which clears any shift drawPath set on
            // the selected POI.
            pm.draw(dw);
        }
        TypedValue tv = null;
        // Only the oldest event is taken per frame, so a burst of input is applied over later
        // frames in arrival order.
        synchronized (events) {
            if (events.size() > 0) {
                tv = (TypedValue) events.get(0);
                events.remove(0);
            }
        }
        if (tv != null) {
            // Type 0 is handled as a tap. Type 1 is a key code: the DPAD arrows move the offsets
            // by 10, and the camera or DPAD-center key toggles frozen.
            switch (tv.type) {
                case 0:
                    handleClick(((TouchPoint) tv).x, ((TouchPoint) tv).y);
                    break;
                case 1:
                    int key = ((IntValue) tv).value;
                    switch (key) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            yOffset -= 10;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            yOffset += 10;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            xOffset -= 10;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            xOffset += 10;
                            break;
                        case KeyEvent.KEYCODE_CAMERA:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            frozen = !frozen;
                            break;
                    }
            }
        }
        state.status = ArState.PROCESSING;
    }

    /**
     * 绘制path
     */
    public void drawPath(Marker navigationMarker, ImageView compassImageview, PaintScreen dw) {
        // These zeros matter: if the navigation marker is missing or off screen, device_x and
        // carLocDeviceX both stay 0, and the compass rotation below comes out as 0.
        float device_x = 0f;
        float device_y = 0f;
        float poiDeviceX = 0f;
        float poiDeviceY = 0f;
        float navMarkerY = 0f;
        float carLocDeviceX = 0f;
        float carLocDeviceY = 0f;

        float[] results = new float[3];

        Location currentLocation = mArContext.getLocationFinder().getCurrentLocation();
        dataHandler.updateActivationStatus(mArContext, false);

        NavigationMarker navMa = null;
        float maxHeight = dw.getHeight();
        navMa = (NavigationMarker) navigationMarker;
        if (navMa != null) {
            Location.distanceBetween(navMa.getLatitude(), navMa.getLongitude(),
                    currentLocation.getLatitude(), currentLocation.getLongitude(), results);
            navMa.setDistance(results[0]);
            navMa.update(currentLocation);
            navMa.calcPaint(camera, xOffset, yOffset);
            if (navMa.isVisible()) {

                // The route starts at the bottom centre of the view; for a 1080 by 1920 view that
                // is (540, 1920).
                device_x = mArContext.getArViewWidth() / 2;
                device_y = mArContext.getArViewHeight();

                navMarkerY = navMa.cMarker.y;
                carLocDeviceX = navMa.cMarker.x;
                carLocDeviceY = navMa.cMarker.y;

                // This pass paints with the current stroke and colour; the same line and wedge are
                // painted again below after the stroke and colour are set.
                dw.paintLine(device_x, device_y, carLocDeviceX, carLocDeviceY);

                // The wedge is a triangle with a base of 2 * BOTTOM_LINE_WIDTH on the bottom edge
                // and its apex at the marker. It is added only while the marker's y lies strictly
                // between 0 and the view height.
                if (navMarkerY < device_y && navMarkerY > 0) {
                    Path path = new Path();
                    path.moveTo(device_x - Configuration.BOTTOM_LINE_WIDTH, device_y);
                    path.lineTo(carLocDeviceX, carLocDeviceY);
                    path.lineTo(device_x + Configuration.BOTTOM_LINE_WIDTH, device_y);
                    path.close();
                    dw.paintPath(path);
                }
            }
        } else {
            ArLog.e("ArViewHelper", "navigation marker is null");
        }
        POIMarker poiMarker = null;
        poiMarker = (POIMarker) dataHandler.getSelectedMarker();
        if (poiMarker != null) {
            Location.distanceBetween(poiMarker.getLatitude(), poiMarker.getLongitude(),
                    currentLocation.getLatitude(), currentLocation.getLongitude(), results);
            poiMarker.setDistance(results[0]);
            poiMarker.update(currentLocation);
            poiMarker.calcPaint(camera, xOffset, yOffset);
            if (navMa != null && poiMarker.isVisible()) {

                // minGap is the navigation marker radius in pixels plus half the POI width. With
                // nav x 500, POI x 480 and minGap 60, deltaX is 20 - 60 = -40, so setDeltaX(-40)
                // is called. With POI x 400, 100 - 60 = 40 is not negative, so deltaX stays 0. The
                // else branch mirrors this for a POI to the right.
                float minGap = (ArUtils.dip2px(mArContext,
                        Configuration.NAVI_MARKER_RADIUS) + poiMarker.getWidth() / 2.0F);
                float deltaX = 0;
                deltaX = navMa.cMarker.x - poiMarker.cMarker.x;

                poiMarker.setDeltaX(0);
                if (deltaX > 0f) {
                    deltaX = deltaX - minGap;
                    if (deltaX < 0) {
                        poiMarker.setDeltaX(deltaX);
                    }
                } else {
                    deltaX = deltaX + minGap;
                    if (deltaX > 0f) {
                        poiMarker.setDeltaX(deltaX);
                    }
                }
                poiDeviceX = poiMarker.cMarker.x;
                poiDeviceY = poiMarker.cMarker.y;

            }
        } else {
            ArLog.e("ArViewHelper", "poi marker is null");
        }

        if (navMa != null && navMa.isVisible()) {
            // Stroke width scales with view height (1920 / 100 = 19.2 pixels), and the colour has
            // alpha 0x88.
            dw.setStrokeWidth(maxHeight / 100);
            dw.setFill(true);
            dw.setColor(Color.argb(0x88, 0xff, 0x90, 0x00));

            dw.paintLine(device_x, device_y, carLocDeviceX, carLocDeviceY);
            if (navMarkerY < device_y && navMarkerY > 0) {
                Path path = new Path();
                path.moveTo(device_x - Configuration.BOTTOM_LINE_WIDTH, device_y);
                path.lineTo(carLocDeviceX, carLocDeviceY);
                path.lineTo(device_x + Configuration.BOTTOM_LINE_WIDTH, device_y);
                path.close();
                dw.paintPath(path);
            }
        }

        // poiDeviceX and poiDeviceY were filled above whenever this test passes.
        if (navMa != null && navMa.isVisible() && poiMarker != null && poiMarker.isVisible()) {
            dw.setStrokeWidth(maxHeight / 100);
            dw.setFill(true);
            dw.setColor(Color.argb(0x88, 0xff, 0x90, 0x00));
            dw.paintLine(carLocDeviceX, carLocDeviceY, poiDeviceX, poiDeviceY);
            dw.setColor(Color.WHITE);
            dw.paintCircle(poiDeviceX, poiDeviceY, maxHeight / 100);
        }
        if (navMa != null && navMa.isVisible()) {
            navMa.draw(dw);
        }

        if (poiMarker != null && poiMarker.isVisible()) {
            poiMarker.draw(dw);
        }

        if (compassImageview != null) {
            float compassRotation = 0f;

            // A vertical route (equal x) is taken as 90 degrees, which avoids dividing by zero.
            if (carLocDeviceX - device_x == 0f) {
                compassRotation = 90f;
            } else {

                compassRotation = (float) Math.toDegrees(Math.atan((carLocDeviceY - device_y)
                        / (carLocDeviceX - device_x)));
            }

            // Turns the slope angle into a rotation from straight up. For a marker up and to the
            // right (dx 100, dy -100), atan gives -45; 45 - 90 = -45, and times sign -1 gives 45.
            // Up and to the left gives -45, and straight up gives 90 - 90 = 0.
            float pathTopRotationAngle = Math.abs(compassRotation);

            pathTopRotationAngle -= 90f;

            compassRotation /= Math.abs(compassRotation);
            compassRotation = compassRotation * pathTopRotationAngle;

            compassImageview.setPivotX(compassImageview.getWidth() / 2);
            compassImageview.setPivotY(compassImageview.getHeight() / 2);
            compassImageview.setRotation(compassRotation);
        }

    }

    /**
     * 绘制雷达
     */
    public void drawRadar(PaintScreen dw) {
        if (dataHandler.getMarkerCount() == 0) {
            return;
        }
        int rotationDegree = (int) state.getCurBearing();
        // The radar is turned by the negative bearing, so it counter-rotates as the bearing
        // changes.
        dw.paintObj(radarPoints, radarX, radarY, -rotationDegree, 1);
        dw.setFill(true);

        int left = (int) radarX;
        int top = (int) radarY;
        int outerX = (int) (radarX + radarPoints.getRadius() * 2);
        int outerY = (int) (radarY + radarPoints.getRadius() * 2);
        // The arc uses the radar's bounding square, with diameter 2 * radius from (radarX,
        // radarY), and passes -125 as its start and RADAR_ANGLE as its sweep.
        RectF oval = new RectF(left, top, outerX, outerY);
        dw.setColor(Color.argb(0x88, 0x17, 0xa2, 0xe7));
        dw.paintArc(oval, -125, Configuration.RADAR_ANGLE);
    }

    /**
     * 获取arcontext
     */
    public ArContext getContext() {
        return mArContext;
    }

    /**
     * 获取datahandler
     */
    public DataHandler getDataHandler() {
        return dataHandler;
    }

    /**
     * 初始化
     */
    public void init(int w, int h) {
        try {
            width = w;
            height = h;

            camera = new Camera(width, height, true);
            camera.setViewAngle(Camera.DEFAULT_VIEW_ANGLE);

            // Places the radar at the top right: with view width 1080, radius 60 and right margin
            // 20, radarX = 1080 - 120 - 20 = 940.
            radarX = mArContext.getArViewWidth() - 2 * radarPoints.getRadius()
                    - mArContext.getResourceReflector().getDimen("ar_compass_right_margin");
            radarY = mArContext.getResourceReflector().getDimen("ar_compass_top_margin");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures above are only printed, and inited is still set to true.
        frozen = false;
        this.inited = true;
    }

    /**
     * 是否实现实景
     */
    public boolean isDetailsView() {
        return state.isDetailsView();
    }

    /**
     * 是否冻结
     */
    public boolean isFrozen() {
        return frozen;
    }

    /**
     * 是否初始化完成
     */
    public boolean isInited() {
        return inited;
    }

    public boolean isLauncherStarted() {
        return false;
    }

    public void keyEvent(int keyCode) {
        synchronized (events) {
            events.add(new IntValue(keyCode));
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Sends the next draw through NOT_STARTED to PROCESSING again, the same as doStart.
        state.status = ArState.NOT_STARTED;
    }

    /**
     * 刷新data
     */
    public void refreshData() {
        // Copies the latest rotation into the camera transform. The state then computes from it
        // the bearing that drawRadar reads through getCurBearing.
        mArContext.getRM(camera.transform);
        state.calcPitchBearing(camera.transform);
    }

    /**
     * 设置实景
     */
    public void setDetailsView(boolean detailsView) {
        state.setDetailsView(detailsView);
    }

    /**
     * 设置冻结
     */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

}
