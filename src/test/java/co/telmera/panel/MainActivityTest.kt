/*
 * Starts the panel and checks the flavor log line and that each channel has a handler.
 */
package co.telmera.panel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startLogsFlavorAndRegistersEveryChannel() {
        val activity = startPanel()
        assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.msg.startsWith("Build flavor is: ") })
        for (channel in listOf("crestron", "lanvilio", "nfc", "chrome_open", "network")) {
            // send returns null on a channel without a handler, so a notImplemented reply to an
            // unknown method proves one is set.
            assertEquals(channel, "notImplemented", activity.call(channel, "noSuchMethod")?.kind)
        }
    }
}
