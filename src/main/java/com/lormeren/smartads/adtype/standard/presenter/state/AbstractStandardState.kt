/*
 * Supplies the behaviour shared by the standard presenter states: storing the ready ad, the
 * position and the offsets on the presenter, tearing ads down, and switching
 * presenter.currentState. Every other event is an empty default, which concrete states override
 * only where they react.
 */
package com.lormeren.smartads.adtype.standard.presenter.state

import android.view.View
import android.view.ViewGroup
import com.lormeren.smartads.SmartStandardPosition
import com.lormeren.smartads.adtype.standard.presenter.OnExhibitionStandard
import com.lormeren.smartads.adtype.standard.presenter.StandardPresenter
import com.lormeren.smartads.common.runOnUIThread
import com.lormeren.smartads.networkAd.StandardNetworkAd

abstract class AbstractStandardState(val presenter: StandardPresenter) : StandardState {

    /**
     * Works inside runOnUIThread because it removes views. The previous ad is hidden, detached and
     * self-destroyed before the new one is stored, so only one ready ad is held at a time.
     */
    override fun updateNetworkAd(networkAd: OnExhibitionStandard) {
        runOnUIThread {
            presenter.readyNetworkAd?.let {
                destroyBanner(it)
            }

            presenter.readyNetworkAd = networkAd
        }
    }

    /**
     * Records the value on the presenter in every state; no view is moved here.
     */
    override fun updatePosition(position: SmartStandardPosition) {
        presenter.position = position
    }

    override fun updateOffset(horizontal: Int, vertical: Int) {
        presenter.horizontalOffset = horizontal
        presenter.verticalOffset = vertical
    }

    /**
     * Clears the ad and hides the container, but leaves currentState unchanged.
     */
    override fun destroy() {
        runOnUIThread {
            presenter.logger.debug("Destroying presenter")
            presenter.readyNetworkAd?.let {
                destroyBanner(it)
            }
            presenter.containerView?.visibility = View.GONE

            presenter.readyNetworkAd = null
        }
    }

    // Default implementations

    override fun enable() {}
    override fun disable() {}
    override fun pause() {}
    override fun resume() {}
    override fun onContainerBecameAvailable() {}
    override fun onContainerBecameUnavailable() {}
    override fun onAdOpened(networkAd: StandardNetworkAd) {}
    override fun onAdClosed(networkAd: StandardNetworkAd) {}
    override fun onAdLeftApplication(networkAd: StandardNetworkAd) {}

    // Convenience functions

    fun setContainerVisible(visible: Boolean) {
        runOnUIThread {
            if (visible) {
                presenter.containerView?.visibility = View.VISIBLE
            } else {
                presenter.containerView?.visibility = View.GONE
            }
        }
    }

    /**
     * executeBefore runs while the old state is still current, then the swap, then executeAfter.
     * Work done in executeAfter, such as setupContainer, therefore reports its results to the new
     * state.
     */
    fun changeState(to: StandardState,
                    executeBefore: (() -> Unit)? = null,
                    executeAfter: (() -> Unit)? = null) {
        executeBefore?.invoke()
        presenter.currentState = to
        executeAfter?.invoke()
    }

    /**
     * Takes the view out of the ViewGroup that holds it before selfDestroy, so the destroyed ad
     * does not stay in the view hierarchy.
     */
    private fun destroyBanner(banner: OnExhibitionStandard) {
        banner.view.visibility = View.GONE
        val parent = banner.view.parent
        if (parent is ViewGroup) {
            parent.removeView(banner.view)
        }
        banner.selfDestroy()
        presenter.logger.verbose("Ad destroyed...")
    }

}
