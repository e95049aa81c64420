/*
 * Declares four log levels, each taking a message plus an optional ad and suffix that default to
 * null, so callers may pass only text.
 */
package com.lormeren.smartads.log

import com.lormeren.smartads.networkAd.NetworkAd

interface SmartAdsLogger {

    fun verbose(message: String, ad: NetworkAd? = null, messageSuffix: String? = null)

    fun debug(message: String, ad: NetworkAd? = null, messageSuffix: String? = null)

    fun warn(message: String, ad: NetworkAd? = null, messageSuffix: String? = null)

    fun error(message: String, ad: NetworkAd? = null, messageSuffix: String? = null)

}
