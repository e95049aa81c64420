/*
 * Describes why a network ad failed while being presented, as a fixed error type plus an optional
 * message. Two instances are equal when both type and message match, and a null message adds zero
 * to the hash.
 */
package com.lormeren.smartads.networkAd

/**
 * Delivered when a network ad fails when being presented to the user
 */
class NetworkAdPresentationError(val type: NetworkAdPresentationError.NetworkAdPresentationErrorType, val msg: String?) {

    /**
     * Each type carries a fixed reason string, so AD_EXPIRED carries "ad_expired".
     */
    enum class NetworkAdPresentationErrorType(val eventReasonToMiss: String) {
        AD_ERROR("ad_presentation_error"),
        AD_EXPIRED("ad_expired"),
        AD_DID_NOT_RESPOND("ad_did_not_respond")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NetworkAdPresentationError

        if (type != other.type) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (msg?.hashCode() ?: 0)
        return result
    }


}
