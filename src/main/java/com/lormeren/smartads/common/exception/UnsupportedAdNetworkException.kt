/*
 * Exception raised when a network name cannot supply the given ad type.
 */
package com.lormeren.smartads.common.exception

import com.lormeren.smartads.adtype.AdType

class UnsupportedAdNetworkException(network: String, adType: AdType) : Exception("The network $network has no support for ${adType.value}.")
