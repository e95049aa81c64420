/*
 * Builds the parameter maps attached to ad impression, click, timeout, impression-miss and
 * rewarded events by chaining ParamMapBuilder calls over ad, placement and loader metrics data.
 * Each public builder starts a fresh map seeded with format, device type and config version. Each
 * chained step then writes its keys into that same HashMap, so a later step overwrites any key an
 * earlier one set, as waterfallLevel does with ad_waterfall_level.
 */
package com.lormeren.smartads.helper

import android.graphics.RectF

import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adloader.interceptor.impl.AdLoaderMetricsBuffer
import com.lormeren.smartads.adremote.model.AdModelManager
import com.lormeren.smartads.adremote.model.BannerType
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.StandardNetworkAd

import java.util.Date

object CustomEventHelper {

    /**
     * Gives the same keys and values as buildClickParamMap for the same arguments; the two differ
     * only in which event the caller reports.
     */
    fun buildImpressionParamMap(
        adFormat: String,
        placement: String,
        ad: NetworkAd,
        adLoaderMetrics: AdLoaderMetricsBuffer
    ): Map<String, Any?> {
        return ParamMapBuilder(adFormat)
            .placement(placement)
            .adLoaderMetrics(adLoaderMetrics)
            .adInfo(ad)
            .info
    }

    fun buildClickParamMap(
        adFormat: String,
        placement: String,
        ad: NetworkAd,
        adLoaderMetrics: AdLoaderMetricsBuffer
    ): Map<String, Any?> {
        return ParamMapBuilder(adFormat)
            .placement(placement)
            .adLoaderMetrics(adLoaderMetrics)
            .adInfo(ad)
            .info
    }

    /**
     * adInfo writes ad.level + 1 first, and waterfallLevel then replaces it unless the given level
     * is -1; for example, ad.level 2 with waterfallLevel 0 leaves ad_waterfall_level at 1.
     */
    fun buildTimeoutParamMap(
        ad: NetworkAd,
        adFormat: String,
        waterfallLevel: Int,
        timeoutLimit: Int
    ): Map<String, Any?> {
        return ParamMapBuilder(adFormat)
            .adInfo(ad)
            .waterfallLevel(waterfallLevel)
            .timeoutParam(timeoutLimit)
            .info
    }

    /**
     * No ad is involved, so the waterfall level comes from the buffer's requestAdLevel, and if
     * that is -1 the map has no ad_waterfall_level key. missInfo needs the buffer's
     * loaderStartTime to be set, otherwise the !! throws.
     */
    fun buildImpressionMissParamMap(
        adFormat: String,
        placement: String,
        adLoaderMetrics: AdLoaderMetricsBuffer,
        reasonToMiss: String? = null
    ): Map<String, Any?> {
        return ParamMapBuilder(adFormat)
            .placement(placement)
            .adLoaderMetrics(adLoaderMetrics)
            .waterfallLevel(adLoaderMetrics.requestAdLevel)
            .missInfo(reasonToMiss, adLoaderMetrics)
            .info
    }

    fun buildRewardedParamMap(
        placement: String,
        ad: NetworkAd,
        clickSource: String?,
        impressionCount: Int
    ): Map<String, Any?> {
        // The format string comes from the ad's banner type rather than from the caller.
        return ParamMapBuilder(getRewardedAdFormatStr(ad.bannerType))
            .placement(placement)
            .adInfo(ad)
            .clickSource(clickSource)
            .impressionCount(impressionCount)
            .info
    }

    /**
     * Dimensions are truncated toward zero, so a 320.7 by 50 rect gives {320,50}; any exception
     * gives {-1,-1}.
     */
    private fun getFormattedSize(size: RectF): String =
        try {
            "{${size.width().toInt()},${size.height().toInt()}}"
        } catch (e: Exception) {
            "{-1,-1}"
        }

