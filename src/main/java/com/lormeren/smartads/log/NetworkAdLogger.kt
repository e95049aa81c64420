/*
 * Binds one NetworkAd to a DefaultLogger, so each call logs at the matching level with that ad's
 * info appended and an optional suffix.
 */
package com.lormeren.smartads.log

import com.lormeren.smartads.networkAd.NetworkAd

class NetworkAdLogger(className: String?, name: String? = null, val ad: NetworkAd) {

    /**
     * Built without a prefix, so messages start with the caller's text.
     */
    var logger: DefaultLogger = DefaultLogger(className, name)

    fun verbose(message: String, messageSuffix: String? = null) {
        logger.verbose(message, ad, messageSuffix)
    }

    fun debug(message: String, messageSuffix: String? = null) {
        logger.debug(message, ad, messageSuffix)
    }

    fun warn(message: String, messageSuffix: String? = null) {
        logger.warn(message, ad, messageSuffix)
    }

    fun error(message: String, messageSuffix: String? = null) {
        logger.error(message, ad, messageSuffix)
    }
}
