// Stand-in for the Flutter engine's messenger. It keeps each channel's handler, lets the Dart side
// (PanelRun, tests) send a call to a channel and read the reply, and keeps each call that the app makes
// to Dart. Values pass as objects; there is no codec.
package io.flutter.plugin.common

class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** The calls that the app made to Dart, with the channel each was made on, oldest first. */
    val callsToDart = ArrayList<Pair<String, MethodCall>>()

    /** A reply as the Dart side reads it; an error carries its code as the value. */
    data class Reply(val kind: String, val value: Any? = null, val message: String? = null) {
        override fun toString() = when (kind) {
            "success" -> "success $value"
            "error" -> "error $value $message"
            else -> kind
        }
    }

    /**
     * Sends a call from the Dart side. Returns null when no handler is set on the channel or the
     * handler does not reply; a handler that throws replies with an error, as the engine does.
     */
    fun send(channel: String, call: MethodCall): Reply? {
        val handler = handlers[channel] ?: return null
        var reply: Reply? = null
        try {
            handler.onMethodCall(call, object : MethodChannel.Result {
                override fun success(result: Any?) { reply = Reply("success", result) }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    reply = Reply("error", errorCode, errorMessage)
                }
                override fun notImplemented() { reply = Reply("notImplemented") }
            })
        } catch (e: RuntimeException) {
            reply = Reply("error", "error", e.toString())
        }
        return reply
    }
}
