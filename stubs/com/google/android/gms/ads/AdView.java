// Stand-in for the mobile ads SDK's banner view: a plain View usable in a layout that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is dropped; the SDK calls it.
     */
    public void setAdListener(AdListener listener) {
    }
}
