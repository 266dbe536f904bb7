/*
 * Wraps a Crestron signal transport that is created once at construction and registered with a
 * listener that only logs. If setup throws, the error is logged and the transport stays null, so
 * later sends return false instead of failing. sendSignal forwards a named value to the transport
 * through the overload that matches the value's runtime type.
 */
package co.telmera.panel

import android.content.Context
import android.util.Log
import com.crestron.signal_transport.SignalTransportFactory
import com.crestron.signal_transport.SignalTransportInterface

class CrestronService(ctx: Context) {
    companion object {
        private const val TAG = "CrestronService"
    }
    private var signalTransport: SignalTransportInterface? = null

    init {
        try {
            signalTransport = SignalTransportFactory.createSignalTransport(ctx, 49314,true)
            val listener = CrestronSignalListener()
            val signalList = listOf<String>()
            signalTransport?.registerSignalListener(signalList, listener)
        } catch (e: Exception) {
            Log.e(TAG,"Failed to set up signal transport", e)
        }
    }

    fun sendSignal(signal: String?, value: Any?): Boolean {
        if (signal == null || value == null) {
            Log.i(
                TAG,
                "Trying to send empty signal to Crestron device. Signal $signal, value: $value")
            return false
        }
        Log.i(TAG, "Sending signal to Crestron device. Signal $signal, value: $value, type: ${value::class.simpleName}")
        Log.i(TAG, "Signal transport is null: ${signalTransport == null}}")

        try {
            // Only Int, String and Boolean values are sent. Anything else falls through to return
            // false, such as a Double, or a Long, which is how Flutter delivers Dart ints that
            // need more than 32 bits.
            if (value is Int) return signalTransport?.sendSignal(signal, value) ?: false
            if (value is String) return signalTransport?.sendSignal(signal, value) ?: false
            if (value is Boolean) return signalTransport?.sendSignal(signal, value) ?: false
        } catch(e: Exception) {
            Log.e(TAG,"Failed to send signal to Crestron device", e)
        }
       // Also reached when a send throws, because the exception is logged and swallowed above.
       return false
    }
}
