/*
 * Delegates every StandardNetworkAd member to the wrapped ad and adds an exhibition state that
 * starts at NOT_STARTED.
 */
package com.lormeren.smartads.adtype.standard.presenter

import com.lormeren.smartads.networkAd.StandardNetworkAd

class OnExhibitionStandard(val networkAd: StandardNetworkAd) : StandardNetworkAd by networkAd {

    var state = ExhibitionState.NOT_STARTED

    enum class ExhibitionState { NOT_STARTED, SHOWING, SHOWING_EXPIRED }
}
