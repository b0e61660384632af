/*
 * Contract for drawable screen items: each one reports its width and height and paints itself onto
 * a PaintScreen.
 */
package com.dalrira.ar.lib.gui;

public interface ScreenObj
{

    public float getHeight();

    public float getWidth();

    public void paint(PaintScreen paintscreen);
}
