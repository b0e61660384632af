package com.dalrira.ar.lib.gui;

/**
 * Drawable screen elements that report their size and paint themselves.
 */
public interface ScreenObj
{

    public abstract float getHeight();

    public abstract float getWidth();

    public abstract void paint(PaintScreen paintscreen);
}
