// Plain stand-in for Facebook Audience Network's Ad (the ad SDK is not served here).
package com.facebook.ads;

public interface Ad {
}
