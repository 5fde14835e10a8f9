/*
 * Implements MainPartyApi as a singleton that opens the category explore route carrying the launch
 * info, and runs the calendar refresh task on the IO pool. It also books an activity. Booking
 * first reads the party details and returns true with no request when the activity is already
 * booked. Otherwise it posts activity_id and treats response code 0 as success, then sets the
 * calendar force_refresh flag and calls the party callback.
 */
package app.main.friend

import android.content.Context
import app.calendar.ui.CalendarPreferences
import app.core.locator.PluginManager
import app.download.body.JsonRequestBody
import app.download.check.ApiClient
import app.executor.DispatcherPools
import app.hybrid.monitor.util.CommonUtils
import app.party.api.PartyApi
import app.party.create.PartyDetailService
import app.router.route.RouteOpener
import app.router.route.Router
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import org.json.JSONObject
import party.api.MainPartyApi

/**
 * This is internal, so MainPartyStartup in the same package logs under the same tag.
 */
internal const val TAG = "MainPartyApiImpl"

object MainPartyApiImpl : MainPartyApi {
    override fun launchCategoryParty(context: Context, launchPartyInfo: LaunchPartyInfo<*, *>) {
        PiLog.i(TAG, "launchCategoryParty")
        val route = Router.instance.newRoute(
            context,
            "bratedor://activity_explore_category", ""
        )
        // The receiving screen must read the launch info as a Serializable extra under the
        // launchPartyInfo key.
        route.extras.putSerializable("launchPartyInfo", launchPartyInfo)
        RouteOpener.open(null, route.navigator, route)
    }

    override fun preLoad() {
        DispatcherPools.ioPool.execute("preLoad", Runnable {
            CalendarRefreshTask.INSTANCE.run()
        })
    }

    override suspend fun bookParty(activityId: String): Boolean {
        // If the detail lookup fails or returns null, the activity counts as not booked, so a book
        // request is still sent.
        val isBooked = try {
            (PartyDetailService.getPartyDetails(activityId)?.isBooked ?: false)
        } catch (e: Exception) {
            PiLog.w(TAG, "get party detail error, $e")
            false
        }
        if (isBooked) {
            return true
        }
        return try {
            val args = JSONObject().apply {
                CommonUtils.putJsonValue(this, "activity_id", activityId)
            }
            val bookRequest = ApiClient.wrapBody(JsonRequestBody(args)).apply {
                setUrl("https://api.party-app.example/pi/api/activity/book")
            }
            // A NetworkException is logged with its code and becomes null, so the final resp?.code
            // == 0 check yields false.
            val resp = try {
                ApiClient.execute(bookRequest, BaseResp::class.java)
            } catch (e: NetworkException) {
                PiLog.e("IRequest", "IRequest.bookParty failed, code = ${e.code}", e)
                null
            }
            resp?.also {
                if (it.code == 0) {
                    CalendarPreferences.putBoolean(
                        "force_refresh",
                        true
                    )
                    PluginManager.getApi(PartyApi::class.java)?.getPartyCallback()?.onError(activityId)
                }
            }?.code == 0
        } catch (e: Exception) {
            // Other failures, such as building the body or the request, are logged and reported as
            // false rather than thrown.
            PiLog.w(TAG, "book party error, $e")
            false
        }
    }
}
