/*
 * Holds the presentation until resume(), which returns to running and checks the container again.
 * disable() moves to disabled, and pause() is ignored.
 */
package com.lormeren.smartads.adtype.standard.presenter.state

import com.lormeren.smartads.adtype.standard.presenter.StandardPresenter

class StandardPausedState(presenter: StandardPresenter) : AbstractStandardState(presenter) {

    override val name = "Paused State"

    override fun resume() {
        presenter.let { p ->
            p.logger.verbose("Resuming")
            changeState(p.runningState, executeAfter = { p.setupContainer() })
        }
    }

    override fun disable() {
        presenter.logger.verbose("Disabling")
        changeState(presenter.disabledState)
    }

}
