/*
 * Action codes passed to light(); any value but ON switches off.
 */
package com.lanvilio.sdk.base.light

class YLLightAction {

    companion object {
        const val OFF: Int = 0

        const val ON: Int = 1
    }
}
