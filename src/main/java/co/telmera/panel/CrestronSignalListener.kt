/*
 * Receives change callbacks from the Crestron signal transport for integer, string, boolean,
 * hardkey and store signals, cache state and interface errors. Each callback logs the signal name
 * and value at info level, keeps no state and passes nothing on to Flutter. CrestronService
 * creates one instance and registers it when it sets up its transport.
 */
package co.telmera.panel

import android.util.Log
import com.crestron.signal_transport.SignalListenerInterface

class CrestronSignalListener : SignalListenerInterface {
    companion object {
        private const val TAG = "CrestronSignalListener"
    }

    override fun handleIntegerSignalChange(signal: String, value: Int) {
        Log.i(TAG, "handleIntegerSignalChange: $signal = $value")
    }

    override fun handleStringSignalChange(signal: String, value: String) {
        Log.i(TAG, "handleStringSignalChange: $signal = $value")
    }

    override fun handleBooleanSignalChange(signal: String, value: Boolean) {
        Log.i(TAG, "handleBooleanSignalChange: $signal = $value")
    }

    override fun handleHardkeySignalChange(signal: String, value: Int) {
        Log.i(TAG, "handleHardkeySignalChange: $signal = $value")
    }

    override fun handleCresstoreSignalChange(signal: String, value: String) {
        Log.i(TAG, "handleCresstoreSignalChange: $signal = $value")
    }

    override fun handleTransportCacheState(signal: String, value: Boolean) {
        Log.i(TAG, "handleTransportCacheState: $signal = $value")
    }

    /**
     * Interface errors are logged at info level like the other callbacks, not as errors.
     */
    override fun handleDeviceInterfaceError(signal: String, value: String) {
        Log.i(TAG, "handleDeviceInterfaceError: $signal = $value")
    }
}
