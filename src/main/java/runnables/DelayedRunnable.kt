/*
 * Runs a job chosen by kind: kind 1 swaps the cascade shown on the CascadingMenuPopup, which the
 * adapter's delegate must be, and any other kind does nothing.
 */
package runnables

import app.bridge.BridgeAdapter
import menus.CascadingMenuInfo
import menus.CascadingMenuPopup
import menus.MenuEntry
import menus.MenuModel

class DelayedRunnable(
    private val adapter: BridgeAdapter,
    private val next: CascadingMenuInfo?,
    private val item: MenuEntry?,
    private val menu: MenuModel?,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // Closes the menu that follows the hovered one, then shows the hovered item's submenu
            1 -> {
                val popup = adapter.delegate as CascadingMenuPopup
                if (next != null) {
                    next.menu.close(false)
                    popup.showingMenus.remove(next)
                }
                val subMenu = item?.subMenu
                // An item without a submenu leaves only the removal of the following menu done.
                if (subMenu != null) popup.showingMenus.add(CascadingMenuInfo(subMenu))
            }
        }
    }
}
