/*
 * Holds the app and ad unit identifiers as mutable static strings.
 */
package com.velterix.com.yo;

public class Config {
    public static String appId="YOUR_ADMOB_APP_ID";
    public static String banner="YOUR_ADMOB_BANNER_UNIT_ID";
    public static String interstitial="YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
}
