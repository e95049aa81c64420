package com.lormeren.smartads.networkAd

import android.graphics.RectF
import android.view.View

/**
 * If the ad format is a standard ad, which means it has a "size" and yields a "view", it should implement this
 */
interface StandardNetworkAd: NetworkAd {

    /**
     * Both view and size are non-null, so every implementation must supply them.
     */
    val view: View
    val size: RectF

}
