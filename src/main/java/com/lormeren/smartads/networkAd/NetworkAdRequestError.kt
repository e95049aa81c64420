package com.lormeren.smartads.networkAd

/**
 * Delivered when a network ad doesnt fill (was not bidded or answered with no ad) or fails (error on loading the request)
 */
class NetworkAdRequestError(val type: NetworkAdRequestErrorType, val msg: String) {

    /**
     * NO_FILL means no ad was returned, while TIMEOUT and OTHER mean the request failed.
     */
    enum class NetworkAdRequestErrorType {
        NO_FILL, TIMEOUT, OTHER
    }
}
