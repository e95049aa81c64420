/*
 * Counts down a fixed delay that can be paused and resumed, then notifies a listener. Every state
 * change goes through runOnUIThread, and the deadline is a callback posted on an Android Handler.
 * totalElapsedTime and lastStartTime together record how much of the delay has been used, so
 * resuming posts only the remainder. Call reset, then resume to start; pause and resume can
 * alternate, and after FINISH only reset makes the timer runnable again.
 */
package com.lormeren.smartads.common

import android.os.Handler
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import java.util.TimerTask

class StateConsciousTimer(
    private val timeDelayInMillis: Long,
    val logger: SmartAdsLogger = DefaultLogger(className = StateConsciousTimer::class.simpleName)
) {
    enum class Status {
        READY,
        RUNNING,
        PAUSED,
        FINISH
    }

    interface ConsciousTimerListener {
        fun onTimerFinished()
    }

    var status: Status = Status.READY
        private set

    var listener: ConsciousTimerListener? = null
    val remainingToFinish: Long
        get() {
            return when (status) {
                Status.READY -> timeDelayInMillis
                // Adds the current running stretch to the time banked from earlier runs; e.g.
                // delay 5000, 1000 banked, resumed 1500 ms ago gives 5000 - (1000 + 1500) = 2500.
                Status.RUNNING -> (timeDelayInMillis - (totalElapsedTime + (System.currentTimeMillis() - lastStartTime)))
                Status.PAUSED -> (timeDelayInMillis - totalElapsedTime)
                Status.FINISH -> 0L
            }
        }

    private var handler: Handler? = null
    private var lastStartTime: Long = 0L
    private var totalElapsedTime: Long = 0L

    init {
        reset()
    }

    fun reset() {
        runOnUIThread {
            resetNow()
        }
    }

    fun pause() {
        runOnUIThread {
            when (status) {
                Status.RUNNING -> {
                    handler?.let {
                        it.removeCallbacksAndMessages(null)
                        // Banks the stretch since the last resume so that a later resume posts
                        // only what is left.
                        totalElapsedTime += (System.currentTimeMillis() - lastStartTime)
                        status = Status.PAUSED
                    }
                    handler = null
                }
                Status.PAUSED -> {
                    // Nothing to do here
                }
                Status.FINISH -> {
                    // Nothing to do here
                }
                Status.READY -> {
                    // Nothing to do here
                }
            }
        }
    }

    fun resume() {
        runOnUIThread {
            when (status) {
                Status.RUNNING -> {
                    // Nothing to do here.
                    return@runOnUIThread
                }
                Status.FINISH -> {
                    // Nothing to do here.
                    return@runOnUIThread
                }
                Status.PAUSED -> {
                    // Pause nulls the handler, so a new one is needed here; from READY the handler
                    // built by resetNow is reused.
                    handler = Handler()
                }
                Status.READY -> {
                    // Nothing to do here.
                }
            }

            lastStartTime = System.currentTimeMillis()
            handler?.run {
                postDelayed(
                    OnTimerFinishTask(),
                    timeDelayInMillis - totalElapsedTime
                )
                status = Status.RUNNING
            }
        }
    }

    /**
     * Posted to the Handler as a Runnable, which TimerTask implements; it moves to FINISH and
     * clears the counters before notifying the listener.
     */
    inner class OnTimerFinishTask : TimerTask() {

        override fun run() {

            runOnUIThread {
                status = Status.FINISH
                lastStartTime = 0L
                totalElapsedTime = 0L

                listener?.onTimerFinished()
            }
        }
    }

    private fun resetNow() {
        // Drops any pending finish callback so that an old deadline cannot fire after the reset.
        handler?.let {
            it.removeCallbacksAndMessages(null)
            handler = null
        }

        handler = Handler()
        lastStartTime = 0L
        totalElapsedTime = 0L
        status = Status.READY
    }
}
