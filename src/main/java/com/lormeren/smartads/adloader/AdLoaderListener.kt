/*
 * Callbacks an AdLoader uses to report one loaded ad or the failure of every tag.
 */
package com.lormeren.smartads.adloader

import com.lormeren.smartads.networkAd.NetworkAd

interface AdLoaderListener {

    fun onAdLoaded(networkAd: NetworkAd)

    fun onFailedToLoadAllTags()

}
