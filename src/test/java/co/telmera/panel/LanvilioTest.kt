/*
 * Checks how the lanvilio channel turns an on flag and red, green and blue levels into settings on
 * the lights that hostLight adds to YLLightManager's list. Each light's shown field is read back,
 * and it stays null until the light is set. The tests also cover the settings launch, replies of
 * false and notImplemented, and which lights an on or an off request reaches.
 */
package co.telmera.panel

import com.lanvilio.sdk.base.light.YLLightParams
import com.lanvilio.sdk.light.YLLightManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LanvilioTest {
    /**
     * hostLight adds to the list that getInstance returns, so it is emptied before each test to
     * keep earlier tests' lights from answering.
     */
    @Before
    fun noLights() = YLLightManager.getInstance().lightDevices.clear()

    private fun MainActivity.changeLights(on: Boolean, red: Int, green: Int, blue: Int) =
        call("lanvilio", "changeLights", mapOf("on" to on, "red" to red, "green" to green, "blue" to blue))?.value

    @Test
    fun changeLightsSwitchesThePanelsLights() {
        val light = hostLight(1, listOf(1, 2, 3))
        assertEquals(true, startPanel().changeLights(true, 255, 0, 0))
        assertEquals(2, light.shown?.color)
    }

    @Test
    fun openSettingsLaunchesLanvilioSettings() {
        assertEquals("success null", startPanel().call("lanvilio", "openSettings").toString())
        assertTrue(ShadowLog.getLogsForTag("YLDeviceManager").any { it.msg == "Lanvilio settings launched" })
    }

    @Test
    fun colourCodesForALightWithoutRgb() {
        val light = hostLight(1, listOf(1, 2, 3, 4, 5))
        val activity = startPanel()
        // The light lists all five codes, so every row of the table can match.
        val table = mapOf(listOf(9, 0, 0) to 2, listOf(0, 9, 0) to 1, listOf(0, 0, 9) to 5,
            listOf(9, 9, 0) to 3, listOf(9, 0, 9) to 4)
        for ((rgb, code) in table) {
            assertEquals(true, activity.changeLights(true, rgb[0], rgb[1], rgb[2]))
            assertEquals("$rgb", code, light.shown?.color)
        }
    }

    @Test
    fun rgbSupportTakesPrecedence() {
        val light = hostLight(1, listOf(2, 0))
        val activity = startPanel()
        assertEquals(true, activity.changeLights(true, 10, 20, 0))
        val shown = light.shown!!
        // (10, 20, 0) yields 0xFFFF00: each non-zero channel becomes FF whatever its level. With 0
        // in the light's colour list, the code expected is 0.
        assertEquals(listOf(0, 0xFFFF00, 1000, 500),
            listOf(shown.color, shown.rgbColorValue, shown.onDuration, shown.offDuration))
        for ((rgb, hex) in mapOf(listOf(0, 0, 9) to 0x0000FF, listOf(9, 0, 9) to 0xFF00FF)) {
            activity.changeLights(true, rgb[0], rgb[1], rgb[2])
            assertEquals("$rgb", hex, light.shown?.rgbColorValue)
        }
    }

    @Test
    fun missingOrUnmatchedColourAnswersFalse() {
        val light = hostLight(1, listOf(1, 2, 3))
        val activity = startPanel()
        // Blue maps to 5 in the table of colourCodesForALightWithoutRgb, which this light's list
        // lacks; cyan has no code there at all.
        assertEquals(false, activity.changeLights(true, 0, 0, 255))
        assertEquals(false, activity.changeLights(true, 0, 255, 255))
        assertNull(light.shown)
    }

    @Test
    fun onSkipsLightsThatCannotChangeColourWhileOffReachesAll() {
        val colourLight = hostLight(1, listOf(2))
        val plainLight = hostLight(0, listOf(2))
        val activity = startPanel()
        assertEquals(true, activity.changeLights(true, 255, 0, 0))
        assertEquals(2, colourLight.shown?.color)
        assertNull(plainLight.shown)
        // Giving the plain light a setting first lets the off request show that it reaches lights
        // the on request skipped.
        plainLight.shown = YLLightParams()
        assertEquals(true, activity.changeLights(false, 0, 0, 0))
        assertNull(colourLight.shown)
        assertNull(plainLight.shown)
    }

    @Test
    fun missingArgumentAnswersNotImplemented() {
        // With blue left out, the reply is notImplemented rather than false.
        val reply = startPanel().call("lanvilio", "changeLights", mapOf("on" to true, "red" to 255, "green" to 0))
        assertEquals("notImplemented", reply?.kind)
    }
}
