/*
 * Callback told whether locating works: a failure when GPS is off or can't be requested, and a
 * success plus a debug text for each fix.
 */
package com.dalrira.ar.lib.mgr.location;

/**
 * Hears whether locating works.
 */
public interface IAMapLocationResultListener {

    void onAMapLocationFailed();

    /**
     * @param firstFix true for the location manager's very first fix only
     */
    void onAMapLocationSuccess(boolean firstFix);

    void onAMapDebugInfoChange(String info);
}
