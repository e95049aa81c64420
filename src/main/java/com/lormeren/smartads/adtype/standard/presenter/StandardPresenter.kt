/*
 * Shows a banner-style ad inside an activity's container view through a small state machine. The
 * control calls and the network ad callbacks are passed unchanged to whichever StandardState is
 * current, and that state decides what happens and may swap currentState. The presenter only holds
 * the data the states share: the container, the ready ad, the position and the offsets. The
 * container is looked up on construction and each time the activity is replaced, and the result is
 * reported to the current state.
 */
package com.lormeren.smartads.adtype.standard.presenter

import android.app.Activity
import android.view.ViewGroup
import com.lormeren.smartads.SmartStandardPosition
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.standard.presenter.state.StandardBlockedState
import com.lormeren.smartads.adtype.standard.presenter.state.StandardDisabledState
import com.lormeren.smartads.adtype.standard.presenter.state.StandardPausedState
import com.lormeren.smartads.adtype.standard.presenter.state.StandardRunningState
import com.lormeren.smartads.adtype.standard.presenter.state.StandardState
import com.lormeren.smartads.common.runOnUIThread
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.lormeren.smartads.networkAd.StandardNetworkAd

class StandardPresenter(activity: Activity?, refreshIntervalInMs: Long, val listener: StandardPresenterListener, logger: SmartAdsLogger? = null): NetworkAdViewerListener {

    /**
     * Events reported to the owner of the presenter; onAdPresentationTimeFinish is the only one
     * that carries no ad and no placement.
     */
    interface StandardPresenterListener {
        fun onAdStartPresentation(networkAd: StandardNetworkAd, placement: String)
        fun onAdPresentationClose(networkAd: StandardNetworkAd, placement: String)
        fun onAdPresentationClick(networkAd: StandardNetworkAd, placement: String)
        fun onAdPresentationTimeFinish()
        fun onAdLeaveApplication(networkAd: StandardNetworkAd, placement: String)
    }

    /**
     * One instance of each state is built up front and kept, so changeState only points
     * currentState at one of these shared objects; each gets this presenter to read and write
     * through.
     */
    internal val runningState: StandardState = StandardRunningState(this, refreshIntervalInMs)
    internal val blockedState: StandardState = StandardBlockedState(this)
    internal val pausedState: StandardState = StandardPausedState(this)
    internal val disabledState: StandardState = StandardDisabledState(this)

    val logger: SmartAdsLogger = logger ?: DefaultLogger(javaClass.simpleName, AdType.STANDARD.value)

    internal val scaleFactor: Float = 1f

    /**
     * Starts disabled, so until enable() is called only the shared update and destroy calls have
     * any effect.
     */
    internal var currentState: StandardState = disabledState

    /**
     * Assigning a new activity repeats the container lookup. The constructor value is stored
     * without running this setter, which is why init calls setupContainer itself.
     */
    internal var activity: Activity? = activity
        set(value) {
            field = value
            setupContainer()
        }

    internal var containerView: ViewGroup? = null
    /**
     * Replacing this through the current state tears the previous ad down first.
     */
    internal var readyNetworkAd: OnExhibitionStandard? = null
    internal var position: SmartStandardPosition = SmartStandardPosition.BOTTOM_RIGHT
    internal var horizontalOffset: Int = 0
    internal var verticalOffset: Int = 0
    
    /**
     * Placed after the property initializers so the states and containerView exist before the
     * lookup; a container notification that arrives while still disabled hits the disabled state's
     * empty defaults.
     */
    init {
        setupContainer()
    }

    fun enable() {
        currentState.enable()
    }

    fun disable() {
        currentState.disable()
    }

    fun pause() {
        currentState.pause()
    }

    fun resume() {
        currentState.resume()
    }

    fun destroy() {
        currentState.destroy()
    }

    fun setOffset(horizontal: Int, vertical: Int) {
        currentState.updateOffset(horizontal, vertical)
    }

    fun setPosition(position: SmartStandardPosition) {
        currentState.updatePosition(position)
    }

    /**
     * Wraps the network ad so the states can reach its view and selfDestroy.
     */
    fun setReadyNetworkAd(networkStandardAd: StandardNetworkAd) {
        currentState.updateNetworkAd(OnExhibitionStandard(networkStandardAd))
    }

    // Listener callbacks from NetworkAdViewerListener

    override fun onNetworkAdClosed(networkAd: NetworkAd) {
        logger.verbose("ad close", networkAd)
        // The cast throws ClassCastException if a non-standard NetworkAd is reported here; the
        // same holds for the two callbacks below.
        currentState.onAdClosed(networkAd as StandardNetworkAd)
    }

    override fun onNetworkAdOpened(networkAd: NetworkAd) {
        logger.verbose("ad click", networkAd)
        currentState.onAdOpened(networkAd as StandardNetworkAd)
    }

    override fun onNetworkAdLeaveApplication(networkAd: NetworkAd) {
        logger.verbose("ad left application", networkAd)
        currentState.onAdLeftApplication(networkAd as StandardNetworkAd)
    }

    // Looks up the "ad_container" view in the current activity and notifies the current state
    fun setupContainer() {
        runOnUIThread {
            val containerIdentifier = "ad_container"
            // This is null when the activity or its resources is null, and that case takes the
            // else branch as an unavailable container.
            val identifier = activity?.resources?.getIdentifier(containerIdentifier, "id", activity?.packageName)
            if (identifier != null) {
                containerView = activity?.findViewById(identifier)
                // Either outcome goes to currentState, so the blocked state can move to running
                // once the container is found.
                if (containerView != null) {
                    currentState.onContainerBecameAvailable()
                } else {
                    logger.verbose("Ad container not found (missing ViewGroup with id: $containerIdentifier)")
                    currentState.onContainerBecameUnavailable()
                }
            } else {
                currentState.onContainerBecameUnavailable()
            }
        }
    }

}
