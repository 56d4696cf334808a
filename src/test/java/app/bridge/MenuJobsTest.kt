/*
 * Tests BridgeAdapter's menu roles under Robolectric: as a presenter callback for closing and
 * selecting, as a hover listener over a CascadingMenuPopup, as a toolbar menu callback, and as the
 * bounds of a laid-out list. Hover jobs go to the popup's main-thread handler, and Robolectric's
 * paused looper runs them only when idleFor moves its clock.
 */
package app.bridge

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import menus.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {
    private val root = MenuModel()
    private val told = ArrayList<Any?>()
    private val presenter = widget.MenuPresenter()
    private val callback = object : PresenterCallback {
        override fun onCloseMenu(menu: MenuModel?, allMenusAreClosing: Boolean) {
            // Records the menu and whether root was already closed at the moment the callback ran.
            told.addAll(listOf(menu, root.isClosed))
        }

        override fun dispatchMenuSelected(menu: MenuModel?) = told.add(menu)
    }

    @Test
    fun closingASubmenuClosesItsTreeFirst() {
        // This submenu sits two levels below root, so reaching the root means climbing twice.
        val sub = SubMenuModel(SubMenuModel(root, MenuEntry()), MenuEntry())
        presenter.callback = callback
        BridgeAdapter(presenter).onCloseMenu(sub, true)
        // The true shows that root was closed before the callback heard of sub.
        assertEquals(listOf(sub, true), told)
    }

    @Test
    fun menuSelectionGoesToTheCallbackForOtherSubmenus() {
        val adapter = BridgeAdapter(presenter)
        val sub = SubMenuModel(root, MenuEntry())
        presenter.menu = root
        // No callback is set yet, so the answer is false.
        assertFalse(adapter.dispatchMenuSelected(sub))
        presenter.callback = callback
        // The presenter's own menu is not passed on, which gives false.
        assertFalse(adapter.dispatchMenuSelected(root))
        // A submenu without an item makes the dispatch throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { adapter.dispatchMenuSelected(SubMenuModel(root, null)) }
        assertTrue(adapter.dispatchMenuSelected(sub))
        // Only sub reached the callback, whose add returned true.
        assertEquals(listOf(sub), told)
    }

    private val popup = CascadingMenuPopup()
    private val first = CascadingMenuInfo(MenuModel())
    private val follower = CascadingMenuInfo(MenuModel())
    private val subMenu = MenuModel()
    private val adapter = BridgeAdapter(popup)

    private fun hoverFirst() {
        popup.showingMenus.addAll(listOf(first, follower))
        // With both menus showing, hovering the entry in first queues the swap on popup.handler.
        adapter.scheduleDelayedShow(first.menu, MenuEntry(subMenu))
    }

    /**
     * Advances the paused main looper's clock, running every job that falls due.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun hoverShowsTheSubmenuAfter200Milliseconds() {
        hoverFirst()
        idle(199)
        assertFalse(follower.menu.isClosed)
        idle(1)
        // At 199 ms nothing has run; one more millisecond runs the swap, which closes follower and
        // shows subMenu after first.
        assertTrue(follower.menu.isClosed)
        assertEquals(listOf(first.menu, subMenu), popup.showingMenus.map { it.menu })
    }

    @Test
    fun hoverOnAMenuNotShowingDropsWhatWasQueued() {
        hoverFirst()
        // Hovering a menu that is not showing drops the queued swap, so after 200 ms the list is
        // unchanged.
        adapter.scheduleDelayedShow(MenuModel(), MenuEntry(subMenu))
        idle(200)
        assertEquals(listOf(first, follower), popup.showingMenus)
    }

    @Test
    fun cancelRemovesOnlyThatMenusCallback() {
        hoverFirst()
        // A job tokened with follower.menu shows that cancelling the job for first.menu leaves
        // jobs with other tokens alone.
        popup.handler.postAtTime({ told.add("other") }, follower.menu, SystemClock.uptimeMillis() + 200)
        adapter.cancelDelayed(first.menu, null)
        idle(200)
        assertEquals(listOf(first, follower), popup.showingMenus)
        assertEquals(listOf("other"), told)
    }

    @Test
    fun menuChangesReachEveryProviderUnlessTheOverflowShows() {
        val toolbar = Toolbar()
        repeat(2) {
            toolbar.menuHostHelper.menuProviders.add(object : menuhost.MenuItemProvider {
                override fun onPrepareMenu(menu: MenuModel?) {
                    told.add(menu)
                }
            })
        }
        BridgeAdapter(toolbar).notifyMenuChanged(root)
        toolbar.menuView.presenter = Toolbar.Presenter().apply { overflowShowing = true }
        BridgeAdapter(toolbar).notifyMenuChanged(root)
        // root is told twice, once per provider, and only from the first call; with the overflow
        // showing, the second call reaches neither provider.
        assertEquals(listOf(root, root), told)
    }

    @Test
    fun boundsOfALaidOutList() {
        val list = FrameLayout(RuntimeEnvironment.getApplication())
        val child = View(list.context).also(list::addView)
        list.setPadding(0, 92, 0, 20)
        list.layout(0, 0, 300, 500)
        child.layout(0, 100, 300, 200)
        child.layoutParams = ItemLayoutParams(300, 100).apply {
            setMargins(0, 8, 0, 6)
            decorInsets.set(0, 4, 0, 2)
        }
        val bounds = BridgeAdapter(list)
        val figures = listOf(bounds.getOffsetTop(child), bounds.getOffsetBottom(child), bounds.getAvailableSpace())
        // The offsets are the child's edges less margin and inset: 100 - 8 - 4 = 88, and 200 + 6 +
        // 2 = 208.
        assertEquals(listOf(88, 208, 480), figures)
        assertEquals(92, bounds.getScrollRange())
        assertSame(child, bounds.getChildAt(0))
    }
}
