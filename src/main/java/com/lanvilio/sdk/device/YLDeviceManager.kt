package com.lanvilio.sdk.device

/**
 * Every member throws a plain Exception; callers must catch or avoid it.
 */
class YLDeviceManager {

    companion object {
        fun getInstance(): YLDeviceManager {
            throw Exception("Should not be connecting to Lanvilio device from dummy library")
        }
    }

    fun launchDeviceSettings() {
        throw Exception("Should not be connecting to Lanvilio device from dummy library")
    }

}
