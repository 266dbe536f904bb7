package co.telmera.panel

import android.nfc.NfcAdapter
import android.os.Looper
import com.crestron.signal_transport.SignalTransportFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNfcAdapter
import java.io.File

/**
 * The start: runs the app as a panel does and plays the Dart side from the lines of the file that
 * -Dcalls names (README). Surefire's default run leaves it out; `-Dtest=PanelRun` starts it.
 */
@RunWith(RobolectricTestRunner::class)
class PanelRun {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val lines = File(System.getProperty("calls") ?: error("name the calls file with -Dcalls=FILE")).readLines()
        hostViewer("com.android.chrome")
        var activity: MainActivity? = null
        for (line in lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            println("> $line")
            val words = line.split(Regex("\\s+"))
            val args = words.drop(2).associate { it.substringBefore("=") to it.substringAfter("=") }
            if (words[0] == "host" && words[1] in listOf("nfc", "wifi", "light")) {
                host(words[1], args)
                continue
            }
            val panel = activity ?: startPanel().also { activity = it }
            if (words[0] == "host") host(words[1], args)
            else println("  ${panel.call(words[0], words[1], args.mapValues { value(it.value) }.ifEmpty { null }) ?: "no reply"}")
            shadowOf(Looper.getMainLooper()).idle()
            for ((channel, call) in panel.messenger.callsToDart) println("  to Dart: $channel ${call.method} ${call.arguments}")
            panel.messenger.callsToDart.clear()
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("  started: $it") }
            if (words[0] == "nfc") println("  nfc: ${nfcState()}")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun host(kind: String, args: Map<String, String>) {
        when (kind) {
            "nfc" -> hostNfc()
            "wifi" -> hostWifi(args.getValue("mac"), args.getValue("ip"))
            "light" -> hostLight(args.getValue("capability").toInt(), value(args.getValue("colors")) as List<Int>)
            "tag" -> hostTag(args.getValue("id"), value(args.getValue("tech")) as List<Int>)
            "crestron" -> SignalTransportFactory.transport?.reportChange(args.getValue("signal"), value(args.getValue("value")))
            else -> error("unknown host line: $kind")
        }
    }

    /**
     * The shadow records the last activity that enabled and the last that disabled foreground
     * dispatch; both are cleared once a disable is seen, so each later call reads afresh.
     */
    private fun nfcState(): String {
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(app) ?: return "no adapter")
        val dispatch = adapter.enabledActivity != null && adapter.disabledActivity == null
        if (adapter.disabledActivity != null) for (field in listOf("enabledActivity", "disabledActivity"))
            ShadowNfcAdapter::class.java.getDeclaredField(field).apply { isAccessible = true }.set(adapter, null)
        return "foreground dispatch ${if (dispatch) "on" else "off"}, reader mode ${if (adapter.isInReaderMode) "on" else "off"}"
    }

    /** true/false, a whole number (Int, or Long beyond 32 bits), [a,b] a list of these, else a String. */
    private fun value(text: String): Any = when {
        text == "true" || text == "false" -> text.toBoolean()
        text.startsWith("[") && text.endsWith("]") ->
            text.removeSurrounding("[", "]").split(",").filter { it.isNotBlank() }.map { value(it.trim()) }
        else -> text.toIntOrNull() ?: text.toLongOrNull() ?: text
    }
}
