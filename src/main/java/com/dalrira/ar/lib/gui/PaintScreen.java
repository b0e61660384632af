/*
 * Gives drawing code one target per frame. setCanvas hands in the frame's canvas, the setters
 * adjust the shared Paint, and the paint methods draw with that Paint. Text measures use the same
 * Paint, so they depend on the font size last set. ScreenObj objects draw themselves back through
 * this class inside paintObj's transformed canvas.
 */
package com.dalrira.ar.lib.gui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Draws on the current frame's canvas with one Paint whose fill, colour, stroke width and font
 * size persist between calls. Only the size is parcelled.
 */
public class PaintScreen implements Parcelable {

    /**
     * Null until setCanvas is called; every paint method draws on the canvas last set, so it must
     * be set before the first draw of each frame.
     */
    private Canvas canvas;
    private int width, height;
    private Paint paint = new Paint();

    public PaintScreen() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    public PaintScreen(Parcel parcel) {
        this();
        readParcel(parcel);
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFill(boolean fill) {
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void setFontSize(float size) {
        paint.setTextSize(size);
    }

    public void paintLine(float x1, float y1, float x2, float y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void paintPath(Path path) {
        canvas.drawPath(path, paint);
    }

    public void paintRect(float x, float y, float width, float height) {
        // The width and height are turned into the right and bottom edges that Canvas.drawRect
        // expects.
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void paintCircle(float x, float y, float radius) {
        canvas.drawCircle(x, y, radius, paint);
    }

    /**
     * A sector from startAngle, sweeping clockwise, in degrees with 0 pointing right.
     */
    public void paintArc(RectF oval, float startAngle, float sweepAngle) {
        // With useCenter true, the arc's ends are joined to the oval's centre, so in fill mode
        // this paints a pie slice.
        canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
    }

    /**
     * Text is always filled; y is the baseline.
     */
    public void paintText(float x, float y, String text, boolean underline) {
        // The style is saved and restored so a caller's stroke mode survives. The underline flag
        // is left as given, but each call sets it again.
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        paint.setUnderlineText(underline);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(style);
    }

    /**
     * Draws obj with its top-left corner at x, y, turned by rotation degrees about its own centre
     * and scaled about it.
     */
    public void paintObj(ScreenObj obj, float x, float y, float rotation, float scale) {
        float cx = obj.getWidth() / 2;
        float cy = obj.getHeight() / 2;
        // save and restore keep this object's translate, rotate and scale from leaking into later
        // draws.
        canvas.save();
        // Canvas calls compose so the last one applies first: centre to the origin, then scale,
        // then rotate, then move to x + cx, y + cy. A 100 by 40 object at 10, 20, unrotated and at
        // scale 1, has its centre land at 60, 40.
        canvas.translate(x + cx, y + cy);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        canvas.translate(-cx, -cy);
        obj.paint(this);
        canvas.restore();
    }

    public float getTextWidth(String text) {
        return paint.measureText(text);
    }

    /**
     * Height of the ink of text at the current font size.
     */
    public float getTextHeight(String text) {
        Rect bounds = new Rect();
        // The bounds cover only the ink of these characters, so "ace" measures lower than "Ag" at
        // the same size.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * Distance from the top of a line to its baseline at the current font size.
     */
    public float getTextAsc() {
        // Paint.ascent is negative because it lies above the baseline.
        return -paint.ascent();
    }

    public float getTextDesc() {
        return paint.descent();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This must read width then height, in the same order writeToParcel writes them.
     */
    public void readParcel(Parcel parcel) {
        width = parcel.readInt();
        height = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(width);
        parcel.writeInt(height);
    }

    public static final Parcelable.Creator CREATOR = new PaintScreenCreator();
}
