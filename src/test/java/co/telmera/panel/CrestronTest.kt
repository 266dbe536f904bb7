/*
 * Drives the panel's crestron channel from the Dart side and checks both directions: what
 * sendSignal hands to the transport that SignalTransportFactory made last, and how changes
 * reported back reach the app's listener, seen in its log.
 */
package co.telmera.panel

import com.crestron.signal_transport.SignalTransportFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CrestronTest {
    private fun MainActivity.sendSignal(arguments: Map<String, Any>) = call("crestron", "sendSignal", arguments)?.value

    @Test
    fun sendSignalHandsEachTypeToTheTransport() {
        val activity = startPanel()
        for (value in listOf(true, 7, "on")) {
            assertEquals(true, activity.sendSignal(mapOf("signal" to "Lights", "value" to value)))
            // The transport keeps only each signal's latest value, so each pass reads the value
            // just sent.
            assertEquals(value, SignalTransportFactory.transport!!.values["Lights"])
        }
    }

    @Test
    fun sendSignalRefusesLongAndMissingArguments() {
        val activity = startPanel()
        // 1L shl 40 is 1099511627776, past Int's range, so it fits no sendSignal overload; the
        // other two maps each lack one argument.
        for (arguments in listOf(mapOf("signal" to "Lights", "value" to (1L shl 40)), mapOf("value" to true), mapOf("signal" to "Lights"))) {
            assertEquals("$arguments", false, activity.sendSignal(arguments))
        }
        assertTrue(SignalTransportFactory.transport!!.values.isEmpty())
    }

    @Test
    fun signalChangesReachTheListener() {
        startPanel()
        SignalTransportFactory.transport!!.reportChange("Lights", true)
        assertTrue(ShadowLog.getLogsForTag("CrestronSignalListener").any { it.msg.endsWith("Lights = true") })
    }
}
