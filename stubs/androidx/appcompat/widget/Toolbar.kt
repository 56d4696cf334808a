// Stand-in for appcompat's Toolbar, which is not served here: only the fields BridgeAdapter reads.
package androidx.appcompat.widget

import java.util.concurrent.CopyOnWriteArrayList

/**
 * There is no Context here, while appcompat's Toolbar constructors all require one.
 */
class Toolbar {
    // The menu view
    @JvmField
    val menuView = MenuView()

    // The menu host
    @JvmField
    val menuHostHelper = MenuHost()

    class MenuView {
        @JvmField
        var presenter: Presenter? = null
    }

    class Presenter {
        @JvmField
        var overflowShowing = false

        fun isOverflowShowing() = overflowShowing
    }

    class MenuHost {
        @JvmField
        val menuProviders = CopyOnWriteArrayList<Any>()
    }
}
