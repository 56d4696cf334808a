/*
 * Models menus as a tree in which a submenu points to its parent, so rootMenu climbs to the top,
 * while close only marks a menu closed. CascadingMenuPopup holds a main-thread handler and the
 * list of showing menus that DelayedRunnable edits.
 */
package menus

import android.os.Handler
import android.os.Looper
import android.view.MenuItem

interface PresenterCallback {
    fun onCloseMenu(menu: MenuModel?, allMenusAreClosing: Boolean)
    fun dispatchMenuSelected(menu: MenuModel?): Boolean
}

interface MenuCallback {
    fun onMenuItemSelected(menu: MenuModel?, item: MenuItem?): Boolean
    fun notifyMenuChanged(menu: MenuModel?)
}

open class MenuModel {
    var isClosed = false
        private set

    open fun rootMenu(): MenuModel = this

    fun close(allMenusAreClosing: Boolean) {
        isClosed = true
    }
}

class SubMenuModel(val parentMenu: MenuModel, val item: MenuEntry?) : MenuModel() {
    /**
     * Recurses, so a submenu two levels down still returns the top menu.
     */
    override fun rootMenu(): MenuModel = parentMenu.rootMenu()
}

// A menu item, holding its submenu if it has one
class MenuEntry(val subMenu: MenuModel? = null)

class CascadingMenuInfo(val menu: MenuModel)

class CascadingMenuPopup {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    val showingMenus = ArrayList<CascadingMenuInfo>()
}
