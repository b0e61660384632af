package com.dalrira.ar.lib;

/**
 * 实景导航当前模式
 */
public enum ArContext$Mode {

    /**
     * Every ArContext starts in NORMAL_MODE; setCurMode switches between modes.
     */
    NORMAL_MODE,

    SEARCH_MODE

}
