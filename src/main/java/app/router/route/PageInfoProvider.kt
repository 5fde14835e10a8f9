/*
 * Supplies the PageInfo that Route stores as the opening page's info.
 */
package app.router.route

import cn.shiqu.android.toolkit.router.PageInfo

interface PageInfoProvider {
    fun getPageInfo(): PageInfo?
}
