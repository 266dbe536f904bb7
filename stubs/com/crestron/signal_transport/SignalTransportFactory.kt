// Stand-in for the Crestron signal transport SDK (not served here). It stands in for the link to the
// Crestron control system: it keeps each signal's latest value, logs each signal it is sent and answers
// true, and hands each change that the host side reports to the listeners registered for it.
package com.crestron.signal_transport

import android.content.Context
import android.util.Log

object SignalTransportFactory {
    /** The transport made last; the host side (PanelRun, tests) reports changes through it. */
    var transport: SignalTransport? = null

    /** The stand-in opens no connection, so the port and option go unused. */
    fun createSignalTransport(context: Context, port: Int, option: Boolean): SignalTransportInterface =
        SignalTransport().also { transport = it }
}

class SignalTransport : SignalTransportInterface {
    companion object {
        private const val TAG = "SignalTransport"
    }

    /** Each signal's latest value, sent by the app or reported by the control system. */
    val values = HashMap<String, Any>()
    private val listeners = ArrayList<Pair<List<String>, SignalListenerInterface>>()

    override fun registerSignalListener(signals: List<String>, listener: SignalListenerInterface) {
        listeners.add(signals to listener)
    }

    override fun sendSignal(signal: String, value: Int) = send(signal, value)
    override fun sendSignal(signal: String, value: String) = send(signal, value)
    override fun sendSignal(signal: String, value: Boolean) = send(signal, value)

    private fun send(signal: String, value: Any): Boolean {
        Log.i(TAG, "Sent to the control system: $signal = $value")
        values[signal] = value
        return true
    }

    /** The control system changes a signal: listeners with no signal list or one naming it hear it. */
    fun reportChange(signal: String, value: Any) {
        values[signal] = value
        for ((signals, listener) in listeners) {
            if (signals.isNotEmpty() && signal !in signals) continue
            when (value) {
                is Int -> listener.handleIntegerSignalChange(signal, value)
                is String -> listener.handleStringSignalChange(signal, value)
                is Boolean -> listener.handleBooleanSignalChange(signal, value)
            }
        }
    }
}
