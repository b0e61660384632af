/*
 * Process-wide tuning values for the AR library. Apart from the two final constants, every field
 * is a mutable public static, so a change made anywhere applies to all code that reads it
 * afterwards.
 */
package com.dalrira.ar.lib;

public class Configuration {
    public static boolean DEBUG = false; // 输出调试信息开关，true-输出, false-不输出
    public static int POI_COUNT = 20;

    public static final String ARLIB_PREFS_NAME = "ARLIB_PREFS";

    public static int RADAR_ANGLE = 70; // 雷达默认视野角度
    public static int BOTTOM_LINE_WIDTH = 100;
    public static int NAVI_MARKER_RADIUS = 28;
    public static int CORNER_AREA = 3;

    // AMap location update interval in milliseconds
    public static int LOCATION_MIN_TIME = 5000;
    // amap location update interval in meters
    public static int LOCATION_MIN_DISTANCE = 8;

    /**
     * Final, so unlike the settings around it this value cannot be changed at run time.
     */
    public final static int CALIBRATION_TIMEOUT = 10000;

    public static float AMAP_WIDTH_FACTOR = 1.f;
    public static float AMAP_HEIGHT_FACTOR = 0.3f;
    public static int AMAP_BTN_WIDTH = 40;
    public static int AMAP_BTN_HEIGHT = 40;

    public static int SEEKBAR_HEIGHT = 160;
    public static int SEEKBAR_RIGHT_MARGIN = 30;
    public static int SEEKBAR_BOTTOM_MARGIN = 25;

    public static boolean TTS_SERVICE = true;

    public static boolean SHOW_AMAP = true; // 是否显示AMap
    public static boolean CLOSE_GPS = false;
    public static int AMAP_INIT_WIDTH = 64;
    public static int AMAP_INIT_HEIGHT = 64;
}
