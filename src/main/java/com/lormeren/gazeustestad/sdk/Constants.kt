package com.lormeren.gazeustestad.sdk

const val ZERO = 0

/**
 * Milliseconds in a second.
 */
const val THOUSAND = 1000
