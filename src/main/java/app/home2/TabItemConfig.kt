/*
 * Carries one tab's fragment, title, and selected and unselected icon and colour values, copied
 * once from a Builder when build() runs.
 */
package app.home2

import androidx.fragment.app.Fragment

class TabItemConfig private constructor(builder: Builder){
    var text:String? = builder.text
    var selectedColor:Int = builder.selectedColor
    var unselectedColor:Int = builder.unselectedColor
    var selectedIcon:Int = builder.selectedIcon
    var fragment:Fragment = builder.fragment
    var unselectedIcon:Int = builder.unselectedIcon

    /**
     * Only the title has a chained setter; the icon and colour fields are set directly and stay 0
     * if never set.
     */
    class Builder(val fragment: Fragment) {
        var text: String? = null
        var selectedColor = 0
        var unselectedColor = 0
        var unselectedIcon = 0
        var selectedIcon = 0
        fun text(text: String): Builder {
            this.text = text
            return this
        }

        fun build(): TabItemConfig {
            return TabItemConfig(this)
        }
    }
}
