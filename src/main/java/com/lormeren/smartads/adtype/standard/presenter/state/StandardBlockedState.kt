/*
 * Waits for a container: pause and disable leave for the paused or disabled state, and enable and
 * resume are ignored.
 */
package com.lormeren.smartads.adtype.standard.presenter.state

import com.lormeren.smartads.adtype.standard.presenter.StandardPresenter

class StandardBlockedState(presenter: StandardPresenter) : AbstractStandardState(presenter) {

    override val name = "Blocked State"

    override fun disable() {
        presenter.logger.verbose("Disabling")
        changeState(presenter.disabledState)
    }

    override fun pause() {
        presenter.logger.verbose("Pausing presentation")
        changeState(presenter.pausedState)
    }

    override fun onContainerBecameAvailable() {
        presenter.logger.verbose("Unblocking presentation")
        changeState(
                to = presenter.runningState,
                executeAfter = {
                    setContainerVisible(true)
                    (presenter.runningState as StandardRunningState).tryToShowAd(presenter.readyNetworkAd)
                }
        )
    }

}
