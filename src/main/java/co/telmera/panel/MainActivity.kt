/*
 * Hosts the Flutter UI and bridges five method channels to native code: Crestron signals, Lanvilio
 * lighting, NFC, opening links in Chrome, and reading the Wi-Fi MAC and IP addresses.
 * configureFlutterEngine creates the services and installs one handler per channel. The handlers
 * reach the services through safe calls on the nullable fields at the moment a call arrives. NFC
 * reader sessions report each discovered tag back to Dart by invoking "onDiscovered" on the NFC
 * channel, and they keep the Tag in an in-memory map keyed by a random UUID. Unknown methods are
 * logged and answered with notImplemented.
 */
package co.telmera.panel

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.nfc.Tag
import android.os.Build
import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.net.InetAddress
import java.net.NetworkInterface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.UUID

class MainActivity : FlutterActivity() {

    companion object {
        private const val TAG = "MainActivity"
        private const val LANVILIO_CHANNEL = "co.telmera.panel/lanvilio"
        private const val NFC_CHANNEL = "co.telmera.panel/nfc"
        private const val CRESTRON_CHANNEL = "co.telmera.panel/crestron"
        private const val NETWORK_CHANNEL = "co.telmera.panel/network"
        private const val CHROME_OPEN_CHANNEL = "co.telmera.panel/chrome_open"
    }

    /**
     * Written only by the reader-mode callback in Nfc#startSession, which maps a fresh UUID string
     * to each discovered Tag. Because it is lateinit, it must be assigned in
     * configureFlutterEngine before any session starts.
     */
    private lateinit var tags: MutableMap<String, Tag>

    private var lanvilioService: LanvilioService? = null
    private var nfcService: NFCService? = null
    private var crestronService: CrestronService? = null
    private var chromeOpenService: ChromeOpenService? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Log the current flavor
        Log.i(TAG, "Build flavor is: ${BuildConfig.FLAVOR}}")
        // Assigned before any handler is installed, so the reader callback never touches an
        // uninitialised map; LinkedHashMap keeps the tags in discovery order.
        this.tags = LinkedHashMap()

        // Method listeners for native service calls
        setUpCrestronMethodListener(flutterEngine)
        setUpLanvilioMethodListener(flutterEngine)
        setUpNFCOpenMethodListener(flutterEngine)
        setUpChromeOpenMethodListener(flutterEngine)
        setUpNetworkChannelMethodListener(flutterEngine)
        // The NFC service is created after its channel handler is installed, which works because
        // the handler looks up nfcService only when Dart calls it. The SINGLE_TOP intent targets
        // this activity, so NFC dispatch reuses the running instance instead of starting a new
        // one.
        nfcService = NFCService(this, Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    private fun setUpCrestronMethodListener(flutterEngine: FlutterEngine) {
        crestronService = CrestronService(this)
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            CRESTRON_CHANNEL
        ).setMethodCallHandler { call, result ->
            run {
                when (call.method) {
                    "sendSignal" -> {
                        val signal = call.argument<String>("signal")
                        // The value is read untyped so that int, string and boolean arguments all
                        // pass through, and CrestronService picks the overload by runtime type.
                        val value = call.argument<Any>("value")
                        // Falls back to false when the service is null, so Dart always receives a
                        // Boolean.
                        val signalResult = crestronService?.sendSignal(signal, value) ?: false
                        Log.i(TAG, "Signal result is: $signalResult")
                        result.success(signalResult)
                    }

                    else -> {
                        Log.e(TAG, "Method called that hasn't been implemented: ${call.method}")
                        result.notImplemented()
                    }
                }
            }

        }
    }

