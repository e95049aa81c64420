package com.lormeren.gazeustestad.common

import android.os.Handler
import android.os.Looper

fun isNegative(value: Long): Boolean = value < 0

fun isNegative(value: Int): Boolean = value < 0

/**
 * Runs the block at once on the main thread, else posts it to the main looper.
 */
fun runOnUIThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        Handler(Looper.getMainLooper()).post(block)
    }
}
