/*
 * A provider that is handed a menu to prepare.
 */
package menuhost

interface MenuItemProvider {
    fun onPrepareMenu(menu: menus.MenuModel?)
}
