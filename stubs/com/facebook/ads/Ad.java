package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's Ad, which is not served here: the type that
 * every ad callback names.
 */
public interface Ad {
}
