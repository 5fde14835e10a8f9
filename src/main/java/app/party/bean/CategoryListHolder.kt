/*
 * Serializable holder for one nullable CategoryList, empty until a caller assigns it.
 */
package app.party.bean

import com.bytedance.android.pi.party.bean.CategoryList
import java.io.Serializable

class CategoryListHolder : Serializable {
    var categoryListBean: CategoryList? = null
}
