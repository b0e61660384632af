package com.dalrira.ar.lib.marker.draw;

/**
 * An extra of a marker that can be parcelled; markers accept it through setExtras.
 */
public class ParcelableProperty {
}
