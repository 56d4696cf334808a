/*
 * Passes both arguments of invoke straight to the wrapped collector, throwing NullPointerException
 * when the collector is null.
 */
package transform

import coroutines.ContinuationHandle
import functions.TwoArgFunction

// Forwards invoke to the collector
class ForwardingTransform(
    private val collector: TwoArgFunction?,
    cont: ContinuationHandle?,
    label: Int
) : TwoArgFunction {
    override fun invoke(p1: Any?, p2: Any?): Any? = collector!!.invoke(p1, p2)
}
