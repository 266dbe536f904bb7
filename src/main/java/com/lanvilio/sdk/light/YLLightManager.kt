package com.lanvilio.sdk.light

import com.lanvilio.sdk.base.light.YLLightParams

class YLLightManager {

    companion object {
        /**
         * Always throws, so getLightDevices and light cannot be reached through getInstance.
         */
        fun getInstance(): YLLightManager {
            throw Exception("Should not be connecting to Lanvilio light from dummy library")
        }
    }

    val lightDevices: List<YLLightDevice>
        get() = throw Exception("Should not be connecting to Lanvilio light from dummy library")

    fun light(device: YLLightDevice, action: Int): Boolean {
        throw Exception("Should not be connecting to Lanvilio light from dummy library")
    }

    /**
     * Like the two-argument overload, throws before params is read; no Boolean returns.
     */
    fun light(device: YLLightDevice, action: Int, params: YLLightParams?): Boolean {
        throw Exception("Should not be connecting to Lanvilio light from dummy library")
    }

}
