// Stand-in for the Crestron signal transport SDK (not served here): what a listener of signal changes
// implements.
package com.crestron.signal_transport

interface SignalListenerInterface {
    fun handleIntegerSignalChange(signal: String, value: Int)
    fun handleStringSignalChange(signal: String, value: String)
    fun handleBooleanSignalChange(signal: String, value: Boolean)
    fun handleHardkeySignalChange(signal: String, value: Int)
    fun handleCresstoreSignalChange(signal: String, value: String)
    fun handleTransportCacheState(signal: String, value: Boolean)
    fun handleDeviceInterfaceError(signal: String, value: String)
}
