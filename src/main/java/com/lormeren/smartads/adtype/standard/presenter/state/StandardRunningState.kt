/*
 * Drives a banner-style ad while the presenter is running: an incoming ad view is moved into the
 * presenter's container, positioned, made visible and timed by a StateConsciousTimer. When the
 * timer expires, the ad is marked SHOWING_EXPIRED and the presenter listener is told. Pause, block
 * and disable each pass control to another presenter state through changeState, pausing the timer
 * and hiding the container and ad view first. Offset and position changes re-lay out the ready ad
 * only when a value differs, and most view work goes through runOnUIThread.
 */
package com.lormeren.smartads.adtype.standard.presenter.state

import android.support.annotation.UiThread
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lormeren.smartads.SmartStandardPosition
import com.lormeren.smartads.adtype.standard.presenter.OnExhibitionStandard
import com.lormeren.smartads.adtype.standard.presenter.StandardPresenter
import com.lormeren.smartads.common.StateConsciousTimer
import com.lormeren.smartads.common.runOnUIThread
import com.lormeren.smartads.networkAd.StandardNetworkAd

class StandardRunningState(presenter: StandardPresenter,
                           private val refreshIntervalInMs: Long): AbstractStandardState(presenter), StateConsciousTimer.ConsciousTimerListener {

    override val name: String = "Running State"
    /**
     * startTimer resets this timer for a new ad, while continueTimer only resumes it, so an ad
     * shown again after a pause gets just its remaining time.
     */
    internal val adTimer = StateConsciousTimer(refreshIntervalInMs)

    init {
        // Registered here so that onTimerFinished is wired before any ad can start the timer.
        adTimer.listener = this
    }

    override fun updateNetworkAd(networkAd: OnExhibitionStandard) {
        runOnUIThread(this) {
            super.updateNetworkAd(networkAd)
            tryToShowAd(networkAd)
        }
    }

    override fun updateOffset(horizontal: Int, vertical: Int) {
        runOnUIThread(this) {
            // When both offsets are unchanged, nothing is stored or laid out again.
            if (horizontal != presenter.horizontalOffset || vertical != presenter.verticalOffset) {
                presenter.logger.verbose("Updating offset: [horizontal = $horizontal] [vertical = $vertical]")
                super.updateOffset(horizontal, vertical)
                // Only a ready ad is moved; with none, nothing is laid out here.
                presenter.readyNetworkAd?.let {
                    updateAdPosition(it.view)
                }
            }
        }
    }

    override fun updatePosition(position: SmartStandardPosition) {
        runOnUIThread(this) {
            if (presenter.position != position) {
                presenter.logger.verbose("Updating position: ${position.name}")
                super.updatePosition(position)
                presenter.readyNetworkAd?.let {
                    updateAdPosition(it.view)
                }
            }
        }
    }

    override fun destroy() {
        // The shown ad's timer stops with the presenter, so it cannot fire after the destroy.
        runOnUIThread(this) { adTimer.pause() }
        super.destroy()
    }

    override fun pause() {
        // Hands over to the paused state with a block that pauses the timer and hides the
        // container and ad view.
        changeState(presenter.pausedState) {
            stopAdPresentation("Pausing")
        }
    }

    override fun onContainerBecameAvailable() {
        setContainerVisible(true)
        // A NOT_STARTED ad starts a fresh timer, while an ad already shown resumes where its timer
        // stopped.
        tryToShowAd(presenter.readyNetworkAd)
    }

    override fun onContainerBecameUnavailable() {
        changeState(presenter.blockedState) {
            stopAdPresentation("Blocking")
        }
    }

    override fun disable() {
        changeState(presenter.disabledState) {
            stopAdPresentation("Disabling")
        }
    }


    // region StandardNetworkAd Listener

    override fun onAdLeftApplication(networkAd: StandardNetworkAd) {
        // Each ad callback is forwarded to the presenter listener with the same fixed tag,
        // INGAME_SP.
        presenter.listener.onAdLeaveApplication(networkAd, "INGAME_SP")
    }

    override fun onAdOpened(networkAd: StandardNetworkAd) {
        presenter.listener.onAdPresentationClick(networkAd, "INGAME_SP")
    }

    override fun onAdClosed(networkAd: StandardNetworkAd) {
        presenter.listener.onAdPresentationClose(networkAd, "INGAME_SP")
    }

    // endregion

    fun tryToShowAd(networkAd: OnExhibitionStandard?) {
        runOnUIThread(this) {
            when {
                // Any state other than NOT_STARTED, including SHOWING_EXPIRED, only re-adds the
                // view and resumes the timer without resetting it.
                networkAd != null -> when (networkAd.state) {
                    OnExhibitionStandard.ExhibitionState.NOT_STARTED -> presentAd(networkAd)
                    else -> continueAdPresentation(networkAd)
                }
                else -> presenter.logger.verbose("There is no ad to show yet")
            }
        }
    }

    @UiThread
    private fun presentAd(networkAd: OnExhibitionStandard) {
        updateAndPresentAdThenExecute(networkAd.view) {
            // Integer division gives whole seconds, so 30000 ms logs 30 and 1500 ms logs 1.
            it.logger.debug("Starting ad presentation: ${refreshIntervalInMs / 1000} seconds", networkAd)
            startTimer()
            // The state is set on the presenter's current ready ad, not on the argument; the two
            // differ only if tryToShowAd was given another ad.
            presenter.readyNetworkAd?.state = OnExhibitionStandard.ExhibitionState.SHOWING
            presenter.listener.onAdStartPresentation(networkAd, "INGAME_SP")
        }
    }

    @UiThread
    private fun continueAdPresentation(networkAd: OnExhibitionStandard) {
        updateAndPresentAdThenExecute(networkAd.view) {
            it.logger.debug("Continuing ad presentation: ${adTimer.remainingToFinish / 1000} seconds")
            continueTimer()
        }
    }

    private fun stopAdPresentation(reason: String) {
        runOnUIThread(this) {
            adTimer.pause()
            setContainerVisible(false)
            // The timer is paused even when there is no ad, and the remaining time is logged in
            // whole seconds, so 12500 ms logs 12.
            presenter.readyNetworkAd?.let {
                it.view.visibility = View.GONE
                presenter.logger.debug("$reason - Remaining visualization time: ${adTimer.remainingToFinish / 1000} seconds")
            } ?: presenter.logger.verbose("$reason - No ad has been shown yet")
        }
    }

    // region Helpers

    @UiThread
    private fun updateAdPosition(adView: View) {
        // addView supplies default layout params when the container gets the view, so this branch
        // covers views never attached, for example on offset updates.
        if (adView.layoutParams != null) {
            // Any container that is not a RelativeLayout gets the LinearLayout positioning.
            if (presenter.containerView is RelativeLayout) {
                SmartStandardPosition.setAdViewPositionForRelativeLayout(
                        adView,
                        presenter.position,
                        presenter.scaleFactor,
                        presenter.horizontalOffset,
                        presenter.verticalOffset)
            } else {
                SmartStandardPosition.setAdViewPositionForLinearLayout(adView,
                        presenter.position,
                        presenter.scaleFactor,
                        presenter.horizontalOffset,
                        presenter.verticalOffset)
            }
        } else {
            presenter.logger.verbose("layout params is null, returning...")
        }
    }

    @UiThread
    private fun updateAdParent(adView: View) {
        (adView.parent as? ViewGroup)?.removeView(adView)
        // The view is detached from its old parent first, because Android throws
        // IllegalStateException when a view that still has a parent is added; with no container,
        // the view stays detached.
        presenter.containerView?.addView(adView)
    }

    /**
     * Order matters: the view is placed in the container before it is positioned, and block runs
     * last, so the timer starts only once the ad is visible.
     */
    private fun updateAndPresentAdThenExecute(adView: View, block: (StandardPresenter) -> Unit) {
        updateAdParent(adView)
        updateAdPosition(adView)
        adView.visibility = View.VISIBLE
        block(presenter)
    }

    // endregion

    // region Timer

    override fun onTimerFinished() {
        presenter.logger.debug("Ad visualization length (${refreshIntervalInMs / 1000} sec) reached", presenter.readyNetworkAd)
        presenter.readyNetworkAd?.let {
            presenter.readyNetworkAd?.state = OnExhibitionStandard.ExhibitionState.SHOWING_EXPIRED
        }
        presenter.listener.onAdPresentationTimeFinish()
    }

    private fun startTimer() {
        // Resetting before resuming gives a new ad the full refreshIntervalInMs instead of what a
        // previous ad left over.
        adTimer.reset()
        adTimer.resume()
    }

    private fun continueTimer() {
        adTimer.resume()
    }

    // endregion
}
