package com.amap.api.navi;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviViewOptions: the look of the navigation map view.
 */
public class AMapNaviViewOptions {
    private boolean settingMenuEnabled = true;
    private int naviViewTopic;
    private boolean layoutVisible = true;

    /**
     * These setters only store the value and nothing here applies it, unlike the SDK's view.
     */
    public void setSettingMenuEnabled(boolean enabled) {
        settingMenuEnabled = enabled;
    }

    public void setNaviViewTopic(int topic) {
        naviViewTopic = topic;
    }

    public void setLayoutVisible(boolean visible) {
        layoutVisible = visible;
    }
}
