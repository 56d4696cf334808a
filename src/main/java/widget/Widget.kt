/*
 * Declares callbacks for toolbar selection and menu hover, and a presenter whose callback and menu
 * are null until set.
 */
package widget

import android.view.MenuItem

interface ToolbarCallback {
    fun onItemSelected(position: Int)
    fun onSelectionChanged(itemCount: Int)
}

interface ItemHoverListener {
    fun scheduleDelayedShow(menu: menus.MenuModel?, item: menus.MenuEntry?)
    fun cancelDelayed(menu: menus.MenuModel?, item: MenuItem?)
}

class MenuPresenter {
    @JvmField
    var callback: menus.PresenterCallback? = null

    @JvmField
    var menu: menus.MenuModel? = null
}
