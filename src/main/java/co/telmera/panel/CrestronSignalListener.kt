package co.telmera.panel

import com.crestron.signal_transport.SignalListenerInterface

/**
 * CrestronService registers one instance of this listener when it creates the signal transport.
 */
class CrestronSignalListener : SignalListenerInterface {
    override fun handleIntegerSignalChange(signal: String, value: Int) {
        TODO("Not yet implemented handleIntegerSignalChange")
    }

    override fun handleStringSignalChange(signal: String, value: String) {
        TODO("Not yet implemented handleStringSignalChange")
    }

    override fun handleBooleanSignalChange(signal: String, value: Boolean) {
        TODO("Not yet implemented handleBooleanSignalChange")
    }

    override fun handleHardkeySignalChange(signal: String, value: Int) {
        TODO("Not yet implemented handleHardkeySignalChange")
    }

    override fun handleCresstoreSignalChange(signal: String, value: String) {
        TODO("Not yet implemented handleCresstoreSignalChange")
    }

    override fun handleTransportCacheState(signal: String, value: Boolean) {
        TODO("Not yet implemented handleTransportCacheState")
    }

    override fun handleDeviceInterfaceError(signal: String, value: String) {
        TODO("Not yet implemented handleDeviceInterfaceError")
    }
}
