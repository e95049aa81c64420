/*
 * State for a loaded ad; only its name differs from the behaviour inherited from
 * AbstractAdLoaderState.
 */
package com.lormeren.smartads.adloader.impl.regularAdLoader.state

import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader

internal class RegularAdLoaderAdReadyState(
    regularLoader: RegularAdLoader
) : AbstractAdLoaderState(regularLoader) {
    override val name: String = "AD_READY"
}
