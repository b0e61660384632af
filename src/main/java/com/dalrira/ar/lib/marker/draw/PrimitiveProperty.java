package com.dalrira.ar.lib.marker.draw;

/**
 * An extra of a marker holding a primitive value; markers accept it through setExtras.
 */
public class PrimitiveProperty {
}
