/*
 * A LevelPolicy built with level 0 and described as the best ad loaded.
 */
package com.lormeren.smartads.adloader.policy

class BestAdPolicy : LevelPolicy(0) {
    override fun description(): String? {
        return "Best ad loaded"
    }
}
