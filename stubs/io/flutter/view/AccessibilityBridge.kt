// Stand-in for the engine's accessibility bridge, which can't be had: only what BridgeAdapter
// calls, written from its callers.
package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent

// Holds the bridge
class AccessibilityMessageHandler(@JvmField val bridge: AccessibilityBridge)

// The bridge over the host view
class AccessibilityBridge(@JvmField val rootAccessibilityView: View) {
    // A new event of the given type from the view, for the given virtual node
    fun obtainAccessibilityEvent(virtualViewId: Int, eventType: Int): AccessibilityEvent {
        val event = AccessibilityEvent(eventType)
        event.packageName = rootAccessibilityView.context.packageName
        event.setSource(rootAccessibilityView, virtualViewId)
        return event
    }

    // Sends the event through the view's parent, as the platform sends a view's events
    fun sendAccessibilityEvent(event: AccessibilityEvent) {
        // Sends even with accessibility off, unlike Flutter's bridge, which returns first when its
        // AccessibilityManager is disabled.
        rootAccessibilityView.parent?.requestSendAccessibilityEvent(rootAccessibilityView, event)
    }

    fun sendAccessibilityEvent(virtualViewId: Int, eventType: Int) {
        sendAccessibilityEvent(obtainAccessibilityEvent(virtualViewId, eventType))
    }
}
