/*
 * Capability bit flags, tested with a bitwise mask by YLLightDevice.hasCapability.
 */
package com.lanvilio.sdk.base.light

class YLLightDeviceCapability {

    companion object {
        const val CHANGE_COLOR: Int = 1 shl 0 // 设备支持改变颜色的能力
    }
}
