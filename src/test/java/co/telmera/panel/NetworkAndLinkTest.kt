/*
 * Checks the network channel's addresses against the Wi-Fi info that hostWifi sets, and how
 * chrome_open starts a viewer for a link once hostViewer installs one.
 */
package co.telmera.panel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkAndLinkTest {
    /**
     * Each call starts a new panel, so hostWifi or hostViewer must run before it.
     */
    private fun openLink(arguments: Map<String, Any>) = startPanel().call("chrome_open", "openLink", arguments)

    @Test
    fun addressesComeFromWifi() {
        hostWifi("02:00:00:AA:BB:CC", "10.1.2.3")
        val activity = startPanel()
        assertEquals("02:00:00:AA:BB:CC", activity.call("network", "getMACAddress")?.value)
        assertEquals("10.1.2.3", activity.call("network", "getIPAddress")?.value)
    }

    @Test
    fun linkOpensInChrome() {
        hostViewer("com.android.chrome")
        assertEquals("success null", openLink(mapOf("link" to "https://telmera.co")).toString())
        assertEquals("com.android.chrome", shadowOf(app).nextStartedActivity.`package`)
    }

    @Test
    fun linkFallsBackToAnyViewerWithoutChrome() {
        hostViewer("org.example.viewer")
        assertEquals("success null", openLink(mapOf("link" to "https://telmera.co")).toString())
        val started = shadowOf(app).nextStartedActivity
        assertEquals("https://telmera.co", started.dataString)
        // With no Chrome installed, the intent names no package, and any app that views the link
        // may take it.
        assertNull(started.`package`)
    }

    @Test
    fun missingLinkAnswersNotImplemented() {
        // A null reply also turns into the string null, so comparing strings still fails when no
        // reply comes.
        assertEquals("notImplemented", openLink(mapOf()).toString())
    }
}
