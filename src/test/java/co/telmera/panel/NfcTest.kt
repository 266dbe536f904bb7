/*
 * Checks the nfc channel against Robolectric's NFC adapter shadow: availability, foreground
 * dispatch, and reader sessions that pass each tag's id to Dart. It also checks the NFCService
 * helpers for reader flags, hex ids and tag ids. Tests that need an adapter call hostNfc before
 * starting the panel. The reader flags are read through FlagsShadowNfcAdapter, which records them
 * on their way to the stock shadow.
 */
package co.telmera.panel

import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNfcAdapter

/** Robolectric's NFC adapter, keeping the flags that reader mode was turned on with. */
@Implements(NfcAdapter::class)
class FlagsShadowNfcAdapter : ShadowNfcAdapter() {
    /**
     * Stays -1 until reader mode is enabled, so a check of the flags also shows that the call
     * came.
     */
    var readerFlags = -1

    @Implementation
    override fun enableReaderMode(activity: Activity, callback: NfcAdapter.ReaderCallback, flags: Int, extras: Bundle?) {
        readerFlags = flags
        // Passing the call on keeps the stock shadow's reader mode state, which isInReaderMode
        // reads.
        super.enableReaderMode(activity, callback, flags, extras)
    }
}

@RunWith(RobolectricTestRunner::class)
class NfcTest {
    private val adapter get() = shadowOf(NfcAdapter.getDefaultAdapter(app))

    @Test
    fun availableWithEnabledHardware() {
        hostNfc()
        assertEquals(true, startPanel().call("nfc", "Nfc#isAvailable")?.value)
    }

    @Test
    fun foregroundDispatchIsSetAndCleared() {
        hostNfc()
        val activity = startPanel()
        // Built only to read the filters and tech lists it holds, which the panel is expected to
        // hand to the adapter.
        val service = NFCService(app, Intent())
        assertEquals("success null", activity.call("nfc", "Nfc#enableForeground").toString())
        assertSame(activity, adapter.enabledActivity)
        assertEquals(service.mNfcFilters!!.map { it.getAction(0) }, adapter.filters.map { it.getAction(0) })
        assertArrayEquals(service.mNfcTechLists, adapter.techLists)
        // The system adds the scanned tag to the pending intent, as when a tag is held to the panel.
        adapter.intent.send(app, 0, Intent().putExtra(NfcAdapter.EXTRA_ID, byteArrayOf(4, 0xA1.toByte())))
        // The activity started from the pending intent carries the extra that was added when the
        // intent was sent.
        assertArrayEquals(byteArrayOf(4, 0xA1.toByte()), shadowOf(app).nextStartedActivity.getByteArrayExtra(NfcAdapter.EXTRA_ID))
        assertEquals("success null", activity.call("nfc", "Nfc#disableForeground").toString())
        assertSame(activity, adapter.disabledActivity)
    }

    @Test
    fun withoutAdapterNfcIsUnavailableAndForegroundCallsSucceed() {
        val activity = startPanel()
        assertEquals(false, activity.call("nfc", "Nfc#isAvailable")?.value)
        for (method in listOf("Nfc#enableForeground", "Nfc#disableForeground")) {
            assertEquals(method, "success null", activity.call("nfc", method).toString())
        }
    }

    @Test
    @Config(shadows = [FlagsShadowNfcAdapter::class])
    fun readerSessionHandsTagsToDart() {
        hostNfc()
        val activity = startPanel()
        // flagsFollowPollingOptions expects 0x003 for iso14443 alone; with iso18092 as well, the
        // flags expected are 0x007.
        activity.call("nfc", "Nfc#startSession", mapOf("pollingOptions" to listOf("iso14443", "iso18092")))
        assertTrue(adapter.isInReaderMode)
        assertEquals(0x007, (adapter as FlagsShadowNfcAdapter).readerFlags)
        hostTag("04a1b2c3", listOf(1))
        val (channel, call) = activity.messenger.callsToDart.single()
        // The tag's lowercase hex id comes back uppercase.
        assertEquals(listOf("co.telmera.panel/nfc", "onDiscovered", "04A1B2C3"), listOf(channel, call.method, call.arguments))
        assertEquals("success null", activity.call("nfc", "Nfc#stopSession").toString())
        assertFalse(adapter.isInReaderMode)
    }

    @Test
    fun stopSessionWithoutAdapterAnswersUnavailable() {
        assertEquals("error unavailable NFC is not available for this device.", startPanel().call("nfc", "Nfc#stopSession").toString())
    }

    @Test
    fun flagsFollowPollingOptions() {
        val service = NFCService(app, Intent())
        assertEquals(0x003, service.getFlags(listOf("iso14443")))
        assertEquals(0x008, service.getFlags(listOf("iso15693")))
        assertEquals(0x004, service.getFlags(listOf("iso18092", "felica")))
        // With no options given, the flags are 0.
        assertEquals(0, service.getFlags())
    }

    @Test
    fun hexStringStopsAtLen() {
        // Only the first two bytes are read: 0x0A gives 0A, 0xFF gives FF, and 0x01 is dropped.
        assertEquals("0AFF", NFCService(app, Intent()).getHexString(byteArrayOf(0x0A, 0xFF.toByte(), 0x01), 2))
    }

    @Test
    fun tagWithoutTechnologiesHasNoId() {
        val tag = Tag.createMockTag(byteArrayOf(1, 2), intArrayOf(), arrayOf(), 0L)
        assertNull(NFCService(app, Intent()).getTagId(tag))
    }
}
