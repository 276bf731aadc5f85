package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdError, which is not served here. The
 * stand-in ads never fail, so nothing creates one.
 */
public class AdError {
}
