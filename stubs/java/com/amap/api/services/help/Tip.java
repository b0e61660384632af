package com.amap.api.services.help;

/**
 * Stand-in for the AMap search SDK's Tip: one input tip, the name of a place.
 */
public class Tip {
    private final String name;

    Tip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
