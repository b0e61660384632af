package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's NaviInfo: the guidance state reported on each fix.
 */
public class NaviInfo {
    /**
     * Holds only the step index, while the SDK's NaviInfo also carries remaining distance, time
     * and road names.
     */
    private final int curStep;

    public NaviInfo(int curStep) {
        this.curStep = curStep;
    }

    public int getCurStep() {
        return curStep;
    }
}
