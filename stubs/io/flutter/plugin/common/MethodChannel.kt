// Stand-in for Flutter's method channel, on the messenger stand-in beside it.
package io.flutter.plugin.common

/**
 * Unlike Flutter's channel, invokeMethod here encodes and sends nothing to Dart; it only adds the
 * call to the messenger's callsToDart.
 */
class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?) {
        messenger.callsToDart.add(name to MethodCall(method, arguments))
    }
}
