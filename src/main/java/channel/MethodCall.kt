/*
 * Shapes incoming channel calls and the handler that answers them.
 */
package channel

typealias ResultCallback = results.ResultCallback

// A call that arrives on the channel: the method name and its arguments (a Map when named).
class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    /**
     * Returns null when there are no arguments; arguments that are not a Map throw
     * ClassCastException.
     */
    fun argument(key: String): Any? = (arguments as Map<*, *>?)?.get(key)
}

interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: ResultCallback)
}
