/*
 * Declares the channel callbacks: method calls answer through MethodResult, stream handlers get a
 * sink on listen and are cancelled later, and accessibility messages answer through a Reply.
 */
package channel

interface MethodResult {
    fun success(result: Any?)
    fun error(code: String, message: String?, details: Any?)
}

class MethodCall

interface MethodCallHandler {
    fun onMethodCall(call: MethodCall?, result: MethodResult?)
}

interface EventSink

interface ChannelEventSink : EventSink

interface StreamHandler {
    fun onListen(arguments: Any?, sink: EventSink?)
    fun onCancel(arguments: Any?)
}

interface MessageHandler {
    fun handleAccessibilityMessage(data: Any?, message: reply.Reply)
}
