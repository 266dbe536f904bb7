package com.lanvilio.sdk.base.light

/**
 * Default color 0 equals YLLightColor.RGB, not INVALID; set it explicitly.
 */
class YLLightParams {

    /**
     * @see YLLightColor
     */
    var color: Int = 0

    // RGB 控制颜色
    var rgbColorValue: Int = 0

    /**
     * 是否开启灯闪烁
     */
    var needFlash: Boolean = false

    // 灯闪烁流转点亮时间
    var onDuration: Int = 0

    // 灯闪烁熄灭时间
    var offDuration: Int = 0
}
