/*
 * Waits for enable(), which moves to running and then repeats the container lookup so the running
 * state hears the outcome.
 */
package com.lormeren.smartads.adtype.standard.presenter.state

import com.lormeren.smartads.adtype.standard.presenter.StandardPresenter

class StandardDisabledState(presenter: StandardPresenter) : AbstractStandardState(presenter) {

    override val name = "Disabled State"

    override fun enable() {
        presenter.let { p ->
            p.logger.verbose("Enabling")
            changeState(p.runningState, executeAfter = { p.setupContainer() })
        }
    }

}
