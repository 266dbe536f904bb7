package com.lanvilio.sdk.light

import android.util.Log
import com.lanvilio.sdk.base.light.YLLightAction
import com.lanvilio.sdk.base.light.YLLightParams

/**
 * Stand-in for the manager of the panel's lights: light sets a light's state and logs it.
 */
class YLLightManager {

    companion object {
        private const val TAG = "YLLightManager"
        private val instance = YLLightManager()

        fun getInstance(): YLLightManager {
            return instance
        }
    }

    /**
     * The panel's lights; the host side (PanelRun, tests) adds them.
     */
    val lightDevices = mutableListOf<YLLightDevice>()

    fun light(device: YLLightDevice, action: Int): Boolean {
        return light(device, action, null)
    }

    /**
     * Any action but ON switches the light off. ON with no params answers false and changes nothing.
     */
    fun light(device: YLLightDevice, action: Int, params: YLLightParams?): Boolean {
        if (action == YLLightAction.ON && params == null) return false
        device.shown = if (action == YLLightAction.ON) params else null
        val state = device.shown?.run {
            "on, colour $color, RGB %06X, on %d ms, off %d ms".format(rgbColorValue, onDuration, offDuration)
        }
        Log.i(TAG, "Light ${lightDevices.indexOf(device)}: ${state ?: "off"}")
        return true
    }

}