    private fun setUpChromeOpenMethodListener(flutterEngine: FlutterEngine) {
        chromeOpenService = ChromeOpenService(this)
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            CHROME_OPEN_CHANNEL
        ).setMethodCallHandler { call, result ->
            run {
                when (call.method) {
                    "openLink" -> {
                        val link = call.argument<String>("link")
                        // A missing link argument is answered with notImplemented rather than an
                        // error, so Dart sees it the same way as an unknown method.
                        link?.let {
                            chromeOpenService?.openLink(link)
                            // The log and the null success are sent once openLink returns, without
                            // checking which app actually opened the link.
                            Log.i(TAG, "Opened link in chrome: $link")
                            result.success(null)
                        } ?: run {
                            Log.e(TAG, "${call.method} did not have required link parameter")
                            result.notImplemented()
                        }
                    }
                    else -> {
                        Log.e(TAG, "Method called that hasn't been implemented: ${call.method}")
                        result.notImplemented()
                    }
                }
            }
        }
    }

    private fun setUpLanvilioMethodListener(flutterEngine: FlutterEngine) {
        lanvilioService = LanvilioService()
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            LANVILIO_CHANNEL
        ).setMethodCallHandler { call, result ->
            run {
                when (call.method) {
                    "openSettings" -> {
                        lanvilioService?.openSettings()
                        Log.i(TAG, "Opened settings for Lanvilio")
                        result.success(null)
                    }
                    "changeLights" -> {
                        val on = call.argument<Boolean>("on")
                        val red = call.argument<Int>("red")
                        val green = call.argument<Int>("green")
                        val blue = call.argument<Int>("blue")
                        // All four arguments must be present, and any missing one yields
                        // notImplemented. The success payload is whatever changeLights returns, or
                        // null when the service is absent.
                        if (on == null || red == null || green == null || blue == null) {
                            Log.e(TAG, "${call.method} did not have the required parameters")
                            result.notImplemented()
                        } else {
                            result.success(lanvilioService?.changeLights(on, red, green, blue))
                        }
                    }
                    else -> {
                        Log.e(TAG, "Method called that hasn't been implemented: ${call.method}")
                        result.notImplemented()
                    }
                }
            }
        }
    }

    private fun setUpNFCOpenMethodListener(flutterEngine: FlutterEngine) {
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            NFC_CHANNEL
        ).setMethodCallHandler { call, result ->
            when (call.method) {
                "Nfc#isAvailable" -> {
                    // Reports false both when there is no service or adapter and when NFC is
                    // switched off.
                    val isAvailable = nfcService?.mNfcAdapter?.isEnabled ?: false
                    return@setMethodCallHandler result.success(isAvailable)
                }
                "Nfc#disableForeground" -> {
                    // Retries adapter setup when the adapter or tech lists were not ready at
                    // construction, rebuilding the same SINGLE_TOP intent used in
                    // configureFlutterEngine.
                    if (nfcService?.mNfcAdapter == null || nfcService?.mNfcTechLists == null)
                        nfcService?.apply {
                            doInitNfcAdapter(
                                this@MainActivity,
                                Intent(
                                    this@MainActivity,
                                    this@MainActivity.javaClass
                                ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            )
                        }
                    // If there is still no adapter, the call succeeds silently, unlike
                    // Nfc#stopSession, which reports an "unavailable" error.
                    if (nfcService?.mNfcAdapter == null) {
                        return@setMethodCallHandler result.success(null)
                    }
                    nfcService?.disableForegroundDispatch(this@MainActivity)
                    result.success(null)
                }

                "Nfc#enableForeground" -> {
                    // Uses the same lazy initialisation and silent success as
                    // Nfc#disableForeground.
                    if (nfcService?.mNfcAdapter == null || nfcService?.mNfcTechLists == null)
                        nfcService?.apply {
                            doInitNfcAdapter(
                                this@MainActivity,
                                Intent(
                                    this@MainActivity,
                                    this@MainActivity.javaClass
                                ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            )
                        }
                    if (nfcService?.mNfcAdapter == null) {
                        return@setMethodCallHandler result.success(null)
                    }
                    nfcService?.enableForegroundDispatch(this@MainActivity)
                    result.success(null)
                }

                "Nfc#startSession" -> {
                    // Checks for KITKAT because NfcAdapter.enableReaderMode exists only from API
                    // level 19.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        result.error(
                            "unavailable",
                            "API level ${Build.VERSION_CODES.KITKAT} is required.",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    // pollingOptions is required, and the !! throws if Dart omits it. getFlags
                    // works from the option names to produce the flags passed to enableReaderMode.
                    val flags = nfcService?.getFlags(call.argument<List<String>>("pollingOptions")!!)
                    // The reader callback runs off the main thread. It stores each discovery under
                    // a new UUID and then posts to runOnUiThread, because channel messages must be
                    // sent from the platform thread. A second MethodChannel with the same name is
                    // used only to invoke "onDiscovered" with the value from getTagId.
                    nfcService?.mNfcAdapter?.enableReaderMode(this, { tag: Tag ->
                        val id = UUID.randomUUID().toString()
                        tags[id] = tag
                        runOnUiThread {
                            MethodChannel(
                                flutterEngine.dartExecutor.binaryMessenger,
                                NFC_CHANNEL
                            ).invokeMethod(
                                "onDiscovered",
                                nfcService?.getTagId(tag)
                            )
                        }
                    }, flags!!, null)
                    // The call completes as soon as reader mode is enabled, and tags arrive later
                    // through onDiscovered.
                    result.success(null)
                }

                "Nfc#stopSession" -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        result.error(
                            "unavailable",
                            "API level ${Build.VERSION_CODES.KITKAT} is required.",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    if (nfcService?.mNfcAdapter == null) {
                        result.error(
                            "unavailable",
                            "NFC is not available for this device.",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    // Turns off the reader mode that Nfc#startSession enabled for this activity.
                    nfcService?.mNfcAdapter?.disableReaderMode(this)
                    result.success(null)
                }
                else -> {
                    Log.e(TAG, "Method called that hasn't been implemented: ${call.method}")
                    result.notImplemented()
                }
            }
        }
    }

    private fun setUpNetworkChannelMethodListener(flutterEngine: FlutterEngine) {
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            NETWORK_CHANNEL
        ).setMethodCallHandler { call, result ->
            run {
                if (call.method == "getMACAddress") {
                    val wifiInfo = getWifiInfo()
                    // Prefers the wlan0 network interface and formats each hardware byte as two
                    // uppercase hex digits joined by colons, so bytes 0x0A, 0x1B and 0xFF become
                    // "0A:1B:FF". Any exception while listing interfaces or reading wlan0 leaves
                    // an empty string.
                    var macAddress = try {
                        Collections.list(NetworkInterface.getNetworkInterfaces())
                            .firstOrNull { it.name == "wlan0" }
                            ?.let { it.hardwareAddress.joinToString(":") { n -> "%02X".format(n) } }
                            ?: ""
                    } catch (e: Exception) {
                        Log.e(TAG, "Can't get MAC address from Network Interfaces")
                        ""
                    }

                    // Falls back to WifiInfo.macAddress only when the wlan0 result is blank after
                    // trimming and Wi-Fi connection info exists.
                    if (wifiInfo != null && macAddress.trim().isEmpty()) macAddress =
                        wifiInfo.macAddress
                    result.success(macAddress)
                } else if (call.method == "getIPAddress") {
                    // Always answers with success, turning any exception into an empty string;
                    // this includes null connection info reaching the !! below.
                    result.success(
                        try {
                            val b: ByteArray = ByteBuffer.allocate(Int.SIZE_BYTES)
                                .order(ByteOrder.LITTLE_ENDIAN)
                                .putInt(getWifiInfo()!!.ipAddress)
                                .array()
                            InetAddress.getByAddress(b).hostAddress
                        } catch (e: Exception) {
                            ""
                        }
                    )
                } else {
                    Log.e(TAG, "Method called that hasn't been implemented: ${call.method}")
                    result.notImplemented()
                }
            }
        }
    }

    /**
     * Asks the application-context WifiManager for the current connection info, which may be null.
     * The MAC path checks for null, and the IP path catches the resulting exception.
     */
    private fun getWifiInfo(): WifiInfo? {
        val service: WifiManager =
            application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return service.connectionInfo
    }
}
