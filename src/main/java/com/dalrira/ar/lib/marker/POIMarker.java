/*
 * Extends LocalMarker with a labelled marker that can be stacked in layers. The label is laid out
 * from the title and distance at construction and again on every draw. drawCircle records the
 * screen height and drawTextBlock records the label's rectangle, and hitTest uses both, so it
 * answers only for where the marker was last drawn. interlaceWith lets a caller find overlapping
 * labels before setting layer and deltaX.
 */
package com.dalrira.ar.lib.marker;

import android.graphics.Color;
import android.graphics.RectF;
import android.location.Location;

import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.gui.PaintScreen;
import com.dalrira.ar.lib.gui.TextObj;
import com.dalrira.ar.lib.render.Camera;
import com.dalrira.ar.lib.utils.ArUtils;

/**
 * A place found by the POI search: LocalMarker's circle with a label above it showing the title
 * and the distance. The label is shifted by deltaX, lifted one label height per layer and drawn in
 * another colour while the place is selected.
 */
public class POIMarker extends LocalMarker {

    private static final int LABEL_COLOR = Color.argb(0xaa, 0, 0, 0);
    private static final int SELECTED_COLOR = Color.argb(0xcc, 0xff, 0x90, 0x00);
    private static final int FONT_SIZE_DP = 14;
    private static final int MAX_WIDTH_DP = 140;
    private static final int PADDING_DP = 4;

    private int layer;
    private float deltaX;
    private boolean selected;
    /** The label and the circle's height base as last drawn, for hitTest. */
    private RectF label = new RectF();
    private float screenHeight;

    public POIMarker(ArContext context, Location curlocation, String id, String title,
            double latitude, double longitude, double altitude, String link,
            int type, int colour, String address, String telephone, int distance) {
        super(context, curlocation, id, title, latitude, longitude, altitude, link, type, colour,
                address, telephone, distance);
        // Done here so that getWidth, and with it interlaceWith, work before the first draw.
        preCalcWidth();
    }

    private void layoutLabel(PaintScreen dw) {
        textBlock = new TextObj(title + "\n" + ArUtils.formatDist((float) distance),
                ArUtils.dip2px(mArContext, FONT_SIZE_DP), ArUtils.dip2px(mArContext, MAX_WIDTH_DP), dw,
                underline);
    }

    /**
     * Lays the label out for the current distance without a screen, so getWidth is known before
     * the next draw.
     */
    @Override
    public void preCalcWidth() {
        // This PaintScreen has no canvas, but TextObj only measures text here, which needs the
        // Paint alone.
        layoutLabel(new PaintScreen());
    }

    public float getWidth() {
        return textBlock.getWidth() + 2 * ArUtils.dip2px(mArContext, PADDING_DP);
    }

    private float getLabelHeight() {
        return textBlock.getHeight() + 2 * ArUtils.dip2px(mArContext, PADDING_DP);
    }

    /**
     * Places all stand on the horizon, so two labels overlap when the angle between the places,
     * times the camera's focal length in pixels, is less than half their widths together.
     */
    public boolean interlaceWith(POIMarker other) {
        // This is the same pixel focal length that Camera derives. For a 1080 px wide view it is
        // 540 / tan(22.5°) ≈ 1304 pixels per radian.
        float focal = mArContext.getArViewWidth() / 2f / (float) Math.tan(Camera.DEFAULT_VIEW_ANGLE / 2);
        double angle = Math.abs(Math.atan2(locationVector.x, -locationVector.z)
                - Math.atan2(other.locationVector.x, -other.locationVector.z));
        // Takes the shorter way round, so angles of 3.1 and -3.1 radians come out about 0.08
        // apart, not 6.2.
        angle = Math.min(angle, 2 * Math.PI - angle);
        // For example, 0.05 rad times 1304 is about 65 px. With label widths of 100 and 80 the
        // half sum is 90, so the two labels overlap.
        return angle * focal < (getWidth() + other.getWidth()) / 2;
    }

    @Override
    public int getLayer() {
        return layer;
    }

    @Override
    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setDeltaX(float deltaX) {
        this.deltaX = deltaX;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void drawCircle(PaintScreen dw) {
        dw.setColor(selected ? SELECTED_COLOR : getColour());
        super.drawCircle(dw);
        // Kept for hitTest, which sizes the ring from it.
        screenHeight = dw.getHeight();
    }

    @Override
    public void drawTextBlock(PaintScreen dw) {
        // Laid out again on each draw so the distance text is current.
        layoutLabel(dw);
        float padding = ArUtils.dip2px(mArContext, PADDING_DP);
        float left = cMarker.x + deltaX - getWidth() / 2;
        // The layer 0 label ends right at the marker's y; each higher layer sits one label height
        // further up.
        float top = cMarker.y - (layer + 1) * getLabelHeight();
        label.set(left, top, left + getWidth(), top + getLabelHeight());
        dw.setFill(true);
        dw.setColor(selected ? SELECTED_COLOR : LABEL_COLOR);
        dw.paintRect(left, top, getWidth(), getLabelHeight());
        dw.setColor(Color.WHITE);
        dw.paintObj(textBlock, left + padding, top + padding, 0, 1);
    }

    /**
     * True on the label or on the ring of the circle, both as last drawn. The ring's radius
     * follows LocalMarker.drawCircle.
     */
    @Override
    public boolean hitTest(float x, float y) {
        if (!isVisible) {
            return false;
        }
        // For distance 100 and a 1000 px screen, atan2(10, 100) ≈ 0.0997, and times 2 / 0.44 ×
        // 1000 that gives about 453 px. The clamp keeps the result between 40 and 1000.
        double size = 2.0 * Math.atan2(10, distance) / 0.44 * screenHeight;
        size = Math.max(Math.min(size, screenHeight), screenHeight / 25);
        double fromCentre = Math.hypot(x - cMarker.x, y - cMarker.y);
        // The ring counts as hit within screenHeight / 100 on either side, which is 10 px on a
        // 1000 px screen.
        return label.contains(x, y) || Math.abs(fromCentre - size) <= screenHeight / 100;
    }
}
