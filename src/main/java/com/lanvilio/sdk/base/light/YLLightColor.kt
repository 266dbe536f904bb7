/*
 * Integer colour codes kept in YLLightParams.color and listed in YLLightDevice.supportedColors.
 */
package com.lanvilio.sdk.base.light

class YLLightColor {

    companion object {

        const val GREEN: Int = 1
        const val RED: Int = 2
        const val YELLOW: Int = 3
        const val PURPLE: Int = 4
        const val BLUE: Int = 5

        /**
         * Negative, unlike every other code here.
         */
        const val INVALID: Int = -1

        // RGB 模式控制颜色
        const val RGB: Int = 0
    }
}
