package app.ui.base

import cn.shiqu.android.toolkit.router.PageInfo
import com.bytedance.android.pi.party.bean.PageInfoBean
import org.json.JSONObject

/**
 * Holds the page info of the most recently resumed page (BaseActivity.onResume sets it) and turns
 * it into the common page fields of a tracking event.
 */
object PageInfoHolder {

    @JvmStatic
    var pageInfo: PageInfo? = null

    /** Same as [pageInfo], under the name the web route handler uses. */
    @JvmStatic
    var info: PageInfo?
        get() = pageInfo
        set(value) {
            pageInfo = value
        }

    /**
     * The "pi_from_page" / "pi_from_position" pair last handed over by a page (null when none);
     * a web page opened next takes its page name and position from it.
     */
    @JvmStatic
    var bean: PageInfoBean? = null

    /**
     * A new event JSON with "pi_current_page" (the current page, "" when none is known). With
     * withFromPage it also carries "pi_from_page" and "pi_from_position", the page this one was
     * opened from and where on it.
     */
    @JvmStatic
    fun createEventJson(withFromPage: Boolean): JSONObject {
        val json = JSONObject()
        val info = pageInfo
        json.put("pi_current_page", info?.pageName ?: "")
        if (withFromPage) {
            json.put("pi_from_page", info?.fromInfo?.pageName ?: "")
            json.put("pi_from_position", info?.fromPosition ?: "")
        }
        return json
    }

    /** Same as [createEventJson]. */
    @JvmStatic
    fun getEventsArgument(withFromPage: Boolean): JSONObject = createEventJson(withFromPage)

    /** Same as [createEventJson]. */
    @JvmStatic
    fun toJson(withFromPage: Boolean): JSONObject = createEventJson(withFromPage)

    /** Same as [createEventJson]. */
    @JvmStatic
    fun buildPageInfo(withFromPage: Boolean): JSONObject = createEventJson(withFromPage)

    /**
     * Name of the first page of the chain that led to [pageInfo] (its outermost ancestor), or its
     * own name when it has no ancestor; "" without page info.
     */
    @JvmStatic
    fun getFirstEntrance(pageInfo: PageInfo?): String {
        var root = pageInfo ?: return ""
        while (root.fromInfo != null) {
            root = root.fromInfo
        }
        return root.pageName ?: ""
    }

    /**
     * Name of the page [pageInfo] was opened from, or its own name when it has none; "" without
     * page info.
     */
    @JvmStatic
    fun getEntrance(pageInfo: PageInfo?): String {
        val info = pageInfo ?: return ""
        return info.fromInfo?.pageName ?: info.pageName ?: ""
    }
}
