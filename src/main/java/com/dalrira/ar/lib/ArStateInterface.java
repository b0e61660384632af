/*
 * Declares one hook that handles a URL-string event for an AR context.
 */
package com.dalrira.ar.lib;

public interface ArStateInterface {

    public boolean handleEvent(ArContextInterface ctx, String url);
}
