/*
 * Declares DataFlow and a cell whose value is replaced atomically through a field updater, with a
 * written null stored as FlowSymbols.NULL_VALUE.
 */
package flow

import flowinternal.FlowSymbols
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

interface DataFlow

// Holds one value; a null is stored as FlowSymbols.NULL_VALUE
class StateCell(initial: Any?) {
    @Volatile
    @JvmField
    var state: Any? = initial ?: FlowSymbols.NULL_VALUE

    /**
     * Matches by identity and does not encode expect, so pass NULL_VALUE to match a stored null.
     */
    fun compareAndSet(expect: Any?, update: Any?): Boolean =
        STATE.compareAndSet(this, expect, update ?: FlowSymbols.NULL_VALUE)

    companion object {
        // Bound to the state field by its name, so renaming that field fails when the class loads.
        @JvmField
        val STATE: AtomicReferenceFieldUpdater<StateCell, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(StateCell::class.java, Any::class.java, "state")
    }
}
