// Stand-in for the Facebook Audience Network SDK (not served / ad services are not rebuilt):
// an empty banner that contacts no ad server.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /**
     * Empty here; the SDK's loadAd requests a banner over the network.
     */
    public void loadAd() {
    }
}
