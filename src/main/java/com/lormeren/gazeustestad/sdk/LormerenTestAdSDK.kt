/*
 * Simulates an ad network inside the app: callers subscribe listeners under a tag, request loads,
 * show interstitials and open ad links, and every outcome comes back through
 * LormerenTestAdSDKListener callbacks. A load first passes a per-tag skip gate, then arms a
 * StateConsciousTimer whose listener later reports success or failure. Each callback goes to the
 * one subscriber under the tag whose hashCode equals the adHash the caller passed in. The shared
 * maps are changed only in synchronized methods, and reset clears both of them.
 */
package com.lormeren.gazeustestad.sdk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.lormeren.gazeustestad.common.SmartUtils
import com.lormeren.gazeustestad.common.StateConsciousTimer
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger

object LormerenTestAdSDK {
    /**
     * Replaced only through reset, so any later log line goes to the logger passed there.
     */
    private var logger: SmartAdsLogger = DefaultLogger(this::class.java.simpleName, "LormerenTestAdSDK")
    /**
     * Maps each tag to its subscribers; a tag with no subscribers is removed rather than kept with
     * an empty list.
     */
    internal val listenersMap = HashMap<String, ArrayList<LormerenTestAdSDKListener>>()
    /**
     * Counts how many load calls each tag has had; a tag that has never been loaded has no entry.
     */
    private val tagSkipMap = HashMap<String, Int>()

    /**
     * Passing null keeps the current logger, while both maps are always cleared, so all
     * subscriptions and skip counts are lost.
     */
    @Synchronized fun reset(newLogger: SmartAdsLogger? = null) {
        newLogger?.let {
            this.logger = it
        }
        listenersMap.clear()
        tagSkipMap.clear()
    }

    /**
     * A listener already in the tag's list (found by equals) is not added twice, so the same
     * subscribe can be repeated without duplicates.
     */
    @Synchronized fun subscribe(tag: String, adListener: LormerenTestAdSDKListener) {
        listenersMap[tag]?.let {
            if (! it.contains(adListener)) it.add(adListener)
        } ?: kotlin.run {
            listenersMap[tag] = arrayListOf(adListener)
        }
    }

    /**
     * Does nothing if the tag is unknown; after the last listener is removed the tag itself is
     * dropped.
     */
    @Synchronized fun unsubscribe(tag: String, adListener: LormerenTestAdSDKListener) {
        listenersMap[tag]?.let {
            it.remove(adListener)
            if (it.isEmpty()) {
                listenersMap.remove(tag)
            }
        }
    }

    /**
     * With callbackEnable false the success probability is ignored and the load always succeeds
     * after the delay; with it true the probability decides between success and failure.
     */
    @Synchronized fun load(tag: String,
                           adHash: Int,
                           skip: Int = 0,
                           loadDelay: Long,
                           loadSuccessProbability: Int,
                           callbackEnable: Boolean) {
         executeIfSkipCountSatisfies(tag = tag, adHash = adHash, skipTimes = skip) {
             if (callbackEnable) {
                 loadWithCallbackEnabled(tag, adHash, loadDelay, loadSuccessProbability)
             } else {
                 logger.verbose("Loading the ad silently with loadDelay " + loadDelay + "s [tag = " + tag + "]")
                 // The delay is multiplied by THOUSAND before it reaches the timer, and the logs
                 // report loadDelay itself in seconds.
                 val timer = StateConsciousTimer(loadDelay * THOUSAND)
                 timer.listener = loadSuccessListener(tag, adHash)
                 timer.resume()
             }
        }
    }

    private fun loadWithCallbackEnabled(tag: String, adHash: Int, loadDelay: Long, loadSuccessProbability: Int) {
        val timer = StateConsciousTimer(loadDelay * THOUSAND)
        // SmartUtils.checkProbability picks one of the two blocks from loadSuccessProbability, and
        // both branches fire only after the same delay.
        SmartUtils.checkProbability(loadSuccessProbability, {
            logger.verbose("Loading the ad successfully with callback enabled and loadDelay " + loadDelay + "s [tag = " + tag + "]")
            timer.listener = loadSuccessListener(tag, adHash)
            timer.resume()
        }, {
            logger.verbose("Dispatching error callback for the next " + loadDelay + "s [tag = " + tag + "]")
            timer.listener = loadFailureListener(tag, adHash)
            timer.resume()
        })
    }

