package com.lormeren.gazeustestad.common

import android.os.Handler
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import java.util.TimerTask

/**
 * This class represents a timer
 * that keeps tracking of current
 * status and progress, even if application
 * changes status (for instance, when is pushed to background and foreground)
 */
class StateConsciousTimer(private val timeDelay: Long,
                          val logger: SmartAdsLogger = DefaultLogger(StateConsciousTimer::class.simpleName)) {

    /**
     * Internal listener responsible for communicate external components
     * about the timer status
     */
    fun interface ConsciousTimerListener {

        /**
         * Notifies the finish of timer
         */
        fun onTimerFinished()
    }

    /**
     * Describes the possible status of this conscious timer
     */
    enum class Status {
        READY, RUNNING, PAUSED, FINISH
    }

    var listener: ConsciousTimerListener? = null

    private var handler: Handler? = null

    var status: Status = Status.READY
        private set

    private var lastStartTime = 0L
    private var totalElapsedTime = 0L

    /**
     * Task scheduled to execute after delay
     */
    private inner class OnTimerFinishTask: TimerTask() {
        override fun run() {
            runOnUIThread {
                listener?.run {
                    onTimerFinished()
                }
                // Status changes only after the listener returns, so status is still RUNNING
                // inside onTimerFinished.
                status = Status.FINISH
            }
        }
    }

    /**
     * Returns the currently remaining time of this timer taking into account
     * its status.
     */
    val remainingToFinish: Long
        get() = when(status) {
            Status.READY -> timeDelay
            // Time since the last resume is added to time banked by earlier pauses. For example,
            // with a delay of 5000, 2000 banked and 1000 since resume, 2000 remains.
            Status.RUNNING -> timeDelay - (totalElapsedTime + (System.currentTimeMillis() - lastStartTime))
            Status.PAUSED -> timeDelay - totalElapsedTime
            Status.FINISH -> 0L
        }

    init {
        // Gives a new timer a Handler and READY status, so the first resume schedules the full
        // delay.
        reset()
    }

    /**
     * Restarts this timer and sets
     * its status to particular initial values
     *
     */
    fun reset() {
        runOnUIThread {
            handler?.let { h ->
                h.removeCallbacksAndMessages(null)
                handler = null
            }
            handler = Handler()
            lastStartTime = 0L
            totalElapsedTime = 0L
            status = Status.READY
        }
    }

    /**
     * Pauses this timer, setting its status to paused state.
     * It will be necessary to resume the timer so it will
     * able to execute its callback
     */
    fun pause() {
        runOnUIThread {
            if(status == Status.RUNNING) {
                handler?.let { h ->
                    h.removeCallbacksAndMessages(null)
                    // Elapsed time is banked before status becomes PAUSED, so remainingToFinish
                    // stays correct.
                    totalElapsedTime += (System.currentTimeMillis() - lastStartTime)
                    status = Status.PAUSED
                    logger.verbose("pause - [total elapsed time = $totalElapsedTime]")
                }
                // The handler is dropped while paused. Resume from PAUSED creates a new one.
                handler = null
            }
        }
    }

    /**
     * Resumes this timer, setting internal values to correct execution of timer,
     * taking into account previous processed time. It will allow the timer to
     * execute properly its task.
     */
    fun resume() {
        runOnUIThread {
            // READY reuses the handler from reset. RUNNING and FINISH only log and schedule
            // nothing, so calling resume again is harmless, and a finished timer must be reset
            // first.
            when(status) {
                Status.PAUSED -> { handler = Handler() }
                Status.RUNNING, Status.FINISH -> {
                    val scheduleDelay = timeDelay - totalElapsedTime
                    logger.verbose("resume - [schedule delay = $scheduleDelay]" +
                            " [total elapsed time = $totalElapsedTime]" +
                            " [status = $status]")
                    return@runOnUIThread
                }
                else -> {/*Nothing to do*/}
            }
            // Set before posting so RUNNING remaining time counts from this moment.
            lastStartTime = System.currentTimeMillis()
            handler?.let { h ->
                val scheduleDelay = (timeDelay - totalElapsedTime)
                logger.verbose("resume - will schedule [schedule delay = $scheduleDelay]" +
                        " [total elapsed time = $totalElapsedTime]" +
                        " [status = $status]")
                // Only the unconsumed part of the delay is scheduled. For example, with 5000 total
                // and 2000 banked, the task is posted for 3000.
                h.postDelayed(OnTimerFinishTask(), scheduleDelay)
                status = Status.RUNNING
            }
        }
    }
}
