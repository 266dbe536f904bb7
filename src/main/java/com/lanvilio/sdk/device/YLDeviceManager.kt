package com.lanvilio.sdk.device

import android.util.Log

/**
 * Stand-in for the panel's Lanvilio device manager. It has no settings screen, so launching the
 * settings only logs it.
 */
class YLDeviceManager {

    companion object {
        private const val TAG = "YLDeviceManager"
        private val instance = YLDeviceManager()

        fun getInstance(): YLDeviceManager {
            return instance
        }
    }

    fun launchDeviceSettings() {
        Log.i(TAG, "Lanvilio settings launched")
    }

}
