package com.dalrira.ar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This class draws the compass on the map 
 *
 */
public class CompassView extends ImageView {
    
    private float angle = 0;
    private Drawable compassDrawable = null;

    public CompassView(final Context context) {
        super(context);
    }

    public CompassView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
    }

    public CompassView(final Context context, final AttributeSet attributes, final int defStyle) {
        super(context, attributes, defStyle);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (compassDrawable == null) {
            compassDrawable = this.getDrawable();
            // Bounds are fixed at the size seen on the first draw; later size changes do not
            // resize the drawable.
            compassDrawable.setBounds(0, 0, getWidth(), getHeight());
        }
        canvas.save();
        // Rotates about the view's centre so the needle turns in place.
        canvas.rotate(angle, this.getWidth() / 2, this.getHeight() / 2);
        compassDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * method for changing the angle of the N and Pointer arrow on the compass
     * 
     * @param pAngle
     */
    public void updateDirection(float pAngle) {
        // The value is applied in degrees around the view centre on the next draw.
        angle = pAngle;
        this.invalidate();
    }

    /**
     * method for changing the angle (on the x axis) of the compass
     * @param pAngle clamped to -60 - 60
     */
    public void updateAngle(float pAngle) {
        // The tilt is clamped to ±60 degrees: 75 gives 60, -90 gives -60, and 30 is applied
        // unchanged.
        if (Math.abs(pAngle) > 60) {
            this.setRotationX(pAngle > 0 ? 60 : -60);
        } else {
            this.setRotationX(pAngle);
        }
    }
}
