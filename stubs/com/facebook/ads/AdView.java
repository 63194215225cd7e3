// Plain stand-in for Facebook Audience Network's banner AdView: an empty view; no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * This does nothing, whereas the SDK's AdView fetches a banner and reports to its listener.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
