/*
 * Tests BridgeAdapter's channel roles under Robolectric, wrapping a different delegate in each: a
 * MethodResult, a MethodPlugin, an EventStreamHolder and an AccessibilityMessageChannel. Results
 * and replies land in got, and the accessibility events that the view's parent is asked to send
 * land in sent. Both lists keep filling across calls within one test.
 */
package app.bridge

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo.getVirtualDescendantId
import android.widget.FrameLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAccessibilityManager

@RunWith(RobolectricTestRunner::class)
class ChannelJobsTest {
    /**
     * JUnit builds a new instance for every test, so got and sent start empty in each one.
     */
    private val got = ArrayList<Any?>()
    private val result = object : channel.MethodResult {
        override fun success(result: Any?) {
            got.add(result)
        }

        override fun error(code: String, message: String?, details: Any?) {
            got.addAll(listOf(code, message, details))
        }
    }
    private val sent = ArrayList<AccessibilityEvent>()

    // Sends a message to a bridge over a view whose parent records what it is asked to send
    private fun send(type: String, data: HashMap<String, Any?>? = null, nodeId: Int? = null, bridged: Boolean = true) {
        val context = RuntimeEnvironment.getApplication()
        // Turns the shadow accessibility manager on, so the platform reports accessibility as
        // enabled while the bridge works.
        Shadow.extract<ShadowAccessibilityManager>(context.getSystemService(AccessibilityManager::class.java))
            .setEnabled(true)
        val parent = object : FrameLayout(context) {
            // Records each event instead of passing it up the tree, so every event the bridge
            // sends ends up in sent.
            override fun requestSendAccessibilityEvent(child: View, event: AccessibilityEvent) = sent.add(event)
        }
        val view = View(context).also(parent::addView)
        val holder = AccessibilityMessageChannel()
        // When bridged is false the handler stays null, which exercises the no-bridge path.
        if (bridged) holder.handler = io.flutter.view.AccessibilityMessageHandler(io.flutter.view.AccessibilityBridge(view))
        val message = hashMapOf("type" to type, "data" to data, "nodeId" to nodeId)
        BridgeAdapter(holder).handleAccessibilityMessage(message, object : reply.Reply {
            override fun send(reply: Any?) {
                got.add(reply)
            }
        })
    }

    @Test
    fun databaseResultReachesTheMethodResult() {
        BridgeAdapter(result).sendSqliteError("details", "disk full")
        BridgeAdapter(result).forwardEvent(42)
        // sendSqliteError(details, message) becomes an error with code sqlite_error and the
        // message before the details, and forwardEvent(42) becomes success(42).
        assertEquals(listOf("sqlite_error", "disk full", "details", 42), got)
    }

    @Test
    fun methodCallNeedsAMethodPlugin() {
        BridgeAdapter(object : plugin.MethodPlugin {}).onMethodCall(null, null)
        // Any delegate that is not a MethodPlugin fails the cast.
        assertThrows(ClassCastException::class.java) { BridgeAdapter(result).onMethodCall(null, null) }
    }

    @Test
    fun listenSetsTheSinkAndCancelClearsIt() {
        val holder = events.EventStreamHolder()
        val sink = object : channel.ChannelEventSink {}
        BridgeAdapter(holder).onListen(null, sink)
        assertSame(sink, holder.sink)
        BridgeAdapter(holder).onCancel(null)
        assertNull(holder.sink)
    }

    @Test
    fun announceSendsAnAnnouncement() {
        send("announce", hashMapOf("message" to "Saved"))
        assertEquals(AccessibilityEvent.TYPE_ANNOUNCEMENT, sent.single().eventType)
        // text is a list of CharSequences, so its string form shows the brackets.
        assertEquals("[Saved]", sent.single().text.toString())
        assertEquals(listOf(null), got)
    }

    @Test
    fun nodeActionsSendEventsForTheirNodes() {
        send("tap", nodeId = 5)
        send("longPress", nodeId = 6)
        send("focus", nodeId = 7)
        // Types 1, 2 and 8 are TYPE_VIEW_CLICKED, TYPE_VIEW_LONG_CLICKED and TYPE_VIEW_FOCUSED,
        // one for each message.
        assertEquals(listOf(1, 2, 8), sent.map { it.eventType })
        // getVirtualDescendantId unpacks the virtual id from the source node id, which gives back
        // each nodeId.
        assertEquals(listOf(5, 6, 7), sent.map { getVirtualDescendantId(it.sourceNodeId) })
        assertEquals(listOf(null, null, null), got)
    }

    @Test
    fun withoutABridgeOrForAnUnknownTypeOnlyOneEmptyReply() {
        send("tap", nodeId = 5, bridged = false)
        send("unknown")
        // Each message still gets exactly one null reply, even though no event is sent.
        assertEquals(listOf(null, null), got)
        assertTrue(sent.isEmpty())
    }

    /**
     * A tooltip message sent with no data map is expected to end in NullPointerException.
     */
    @Test(expected = NullPointerException::class)
    fun tooltipWithoutDataThrows() = send("tooltip")
}
