/*
 * A yes-or-no test on a NetworkAd, paired with a nullable text that describes the test.
 */
package com.lormeren.smartads.adloader.policy

import com.lormeren.smartads.networkAd.NetworkAd

interface SatisfactionPolicy {

    fun isMet(networkAd: NetworkAd): Boolean

    fun description(): String?

}
