/*
 * No-op implementation of ArViewEventListener. Every boolean callback returns false and every void
 * callback does nothing, so a subclass overrides only the events it needs.
 */
package com.dalrira.ar.lib;

import android.view.MotionEvent;

public class SimpleArViewEventListener implements ArLayerView.ArViewEventListener {

    @Override
    public boolean onSingleTapUp(float x, float y) {
        return false;
    }

    @Override
    public boolean onDown(float x, float y) {
        return false;
    }

    @Override
    public void onUp() {

    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onScroll(float x1, float y1, float x2, float y2) {
        return false;
    }

    @Override
    public boolean onScaleBegin(float x, float y) {
        return false;
    }

    @Override
    public boolean onScale(float factor, float x, float y) {
        return false;
    }

    @Override
    public void onScaleEnd() {
    }

    @Override
    public void onPullUpStart(int offset) {
    }

    @Override
    public void onPullUpEnd(int offset) {
    }

    @Override
    public void onPullUpMove(int offset) {
    }

    /**
     * ExitClickListener calls this outside search mode. It is empty here, so exiting does nothing
     * unless a subclass overrides it.
     */
    @Override
    public void onArExit() {
    }

    /**
     * ArLayerFlingListener forwards flings here but ignores the returned value.
     */
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
            float velocityY) {
        return false;
    }

}
