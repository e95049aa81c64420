/*
 * Full-screen interstitial screen that reads tag, ad id and text from its launch extras and
 * reports opened, clicked and closed events to LormerenTestAdSDK. Opened is sent only on a first
 * creation and closed only when the activity is finally destroyed, so a rotation reports neither.
 * Every report needs both tag and id, and it is silently skipped when either one is null.
 */
package com.lormeren.gazeustestad.sdk

import android.app.Activity
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger

/**
 * Tag and ad id come from the extras set by LormerenTestAdSDK.showInterstitial.
 */
class LormerenTestInterstitialActivity: Activity() {

    private var tag: String? = null
    /**
     * Null when the activity starts without extras; Bundle.getInt gives 0 when extras exist but
     * the key is missing.
     */
    private var adId: Int? = null
    private val logger: SmartAdsLogger = DefaultLogger(this::class.java.simpleName, "LormerenTestAdInterstitialActivity")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.verbose("onCreate interstitial activity")

        val extras = intent.extras
        setContentView(R.layout.activity_lormeren_test_interstitial)

        tag = extras?.getString(TAG_ID)
        adId = extras?.getInt(AD_ID)
        // Closing only finishes the activity, and the closed notice then comes from onDestroy.
        findViewById<ImageButton>(R.id.close_image_button)!!.setOnClickListener { actionClose(tag, adId) }

        extras?.getString(AD_TEXT)?.let {
            findViewById<TextView>(R.id.ad_view_container)!!.text = it
        }

        // Clicks on the ad text open the link through the SDK, which also fires onAdClicked.
        findViewById<TextView>(R.id.ad_view_container)!!.setOnClickListener { actionClick(tag, adId) }
        // A recreation after a configuration change (a rotation) shows the same ad, already opened.
        if (savedInstanceState == null) {
            notifyAdOpened(tag, adId)
        }
    }

    /**
     * Both tag and id must be present, otherwise no event is sent.
     */
    private fun notifyAdOpened(tag: String?, adId: Int?) {
        tag?.let { nTag ->
            adId?.let { nId ->
                LormerenTestAdSDK.notifyAdOpened(nTag, nId)
            }
        }
    }

    private fun actionClose(tag: String?, adId: Int?) {
        logger.verbose("The button close was clicked")
        this.finish()
    }

    private fun notifyAdClose(tag: String?, adId: Int?) {
        tag?.let { nTag ->
            adId?.let {nId ->
                logger.verbose("All parameters satisfied. Notifying the SDK.")
                LormerenTestAdSDK.notifyAdClosed(nTag, nId)
            }
        }
    }

    private fun actionClick(tag: String?, adId: Int?) {
        logger.verbose("The ad was clicked")
        tag?.let {nTag ->
            adId?.let {nId ->
                logger.verbose("All parameters satisfied. Notifying the SDK.")
                LormerenTestAdSDK.openAdLink(tag = nTag, adHash = nId, activity = this)
            }
        }
    }

    override fun onDestroy() {
        // The SDK is notified before the activity is torn down, unless it is only being recreated
        // for a configuration change. Nothing is sent if tag or adId is missing.
        if (!isChangingConfigurations) {
            notifyAdClose(tag, adId)
        }
        super.onDestroy()
    }

    /**
     * These keys must match between showInterstitial, which writes the extras, and onCreate, which
     * reads them.
     */
    companion object {
        const val TAG_ID = "LormerenTestInterstitialActivity.TAG_ID"
        const val AD_TEXT = "LormerenTestInterstitialActivity.AD_TEXT"
        const val AD_ID = "LormerenTestInterstitialActivity.AD_ID"
    }
}
