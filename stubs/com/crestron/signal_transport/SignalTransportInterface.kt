// Stand-in for the Crestron signal transport SDK (not served here): the link to the control system.
package com.crestron.signal_transport

interface SignalTransportInterface {
    fun registerSignalListener(signals: List<String>, listener: SignalListenerInterface)
    fun sendSignal(signal: String, value: Int): Boolean
    fun sendSignal(signal: String, value: String): Boolean
    fun sendSignal(signal: String, value: Boolean): Boolean
}
