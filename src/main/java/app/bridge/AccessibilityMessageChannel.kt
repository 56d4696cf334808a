/*
 * Tests put an AccessibilityMessageHandler here, or leave it null to exercise the no-bridge case.
 */
package app.bridge

// Holds the engine's accessibility bridge, or null when none is attached
class AccessibilityMessageChannel {
    @JvmField
    var handler: Any? = null
}
