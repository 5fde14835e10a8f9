/*
 * Serializable wrapper around a single nullable CategoryList, which starts null until assigned.
 */
package app.party.bean

import com.bytedance.android.pi.party.bean.CategoryList
import java.io.Serializable

class CategoryListWrapper : Serializable {
    var categoryListBean: CategoryList? = null
}