    /**
     * Any banner type other than the three listed maps to unknown.
     */
    private fun getRewardedAdFormatStr(bannerType: BannerType) : String {
        return when (bannerType) {
            BannerType.INTERSTITIAL_ADAPTED_FOR_REWARDED -> "interstitial"
            BannerType.REWARDED_VIDEO -> "rewarded_video"
            BannerType.REWARDED_INTERSTITIAL -> "rewarded_interstitial"
            else -> "unknown"
        }
    }

    /**
     * Default arguments are evaluated on each construction, so every builder reads the current
     * activity and config version at that moment.
     */
    class ParamMapBuilder(
        adFormat: String,
        deviceType: String = ScreenMetrics.deviceType(AdManager.instance().activity),
        configVersion: Int = AdModelManager.instance().versionConfig
    ) {
        val info = HashMap<String, Any?>().apply {
            this["ad_format"] = adFormat
            this["device_type"] = deviceType
            this["smartads_config_version"] = configVersion
        }

        fun adInfo(ad: NetworkAd): ParamMapBuilder {
            info["ad_network"] = ad.requestedNetwork
            // The mediator key is written only when the defined network differs from the requested
            // one.
            if (ad.definedNetwork != ad.requestedNetwork) {
                info["mediator_ad_network"] = ad.definedNetwork
            }
            info["ad_unit"] = ad.tag
            // Levels are stored 1-based, so level 0 is reported as 1.
            info["ad_waterfall_level"] = ad.level + 1
            // ad_size is added only when the format passed to the constructor is exactly standard
            // and the ad is a StandardNetworkAd.
            if (info["ad_format"] == "standard" && ad is StandardNetworkAd) {
                info["ad_size"] = getFormattedSize(ad.size)
            }
            return this
        }

        fun missInfo(reasonToMiss: String? = null, buffer: AdLoaderMetricsBuffer): ParamMapBuilder {
            info["reason_to_miss"] = buildReasonToMiss(reasonToMiss, buffer.loopCount)
            // Milliseconds since loader start, integer-divided into whole seconds, so 2500 ms
            // becomes 2.
            info["time_to_miss"] = (Date().time - buffer.loaderStartTime!!.time) / 1000
            return this
        }

        fun placement(placement: String): ParamMapBuilder {
            info["ad_placement"] = placement
            return this
        }

        fun clickSource(clickSource: String?): ParamMapBuilder {
            if (clickSource != null) info["ad_click_source"] = clickSource
            return this
        }

        fun impressionCount(impressionCount: Int): ParamMapBuilder {
            info["ad_impression_count"] = impressionCount
            return this
        }

        fun adLoaderMetrics(buffer: AdLoaderMetricsBuffer): ParamMapBuilder {
            // A value of -1 in the buffer's match counters means absent, and the key is left out
            // of the map instead of storing -1.
            if (buffer.loopCountFirstMatch != -1)
                info["loop_count_first_match"] = buffer.loopCountFirstMatch
            info["loop_count"] = buffer.loopCount
            info["waterfall_size"] = buffer.loaderSize
            if (buffer.requestCountFirstMatch != -1)
                info["request_count_first_match"] = buffer.requestCountFirstMatch
            if (buffer.requestCountLastMatch != -1)
                info["request_count_last_match"] = buffer.requestCountLastMatch
            info["request_count"] = buffer.requestCount
            return this
        }

        fun waterfallLevel(waterfallLevel: Int): ParamMapBuilder {
            if (waterfallLevel != -1) info["ad_waterfall_level"] = waterfallLevel + 1
            return this
        }

        fun timeoutParam(timeoutParam: Int): ParamMapBuilder {
            info["timeout_param"] = timeoutParam
            return this
        }

        /**
         * An explicit reason wins; otherwise a loopCount of 0 gives no_fill_partial_waterfall and
         * any other count gives no_fill_full_waterfall.
         */
        private fun buildReasonToMiss(reasonToMiss: String? = null, loopCount: Int): String =
            reasonToMiss ?: if (loopCount == 0) "no_fill_partial_waterfall" else "no_fill_full_waterfall"
    }
}