    /**
     * The listener is looked up when the timer fires rather than when it is armed, so a subscriber
     * removed in the meantime gets no callback.
     */
    private fun loadSuccessListener(tag: String, adHash: Int): StateConsciousTimer.ConsciousTimerListener {
        return StateConsciousTimer.ConsciousTimerListener {
            logger.verbose("Notifying ad loaded [tag = " + tag + "]")
            getListener(tag, adHash)?.let {
                it.onAdLoaded()
            }
        }
    }

    private fun loadFailureListener(tag: String, adHash: Int): StateConsciousTimer.ConsciousTimerListener {
        return StateConsciousTimer.ConsciousTimerListener {
            logger.verbose("Notifying fail to load ad [tag = " + tag + "]")
            getListener(tag, adHash)?.let {
                it.onAdFailedToLoad(500)
            }
        }
    }

    /**
     * A missing entry starts at 1, so after the first load call of a tag its count is 1.
     */
    @Synchronized private fun incrementSkipCount(tag: String) {
        logger.verbose("Incrementing skipCount for " + tag)
        tagSkipMap[tag]?.let {
            tagSkipMap[tag] = it + 1
        } ?: kotlin.run {
            tagSkipMap[tag] = 1
        }
    }

    // Runs the block only once the tag has been skipped at least skipTimes times; otherwise reports a load failure.
    @Synchronized private fun executeIfSkipCountSatisfies(tag: String, adHash: Int, skipTimes: Int, block: () -> Unit) {
        // Example with skip 2: the first call finds no entry and fails, leaving the count at 1;
        // the second fails because 1 < 2, leaving 2; the third passes because 2 >= 2. The count
        // grows on every call, passed or not.
        tagSkipMap[tag]?.let {
            if (it >= skipTimes || skipTimes == 0) {
                logger.verbose("The skipCount (" + skipTimes + ") was satisfied (" + tagSkipMap[tag] + "). [tag = " + tag + "]")
                block()
                incrementSkipCount(tag)
            } else {
                logger.verbose("The skipCount (" + tagSkipMap[tag] + ") is smaller than required (" + skipTimes + "). [tag = " + tag + "]")
                incrementSkipCount(tag)
                getListener(tag, adHash)?.let {
                    it.onAdFailedToLoad(500)
                }
            }
        } ?: kotlin.run {
            if (skipTimes == 0) {
                logger.verbose("The skipCount (" + skipTimes + ") was satisfied (" + tagSkipMap[tag] + "). [tag = " + tag + "]")
                block()
                incrementSkipCount(tag)
            } else {
                logger.verbose("The skipCount (" + tagSkipMap[tag] + ") is smaller than required (" + skipTimes + "). [tag = " + tag + "]")
                incrementSkipCount(tag)
                getListener(tag, adHash)?.let {
                    it.onAdFailedToLoad(500)
                }
            }
        }
    }

    /**
     * Passes tag, random text and adHash as extras, and the started activity reports opened and
     * closed back through this object.
     */
    fun showInterstitial(tag: String, adHash: Int, activity: Activity) {
        logger.verbose("Showing interstitial [tag = " + tag + "]")

        Intent(activity, LormerenTestInterstitialActivity::class.java).apply {
            Bundle().apply {
                putString(LormerenTestInterstitialActivity.TAG_ID, tag)
                putString(LormerenTestInterstitialActivity.AD_TEXT, RandomThings.getText())
                putInt(LormerenTestInterstitialActivity.AD_ID, adHash)
            }.also {
                this.putExtras(it)
            }
        }.also {
            activity.startActivity(it)
        }
    }

    /**
     * The click callback is sent right after the browser intent is started.
     */
    fun openAdLink(tag: String, adHash: Int, activity: Activity) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("http://www.adsite.example")
        activity.startActivity(intent)
        getListener(tag, adHash)?.let {
            it.onAdClicked()
        }
    }

    fun notifyAdOpened(tag: String, adHash: Int) {
        getListener(tag, adHash)?.let {
            it.onAdOpened()
        }
    }

    fun notifyAdClosed(tag: String, adHash: Int) {
        getListener(tag, adHash)?.let {
            it.onAdClosed()
        }
    }

    /**
     * Returns the first subscriber under the tag whose hashCode equals adHash, or null if the tag
     * is unknown or no subscriber matches.
     */
    internal fun getListener(tag: String, adHash: Int): LormerenTestAdSDKListener? {
        listenersMap[tag]?.let {listeners ->
            listeners.forEach {
                if (it.hashCode() == adHash) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Every SDK event reaches callers only through these five methods, and failures always carry
     * the error code 500.
     */
    interface LormerenTestAdSDKListener {
        fun onAdLoaded()
        fun onAdFailedToLoad(errorCode: Int)
        fun onAdOpened()
        fun onAdClosed()
        fun onAdClicked()
    }

}
