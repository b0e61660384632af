package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's AMapException, which its requests declare.
 */
public class AMapException extends Exception {
}
