/*
 * Formats log messages and forwards each one to an engine Logger at the matching level. Every
 * level method runs formatMsg, which puts the optional prefix before the message and appends the
 * ad's info and the optional suffix after it.
 */
package com.lormeren.smartads.log

import com.lormeren.appengine.log.Logger
import com.lormeren.smartads.common.info
import com.lormeren.smartads.networkAd.NetworkAd

class DefaultLogger(className: String?, val name: String? = null, private val msgPrefix: String? = null) : SmartAdsLogger {

    /**
     * The tag is "SmartAds" plus getName, so the name "Banner" gives "SmartAds - Banner" and a
     * null name gives just "SmartAds".
     */
    val logger: Logger = Logger.getLogger("SmartAds" + getName(name), className)

    override fun verbose(message: String, ad: NetworkAd?, messageSuffix: String?) {
        logger.verbose(formatMsg(message, ad, messageSuffix))
    }

    override fun debug(message: String, ad: NetworkAd?, messageSuffix: String?) {
        logger.debug(formatMsg(message, ad, messageSuffix))
    }

    override fun warn(message: String, ad: NetworkAd?, messageSuffix: String?) {
        logger.warn(formatMsg(message, ad, messageSuffix))
    }

    override fun error(message: String, ad: NetworkAd?, messageSuffix: String?) {
        logger.error(formatMsg(message, ad, messageSuffix))
    }

    fun getName(name: String?): String = name?.let { " - $name" } ?: ""

    /**
     * Example: prefix "P", message "m", a null ad and suffix "s" give "P m s"; with an ad, its
     * info goes between them as "P m - <info> s".
     */
    private fun formatMsg(message: String, ad: NetworkAd?, messageSuffix: String?): String {
        var formattedMessage = message

        msgPrefix?.let { formattedMessage = "$msgPrefix $formattedMessage" }
        ad?.let { formattedMessage += " - ${info(ad)}" }
        messageSuffix?.let { formattedMessage += " $messageSuffix" }

        return formattedMessage
    }
}
