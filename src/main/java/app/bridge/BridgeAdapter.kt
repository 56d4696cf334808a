/*
 * Adapts one object to many callback interfaces: most methods cast the single untyped delegate
 * field to the type their interface needs and forward the call to it. The constructor fixes what
 * the delegate is, so each instance only serves the interfaces whose casts match it; any other
 * method throws on its cast. The int constructor picks a task, a state cell, a set or a nested
 * adapter, the ClipData constructor a content-info builder, and the Any constructor takes whatever
 * it is given. The menu methods share the delegate popup's handler, with posted runnables tokened
 * by menu, and getState and setState share one cell updated by compare-and-set.
 */
package app.bridge

import android.content.ClipData
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent

import androidx.appcompat.widget.Toolbar

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.LinkedHashSet

import widget.ItemHoverListener
import widget.ToolbarCallback

open class BridgeAdapter : BoundsCallback, calls.BinaryConsumer, components.ComponentFactory, channel.StreamHandler,
    contentinfo.ContentBuilder, database.OperationResult, io.flutter.plugin.editing.a_2, ToolbarCallback,
    menus.PresenterCallback, ItemHoverListener, menus.MenuCallback, inject.InstanceFactory, storage.ChannelSource,
    datastore.Store, channel.MessageHandler, channel.MethodCallHandler {

    // Universal delegate (box for all forwarded types)
    @JvmField
    var delegate: Any? = null

    // Reports an SQLite error through the method result
    override fun sendSqliteError(details: Any?, message: String?) {
        (delegate as channel.MethodResult).error("sqlite_error", message, details)
    }

    // Writes the request into a parcel and sends it to the remote service
    override fun accept(o1: Any?, o2: Any?) {
        val req = o1 as remote.ServiceClient
        val cb = o2 as tasks.TaskSource
        // The task source is wrapped in a callback that is written into the parcel as a binder, so
        // the service's reply reaches it.
        val callback = remote.ResultCallback(cb)
        val target = req.getService()
        val stub = delegate as remote.Request

        // The remote side reads these values in the order they are written, so reordering or
        // dropping a write misaligns everything after it.
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(target.descriptor)
        parcel.writeStrongBinder(callback)
        // Writing 1 before writeToParcel marks that a non-null parcelable follows; a null binder
        // is then written as a further argument.
        parcel.writeInt(1)
        stub.writeToParcel(parcel, 0)
        parcel.writeStrongBinder(null)
        target.transact(parcel, 2)
    }

    // Returns the delegate unchanged
    override fun getDelegate(next: components.ComponentContainer?): Any? {
        // The argument is ignored; the result is the delegate itself, whatever its type.
        return delegate
    }

    // Only checks the delegate's type
    override fun onMethodCall(call: channel.MethodCall?, result: channel.MethodResult?) {
        delegate as plugin.MethodPlugin
    }

    // Stores the event sink on the delegate
    override fun onListen(arguments: Any?, sink: channel.EventSink?) {
        val holder = delegate as events.EventStreamHolder
        // Replaces any earlier sink; onCancel undoes this by clearing it.
        holder.sink = sink as channel.ChannelEventSink?
    }

    override fun onCancel(arguments: Any?) {
        val holder = delegate as events.EventStreamHolder
        holder.sink = null
    }

    // Closes the root menu of a submenu, then notifies the presenter's callback
    override fun onCloseMenu(menu1: menus.MenuModel?, allMenusAreClosing: Boolean) {
        // For a submenu, the close is sent to the parent's root menu rather than to the submenu.
        if (menu1 is menus.SubMenuModel) {
            menu1.parentMenu.rootMenu().close(false)
        }
        val presenter = delegate as widget.MenuPresenter
        val callback = presenter.callback
        // With no callback set, the close has no further effect.
        callback?.onCloseMenu(menu1, allMenusAreClosing)
    }

    // Passes a submenu other than the presenter's own menu on to the callback
    override fun dispatchMenuSelected(menu: menus.MenuModel?): Boolean {
        val presenter = delegate as widget.MenuPresenter
        // Selecting the presenter's own menu is reported as not handled, without consulting the
        // callback.
        if (menu === presenter.menu) return false
        // Any other menu must be a submenu with a non-null item; otherwise the cast or
        // checkNotNull throws.
        val menu1 = menu as menus.SubMenuModel
        checkNotNull(menu1.item)
        val callback = presenter.callback
        // A missing callback counts as not handled.
        return callback?.dispatchMenuSelected(menu) == true
    }

    /**
     * Reports the data as a successful result.
     */
    override fun forwardEvent(data: Any?) {
        (delegate as channel.MethodResult).success(data)
    }

    // Top edge of the view including its decoration inset and top margin
    override fun getOffsetTop(view: View): Int {
        val lp = view.layoutParams as ItemLayoutParams
        // Example: top 100, decoration inset 8, top margin 4 gives 88.
        return view.top - lp.decorInsets.top - lp.topMargin
    }

    // Bottom edge of the view including its decoration inset and bottom margin
    override fun getOffsetBottom(view: View): Int {
        val lp = view.layoutParams as ItemLayoutParams
        // Example: bottom 200, decoration inset 8, bottom margin 4 gives 212.
        return view.bottom + lp.decorInsets.bottom + lp.bottomMargin
    }

    // Posts a delayed runnable for the menu that follows the given one
    override fun scheduleDelayedShow(menu1: menus.MenuModel?, item: menus.MenuEntry?) {
        val delayDelegate = delegate as menus.CascadingMenuPopup
        val handler = delayDelegate.handler
        // A null token clears every pending runnable, so at most one delayed show is outstanding
        // after this call.
        handler.removeCallbacksAndMessages(null)
        val panelDisplays = delayDelegate.showingMenus
        var currentIndex = -1
        for (i in panelDisplays.indices) {
            if (menu1 === (panelDisplays[i] as menus.CascadingMenuInfo).menu) {
                currentIndex = i
                break
            }
        }
        // If the menu is not among those showing, nothing new is posted, though pending runnables
        // were already cleared.
        if (currentIndex == -1) return
        val nextIndex = currentIndex + 1
        // For the last showing menu there is no following one, so null is passed.
        val nextDisplay =
            if (nextIndex < panelDisplays.size) panelDisplays[nextIndex] as menus.CascadingMenuInfo else null
        val delayedCallback = runnables.DelayedRunnable(this, nextDisplay, item, menu1, 1)
        // The menu is the token, which lets cancelDelayed remove this runnable; it runs 200 ms
        // later on the uptime clock.
        handler.postAtTime(delayedCallback, menu1, SystemClock.uptimeMillis() + 200L)
    }

    override fun cancelDelayed(menu1: menus.MenuModel?, item: MenuItem?) {
        val delayDelegate = delegate as menus.CascadingMenuPopup
        val handler = delayDelegate.handler
        // Removes only runnables posted with this menu as token, leaving those of other menus
        // pending.
        handler.removeCallbacksAndMessages(menu1)
    }

    // Unless the overflow menu is showing, hands the menu to the registered providers
    override fun notifyMenuChanged(menu1: menus.MenuModel?) {
        val toolbar = delegate as Toolbar
        val menuView = toolbar.menuView
        val presenter = menuView.presenter
        // A missing presenter counts as the overflow not showing.
        if (presenter == null || !presenter.isOverflowShowing()) {
            val listeners = toolbar.menuHostHelper.menuProviders
            for (listener in listeners) {
                // Every registered provider must be a MenuItemProvider, or the cast throws.
                listener as menuhost.MenuItemProvider
                listener.onPrepareMenu(menu1)
            }
        }
    }

    override fun onMenuItemSelected(menu1: menus.MenuModel?, menuItem: MenuItem?): Boolean {
        delegate as Toolbar
        // The item is never consumed here.
        return false
    }

    // Handles a message sent on the accessibility channel
    override fun handleAccessibilityMessage(data: Any?, message: reply.Reply) {
        val accessDelegate = delegate as AccessibilityMessageChannel
        val handler = accessDelegate.handler as io.flutter.view.AccessibilityMessageHandler?
        if (handler == null) {
            message.send(null)
            return
        }
        val dataMap = data as HashMap<*, *>
        // The type must be a String; an unknown type matches no branch and still gets the null
        // reply below.
        val messageType = dataMap["type"] as String
        val messageData = dataMap["data"] as HashMap<*, *>?
        when (messageType) {
            "tooltip" -> {
                // Tooltip and announce messages need a data map; a missing one throws here.
                val content = messageData!!["message"] as String?
                if (content != null) {
                    val bridge = handler.bridge
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    } else {
                        // Below API P the tooltip is sent as a window-state-changed event carrying
                        // the text.
                        val evt = bridge.obtainAccessibilityEvent(0, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                        evt.text.add(content)
                        bridge.sendAccessibilityEvent(evt)
                    }
                }
            }
            "announce" -> {
                val content = messageData!!["message"] as String?
                if (content != null) {
                    // On API 36 and above a warning is logged, but the announcement still happens.
                    if (Build.VERSION.SDK_INT >= 36) {
                        Log.w(
                            "AccessibilityBridge",
                            "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)"
                        )
                    }
                    handler.bridge.rootAccessibilityView.announceForAccessibility(content)
                }
            }
            "tap" -> {
                // Tap, focus and long-press read the node id from the top-level map, not from the
                // data map, and do nothing if it is absent.
                val nodeId = dataMap["nodeId"] as Int?
                if (nodeId != null) {
                    handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_CLICKED)
                }
            }
            "focus" -> {
                val nodeId = dataMap["nodeId"] as Int?
                if (nodeId != null) {
                    handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            "longPress" -> {
                val nodeId = dataMap["nodeId"] as Int?
                if (nodeId != null) {
                    handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED)
                }
            }
        }
        // Every path that does not throw ends with exactly one null reply.
        message.send(null)
    }

    // Height minus the bottom padding
    override fun getAvailableSpace(): Int {
        val scrollDelegate = delegate as ItemLayoutManager
        // Example: height 1000 and bottom padding 50 give 950.
        return scrollDelegate.height - scrollDelegate.paddingBottom
    }

    override fun getScrollRange(): Int {
        return (delegate as ItemLayoutManager).paddingTop
    }

    override fun getChildAt(index: Int): View? {
        return (delegate as ItemLayoutManager).getChildAt(index)
    }

    // Decodes the buffer into a bitmap, or returns null when decoding fails
    fun decodeBitmap(source: ByteBuffer, options: imagedecoder.DecodeRequest?): Bitmap? {
        // The source reads from the given buffer.
        val imgSource = ImageDecoder.createSource(source)
        try {
            return ImageDecoder.decodeBitmap(imgSource, imagedecoder.HeaderListener(this))
        } catch (e: IOException) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e)
            return null
        }
    }

    // Opens a read channel on the delegate file
    @Throws(FileNotFoundException::class)
    override fun openFileChannel(): FileChannel {
        // Throws FileNotFoundException if the file cannot be opened; closing the returned channel
        // also closes this stream, so the caller owns it.
        val stream = FileInputStream(delegate as File)
        return stream.channel
    }

    // Completes the task held by the wrapped adapter
    fun flushPending() {
        // Works only when the delegate is another adapter holding a TaskImpl, the shape the int
        // constructor builds for an unlisted kind.
        val unwrapped = (delegate as BridgeAdapter).delegate as tasks.TaskImpl
        unwrapped.setResult(null)
    }

    // Reads the current state, mapping the null sentinel to null
    fun getState(): datastore.StoreState? {
        val unwrappedState = delegate as flow.StateCell
        // The cell stores this sentinel in place of null, so it is mapped back before returning.
        val sentinel = flowinternal.FlowSymbols.NULL_VALUE
        var value: Any? = flow.StateCell.STATE.get(unwrappedState)
        if (value === sentinel) value = null
        return value as datastore.StoreState?
    }

    // Merges the new state into the current one and retries until the compare-and-set succeeds
    fun setState(newState: datastore.StoreState) {
        val stateDelegate = delegate as flow.StateCell
        // Each attempt re-reads the cell, so a write that lands in between is merged rather than
        // overwritten.
        while (true) {
            val sentinel = flowinternal.FlowSymbols.NULL_VALUE
            var currentValue: Any? = flow.StateCell.STATE.get(stateDelegate)
            if (currentValue === sentinel) currentValue = null
            // Read-error and uninitialized states are always replaced, a final state is never
            // replaced, and any unlisted state throws.
            val merged = when (val current = currentValue as datastore.StoreState?) {
                is datastore.ReadErrorState -> newState
                datastore.UninitializedState.INSTANCE -> newState
                is datastore.DataState -> {
                    // Example: current version 3, new version 5 takes the new state; new version 3
                    // keeps the current one, so equal versions do not replace.
                    if (newState.version > current.version) newState else current
                }
                is datastore.FinalState -> current
                else -> throw errors.UnexpectedStateException()
            }
            // Null is turned back into the sentinel so compareAndSet compares against the value
            // actually stored.
            val expected = currentValue ?: sentinel
            // Fails if another writer changed the cell since the read, and the loop retries with
            // the fresh value.
            if (stateDelegate.compareAndSet(expected, merged)) break
        }
    }

    // Wraps the transform and forwards it to the delegate store
    override fun collectFrom(collector: functions.TwoArgFunction?, cont: coroutines.ContinuationHandle?): Any? {
        val sideEffectFlow = delegate as datastore.Store
        // The delegate's result is returned unchanged.
        val safeCollector = transform.ForwardingTransform(collector, null, 0)
        return sideEffectFlow.collectFrom(safeCollector, cont)
    }

    override fun onItemSelected(position: Int) {
    }

    override fun onSelectionChanged(itemCount: Int) {
    }

    // Builds the platform content info and wraps it
    override fun build(): contentinfo.ContentPayload {
        // Each call builds a new ContentInfo from the builder's current settings.
        val inner = delegate as ContentInfo.Builder
        val builtArg = support.ValueHolder(inner.build())
        return contentinfo.ContentPayload(builtArg)
    }

    /**
     * Setters change only the builder, so they affect later build calls, not payloads already
     * built.
     */
    override fun setLinkUri(uri: Uri?) {
        (delegate as ContentInfo.Builder).setLinkUri(uri)
    }

    override fun setFlags(flags: Int) {
        (delegate as ContentInfo.Builder).setFlags(flags)
    }

    override fun setExtras(extras: Bundle?) {
        (delegate as ContentInfo.Builder).setExtras(extras)
    }

    // Creates the database helper for the transport events database
    override fun get(): Any {
        // The context is fetched from the provider on each call, and each call creates a new
        // helper; nothing is cached here.
        val contextProvider = delegate as provider.ValueProvider
        val context = contextProvider.get() as Context
        return persistence.EventDatabaseHelper(context, 4, "com.google.android.datatransport.events")
    }

    override fun getData(): flow.DataFlow {
        val store = delegate as datastore.Store
        return store.getData()
    }

    /**
     * Leaves the delegate null, so every forwarding method fails until it is assigned.
     */
    constructor()

    // Creates the delegate that matches the given kind
    constructor(kind: Int) {
        // Kind 18 starts the cell uninitialized, so the first setState always replaces it; kind 22
        // keeps insertion order; any unlisted kind nests an adapter of kind 4.
        delegate = when (kind) {
            4 -> tasks.TaskImpl()
            18 -> flow.StateCell(datastore.UninitializedState.INSTANCE)
            22 -> LinkedHashSet<Any?>()
            else -> BridgeAdapter(4)
        }
    }

    constructor(secondaryDelegate: Any?) {
        // Any object, including null, is accepted unchecked; mismatches surface only when a method
        // casts it.
        delegate = secondaryDelegate
    }

    constructor(data: ClipData, flags: Int) {
        // The platform builder takes this int as the content source, with flags set separately
        // through setFlags, and it needs API 31.
        delegate = ContentInfo.Builder(data, flags)
    }
}
