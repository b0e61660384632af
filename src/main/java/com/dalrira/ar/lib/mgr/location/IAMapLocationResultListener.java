package com.dalrira.ar.lib.mgr.location;

/**
 * Hears whether locating works.
 */
public interface IAMapLocationResultListener {

    void onAMapLocationFailed();

    /**
     * @param firstFix true for the first fix after switchOn
     */
    void onAMapLocationSuccess(boolean firstFix);

    void onAMapDebugInfoChange(String info);
}
