// Plain stand-in for Facebook Audience Network's AdError: the stand-in ads never report one.
package com.facebook.ads;

/**
 * This stub has no error code or message, unlike the SDK's AdError.
 */
public class AdError {
}
