/*
 * Terminal state entered once a satisfaction policy is met. It keeps the base no-ops, so fetch,
 * pause, resume and new ads do nothing until reset or destroy.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state

import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.CrazyfallAdLoader

class CrazyfallAdLoaderBestAdReadyState(crazyLoader: CrazyfallAdLoader) : AbstractCrazyfallAdLoaderState(crazyLoader) {

    override val name = "BEST AD READY"
}
