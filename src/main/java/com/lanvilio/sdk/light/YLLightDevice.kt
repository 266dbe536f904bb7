package com.lanvilio.sdk.light

/**
 * Both methods always throw instead of returning; wrap calls in try/catch.
 */
class YLLightDevice {

    fun hasCapability(changeColor: Int): Boolean {
        throw Exception("Should not be connecting to Lanvilio light from dummy library")
    }

    val supportedColors: List<Int>
        get() = throw Exception("Should not be connecting to Lanvilio light from dummy library")

}
