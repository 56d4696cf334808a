// Stand-in for the engine's obfuscated accessibility bridge, which can't be had: only what
// BridgeAdapter calls, written from its callers.
package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent

// Holds the bridge
class c_2(@JvmField val a: n_2)

// The bridge over the host view
class n_2(@JvmField val a: View) {
    // A new event of the given type from the view, for the given virtual node
    fun e(virtualViewId: Int, eventType: Int): AccessibilityEvent {
        val event = AccessibilityEvent(eventType)
        event.packageName = a.context.packageName
        event.setSource(a, virtualViewId)
        return event
    }

    // Sends the event through the view's parent, as the platform sends a view's events
    fun i(event: AccessibilityEvent) {
        a.parent?.requestSendAccessibilityEvent(a, event)
    }

    fun h(virtualViewId: Int, eventType: Int) {
        i(e(virtualViewId, eventType))
    }
}
