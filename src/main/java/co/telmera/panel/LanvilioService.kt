package co.telmera.panel

import android.util.Log
import com.lanvilio.sdk.base.light.YLLightAction
import com.lanvilio.sdk.base.light.YLLightColor
import com.lanvilio.sdk.base.light.YLLightDeviceCapability
import com.lanvilio.sdk.base.light.YLLightParams
import com.lanvilio.sdk.device.YLDeviceManager
import com.lanvilio.sdk.light.YLLightManager

class LanvilioService() {

    companion object {
        private const val TAG = "LanvilioService"
    }

    // Defines settings provided by Lanvilio
    private val staticLightList = listOf(
        StaticLightColour(
            colourCompare = { red, green, blue -> red != 0 && green == 0 && blue == 0 },
            lightColor = YLLightColor.RED
        ),
        StaticLightColour(
            colourCompare = { red, green, blue -> red == 0 && green != 0 && blue == 0 },
            lightColor = YLLightColor.GREEN
        ),
        StaticLightColour(
            colourCompare = { red, green, blue -> red == 0 && green == 0 && blue != 0 },
            lightColor = YLLightColor.BLUE
        ),
        StaticLightColour(
            colourCompare = { red, green, blue -> red != 0 && green != 0 && blue == 0 },
            lightColor = YLLightColor.YELLOW
        ),
        StaticLightColour(
            colourCompare = { red, green, blue -> red != 0 && green == 0 && blue != 0 },
            lightColor = YLLightColor.PURPLE
        )
    )

    // Launch Lanvilio system settings
    fun openSettings() {
        try {
            YLDeviceManager.getInstance().launchDeviceSettings()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to go to Lanvilio settings", e)
        }
    }

    // Set light parameters according to RGB parameters
    // Also sets the light's blink on/off durations
    private fun getRgbLightParams(red: Int, green: Int, blue: Int) : YLLightParams {
        val params = YLLightParams()
        params.rgbColorValue = getColorHex(red, green, blue)
        params.color = YLLightColor.RGB
        params.onDuration = 1000
        params.offDuration = 500
        return params
    }

    // checks if current colour is equal to a given colour,
    // if it is it checks whether the light supports the color and sets parameters for it
    // else returns null
    private fun checkColourParam(red: Int, green: Int, blue: Int, availableLights : List<Int>, staticLightColour: StaticLightColour) : YLLightParams? {
        val params : YLLightParams?
        if (staticLightColour.colourCompare(red, green, blue)) {
            if (!availableLights.contains(staticLightColour.lightColor)) {
                // Caught in getSetLightParams, which then returns null.
                throw ColourNotAvailableException()
            } else {
                params = YLLightParams()
                params.color = staticLightColour.lightColor
            }
        } else {
            params = null
        }
        return params
    }

    // Runs parameter checker variation on each of the static colours
    private fun getSetLightParams(availableLights: List<Int>, red: Int, green: Int, blue: Int): YLLightParams? {
        // check if the device supports RGB
        if (availableLights.contains(YLLightColor.RGB)) {
            // RGB support takes precedence over the static colour codes.
            return getRgbLightParams(red, green, blue)
        }
        try {
            for (colour in staticLightList) {
                val params = checkColourParam(red, green, blue, availableLights, colour)
                if (params != null) {
                    return params
                }
            }
        } catch (e: ColourNotAvailableException) {
            Log.e(TAG, "Tried to change to colour that is not available", e)
            return null
        }
        // Reached when no entry matches, for example (0, 255, 255).
        return null
    }

    // Changes all the lights on the device that are switchable
    fun changeLights(on: Boolean, red: Int, green: Int, blue: Int): Boolean {
        return try {
            val ylLightManager = YLLightManager.getInstance()
            // Devices skipped below map to true, so only an explicit false result from light
            // counts as a failure. An empty device list returns true.
            val hasFailure = ylLightManager.lightDevices.map { device ->
                if (on) {
                    if (device.hasCapability(YLLightDeviceCapability.CHANGE_COLOR)) {
                        ylLightManager.light(
                            device,
                            YLLightAction.ON,
                            getSetLightParams(device.supportedColors, red, green, blue)
                        )
                    } else {
                        return@map true
                    }
                } else {
                    // Turning off applies to every device, whatever its capabilities.
                    ylLightManager.light(
                        device,
                        YLLightAction.OFF
                    )
                }
            }.contains(false)

            return !hasFailure
        } catch (e: Exception) {
            // Any exception, including one from the device list, logs and returns false.
            Log.e(TAG, "Failed to change Lanvilio lights", e)
            false
        }
    }

    // Returns the integer value as defined by Lanvilio to the corresponding colour
    fun getColorHex(red: Int, green: Int, blue: Int): Int {
        // Only non-zero versus zero matters, so intensity is ignored. For example, (10, 20, 0)
        // gives 0xFFFF00, and a combination with no Lanvilio colour, such as green with blue, gives
        // 0x000000.
        return if (red != 0 && green == 0 && blue == 0) {
            0xFF0000
        } else if (red != 0 && green != 0 && blue == 0) {
            0xFFFF00
        } else if (red == 0 && green != 0 && blue == 0) {
            0x00FF00
        } else if (red == 0 && green == 0 && blue != 0) {
            0x0000FF
        } else if (red != 0 && green == 0 && blue != 0) {
            0xFF00FF
        } else {
            0x000000
        }
    }
}
