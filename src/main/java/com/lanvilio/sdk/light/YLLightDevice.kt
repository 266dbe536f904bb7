package com.lanvilio.sdk.light

import com.lanvilio.sdk.base.light.YLLightParams

/**
 * Stand-in for one of the panel's lights, made with its capability bits (YLLightDeviceCapability)
 * and the colour codes it supports (YLLightColor).
 */
class YLLightDevice(private val capabilities: Int, val supportedColors: List<Int>) {

    /**
     * Null while the light is off; else the colour, RGB value and on/off durations it shows.
     */
    var shown: YLLightParams? = null

    fun hasCapability(capability: Int): Boolean {
        return (capabilities and capability) == capability
    }

}
