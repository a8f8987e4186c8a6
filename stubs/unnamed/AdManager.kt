package unnamed

import android.content.Context

/**
 * Stand-in for the ad service, which is not rebuilt here: its ad never loads, and show() only
 * reports the ad closed.
 */
class AdManager(context: Context, adUnitId: String?, private val listener: AdListener) {
    fun isLoaded(): Boolean = false

    fun show() = listener.onAdClosed()

    interface AdListener {
        fun onAdClosed()
    }
}
