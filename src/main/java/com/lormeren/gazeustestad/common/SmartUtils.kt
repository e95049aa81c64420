package com.lormeren.gazeustestad.common

import kotlin.random.Random

object SmartUtils {

    /**
     * Draws a number in 0..99: below probability (0-100) is a success. Either callback gets the
     * drawn number, so 100 always succeeds and 0 always fails.
     */
    fun checkProbability(probability: Int, onSuccess: (Int) -> Unit, onFailure: (Int) -> Unit) {
        val calculated = Random.nextInt(0, 100)
        if (calculated < probability) onSuccess(calculated) else onFailure(calculated)
    }
}
