/*
 * Stand-in for Baidu map SDK's forward geocoding result; the app never requests one, so it is empty.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
