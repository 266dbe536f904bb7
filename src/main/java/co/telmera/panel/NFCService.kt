/*
 * Wraps the device's NFC adapter so an activity can receive tags by foreground dispatch and read
 * tag IDs as hex text. Construction runs doInitNfcAdapter, which fills the stored adapter, pending
 * intent, filters and tech lists. The two dispatch methods only pass that stored state to the
 * adapter and do nothing when there is no adapter. getTagId turns a tag's ID into uppercase hex
 * through getHexString. getFlags uses none of the stored state.
 */
package co.telmera.panel

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.MifareClassic
import android.nfc.tech.MifareUltralight
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.nfc.tech.NfcA
import android.nfc.tech.NfcB
import android.nfc.tech.NfcF
import android.nfc.tech.NfcV

class NFCService(
    context: Context,
    intent: Intent
) {
    var mNfcAdapter: NfcAdapter? = null
    /**
     * This, the filters and the tech lists stay null unless the adapter was enabled when the
     * service was initialised.
     */
    var mNfcPendingIntent: PendingIntent? = null
    var mNfcFilters: Array<IntentFilter>? = null

    var mNfcTechLists: Array<Array<String>>? = null
    private  val HEX_CHAR_TABLE = byteArrayOf(
        '0'.code.toByte(),
        '1'.code.toByte(),
        '2'.code.toByte(),
        '3'.code.toByte(),
        '4'.code.toByte(),
        '5'.code.toByte(),
        '6'.code.toByte(),
        '7'.code.toByte(),
        '8'.code.toByte(),
        '9'.code.toByte(),
        'A'.code.toByte(),
        'B'.code.toByte(),
        'C'.code.toByte(),
        'D'.code.toByte(),
        'E'.code.toByte(),
        'F'.code.toByte()
    )

    init {
        doInitNfcAdapter(context, intent)
    }
    fun doInitNfcAdapter(
        context: Context,
        intent: Intent
    ) {
        this.mNfcAdapter = NfcAdapter.getDefaultAdapter(context)
        // Checked only during init, so turning NFC on later leaves the dispatch state null unless
        // doInitNfcAdapter runs again.
        if (this.mNfcAdapter?.isEnabled == true) {
            this.mNfcPendingIntent = PendingIntent.getActivity(
                context,
                998,
                intent,
                PendingIntent.FLAG_MUTABLE
            )
            val ndef = IntentFilter("android.nfc.action.NDEF_DISCOVERED")
            try {
                ndef.addDataType("*/*")
                this.mNfcFilters = arrayOf(ndef, IntentFilter("android.nfc.action.TECH_DISCOVERED"))
                // Each inner array names one technology, and Android dispatches a tag that has
                // every technology of any one inner array, so a tag with just one of these is
                // enough.
                this.mNfcTechLists = arrayOf(
                    arrayOf(NfcA::class.java.name),
                    arrayOf(NfcB::class.java.name),
                    arrayOf(NfcF::class.java.name),
                    arrayOf(NfcV::class.java.name),
                    arrayOf(Ndef::class.java.name),
                    arrayOf(NdefFormatable::class.java.name),
                    arrayOf(IsoDep::class.java.name),
                    arrayOf(MifareClassic::class.java.name),
                    arrayOf(MifareUltralight::class.java.name)
                )
            } catch (e: IntentFilter.MalformedMimeTypeException) {
                throw RuntimeException("fail", e)
            }
        }
    }

    fun getFlags(options: List<String> = listOf()): Int {
        var flags = 0
        // For example, listOf("iso14443", "iso15693") yields FLAG_READER_NFC_A or
        // FLAG_READER_NFC_B or FLAG_READER_NFC_V; unknown names are ignored and an empty list
        // gives 0.
        if (options.contains("iso14443")) flags = flags or NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B
        if (options.contains("iso15693")) flags = flags or NfcAdapter.FLAG_READER_NFC_V
        if (options.contains("iso18092")) flags = flags or NfcAdapter.FLAG_READER_NFC_F

        return flags
    }
    fun enableForegroundDispatch(activity: Activity) {
        mNfcAdapter?.enableForegroundDispatch(
            activity,
            mNfcPendingIntent,
            mNfcFilters,
            mNfcTechLists
        )
    }
    fun disableForegroundDispatch(activity: Activity) {
        mNfcAdapter?.disableForegroundDispatch(activity)
    }
    fun getHexString(raw: ByteArray, len: Int): String {
        val hex = ByteArray(len * 2)
        var count = 0
        var pos = 0
        for (b in raw) {
            // Only the first len bytes of raw are converted, so the hex text encodes at most len
            // bytes.
            if (count >= len) {
                break
            }
            count++
            val value = b.toInt() and 0xff
            // The high nibble comes first, then the low one. For byte 0xA5, value is 165, 165 ushr
            // 4 = 10 gives 'A', and 165 and 0xf = 5 gives '5'. The and 0xff turns a negative byte
            // such as -1 into 255, which gives "FF".
            hex[pos++] = HEX_CHAR_TABLE[value ushr 4]
            hex[pos++] = HEX_CHAR_TABLE[value and 0xf]
        }
        return String(hex, charset = Charsets.UTF_8)
    }
    fun getTagId(arg: Tag): String? {
        var id: ByteArray? = null
        // Every branch sets id to the tag's own ID, so id ends as that ID whenever techList is
        // non-empty and stays null only for an empty techList.
        for (type in arg.techList) {
            if (type == NfcA::class.java.name) {
                NfcA.get(arg)
                id = arg.id
            } else if (type ==  NfcB::class.java.name) {
                NfcB.get(arg)
                id = arg.id
            } else if (type ==  NfcF::class.java.name) {
                NfcF.get(arg)
                id = arg.id
            } else if (type ==  NfcV::class.java.name) {
                NfcV.get(arg)
                id = arg.id
            } else if (type == IsoDep::class.java.name) {
                IsoDep.get(arg)
                id = arg.id
            } else if (type == MifareClassic::class.java.name) {
                MifareClassic.get(arg)
                id = arg.id
            } else if (type == MifareUltralight::class.java.name) {
                MifareUltralight.get(arg)
                id = arg.id
            } else if (type ==  Ndef::class.java.name) {
                Ndef.get(arg)
                id = arg.id
            } else {
                id = arg.id
            }
        }
        return if (id != null) {
            getHexString(id, id.size)
        } else {
            null
        }
    }
}
