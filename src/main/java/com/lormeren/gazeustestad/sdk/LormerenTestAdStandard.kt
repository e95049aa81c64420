/*
 * Builds a banner ad on top of LormerenTestAd: on each load it restarts the inherited expiration
 * timer and gives the listener a fresh clickable TextView. The listener gets a view only when it
 * implements StandardLormerenTestAdListener.
 */
package com.lormeren.gazeustestad.sdk

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.lormeren.smartads.log.SmartAdsLogger

/**
 * loadDelay, skipLoad and the probabilities go straight to LormerenTestAd. This class only adds the
 * banner view.
 */
class LormerenTestAdStandard(val context: Activity,
                           tag: String,
                           loadDelay: Long,
                           expirationTime: Long,
                           dismissCallbackProbability: Int,
                           loadSuccessProbability: Int,
                           loadCallbackShouldBeFired: Boolean,
                           presentationSuccessProbability: Int,
                           presentationCallbackShouldBeFired: Boolean,
                           skipLoad: Int = 0,
                           listener: StandardLormerenTestAdListener,
                           logger: SmartAdsLogger? = null): LormerenTestAd(tag,
        loadDelay,
        expirationTime,
        dismissCallbackProbability,
        loadSuccessProbability,
        loadCallbackShouldBeFired,
        presentationSuccessProbability,
        presentationCallbackShouldBeFired,
        skipLoad,
        listener,
        logger){

    /**
     * Calling reset before resume makes the expiration count start again from zero on every load,
     * and the cast means a listener of any other type is sent nothing.
     */
    override fun onAdLoaded() {
        isLoaded = true
        expirationTimer.reset()
        expirationTimer.resume()
        (listener as? StandardLormerenTestAdListener)?.let {it.onAdLoaded(createTextAdView())}
    }

    /**
     * A new view with random text and color is built on every load, so two loads never share one
     * view.
     */
    private fun createTextAdView(): TextView {
        val textView =  TextView(context)
        // The minimum width and height are in pixels.
        textView.minimumWidth = 650
        textView.minimumHeight = 140
        textView.gravity = Gravity.CENTER
        textView.text = RandomThings.getText()
        textView.setBackgroundColor(RandomThings.getColor())

        textView.setOnClickListener {
            // The ad's own hashCode is passed as adHash, so the SDK reports the click to a
            // subscriber under this tag whose hashCode equals this object's.
            LormerenTestAdSDK.openAdLink(tag, this.hashCode(), context)
        }
        return textView
    }

    /**
     * Extends the base listener with a callback that also receives the banner view.
     */
    interface StandardLormerenTestAdListener : LormerenTestAdListener {
        fun onAdLoaded(banner: View)
    }

}
