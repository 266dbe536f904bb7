package co.telmera.panel

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Looper
import com.lanvilio.sdk.light.YLLightDevice
import com.lanvilio.sdk.light.YLLightManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

// The host side of a panel under Robolectric, shared by PanelRun and the tests: the panel's hardware
// and apps, and the Dart side of the app's channels.

val app get() = RuntimeEnvironment.getApplication()

/** The panel has NFC, switched on. Call it before the activity starts. */
fun hostNfc() {
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    ShadowNfcAdapter.setNfcHardwareExists(true)
    shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
}

fun hostWifi(mac: String, ip: String) {
    val info = ShadowWifiInfo.newInstance()
    shadowOf(info).setMacAddress(mac)
    shadowOf(info).setInetAddress(InetAddress.getByName(ip))
    shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
}

/** A tag with this hex id and these TagTechnology codes is held to the reader. */
fun hostTag(id: String, techs: List<Int>) {
    val bytes = id.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    val tag = Tag.createMockTag(bytes, techs.toIntArray(), Array(techs.size) { Bundle() }, 0L)
    shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(tag)
    shadowOf(Looper.getMainLooper()).idle()
}

fun hostLight(capability: Int, colors: List<Int>) =
    YLLightDevice(capability, colors).also { YLLightManager.getInstance().lightDevices.add(it) }

/** An app of this package that views web links is installed; from then on only an installed app starts. */
fun hostViewer(packageName: String) {
    val viewer = ComponentName(packageName, "$packageName.Viewer")
    shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
    shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataScheme("http")
        addDataScheme("https")
    })
    shadowOf(app).checkActivities(true)
}

fun startPanel(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

val MainActivity.messenger: BinaryMessenger get() = flutterEngine.dartExecutor.binaryMessenger

/** The Dart side calls co.telmera.panel/<channel>; answers the reply, null where none came. */
fun MainActivity.call(channel: String, method: String, arguments: Map<String, Any?>? = null) =
    messenger.send("co.telmera.panel/$channel", MethodCall(method, arguments))
