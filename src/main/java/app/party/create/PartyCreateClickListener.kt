/*
 * Handles clicks on the party-creation screen by view id, reading and writing state held on the
 * PartyCreateFragment host. Cover picking first checks storage permission, and the calendar row
 * expands or collapses the date and time pickers. The group row loads rooms, the resource rows
 * open a route carrying a LaunchPartyInfo, and the create button validates and submits. Submission
 * runs in a fixed order: real-name check, loading indicator, start and end strings, the all-day
 * rewrite, then the start-before-end check, and only then the submit coroutine.
 */
package app.party.create

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.permission.PermissionHelper
import app.router.route.Router
import app.router.route.RouteOpener
import app.ui.room.NoSuccessiveClickListener
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import gallery.picker.ImagePickerDialog
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PartyCreateClickListener(
    val host: PartyCreateFragment,
    scope: CoroutineScope
) : NoSuccessiveClickListener(scope, 300) {

    override suspend fun onSingleClick(v: View) {
        when (v?.id) {
            R.id.tv_upload_cover, R.id.tv_change_cover -> {
                // Nothing happens when the fragment has no activity, since both the permission
                // check and the request need it.
                host.activity?.let { activity ->
                    val permissions = arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    // With both storage permissions already held, the picker opens at once in the
                    // parent fragment manager.
                    if (PermissionHelper.hasPermissions(activity, *permissions)) {
                        ImagePickerDialog.newInstance(
                            host.getString(R.string.choose_party_cover),
                            host.ImageSelectCallback()
                        ).show(host.parentFragmentManager, null)
                    } else {
                        // Otherwise the request is made under the tag "activity_create_confirm".
                        // ChooseCoverAfterPermission opens the same picker, and both StorageDenied
                        // actions show the same grant-permission dialog.
                        PermissionHelper.requestPermissions(
                            activity,
                            "activity_create_confirm",
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            ChooseCoverAfterPermission(host),
                            StorageDeniedDialogAction(activity),
                            StorageDeniedRetryAction(activity)
                        )
                    }
                }
            }
            R.id.fl_calendar -> {
                // isPlayable doubles as the expanded flag for the calendar section: each click
                // flips it, and the branch below follows the new value.
                host.isPlayable = !host.isPlayable
                host.binding.let {
                    if (!host.isPlayable) {
                        // Collapsing hides the date picker, the all-day row and the time row
                        // together, whether or not the time row was visible.
                        arrayOf(it.datePicker, it.rlAllDayParty, it.llTimePick).forEach { view ->
                            view.visibility = View.GONE
                        }
                        it.ivCalendarFold.setImageResource(R.drawable.ic_unfold_down)
                    } else {
                        // Inside PartyCreateFromRoomDialog with source 5, the dialog window is
                        // raised to 656 dp. Writing the attributes back is what makes the window
                        // apply the new height.
                        if (host.launchPartyInfo?.source == 5 && host.parentFragment is PartyCreateFromRoomDialog) {
                            val dialogFragment =
                                host.parentFragment as PartyCreateFromRoomDialog
                            val dialogLp = dialogFragment.dialog?.window?.attributes
                            dialogLp?.apply {
                                height =
                                    CommonUtils.dpToPx(
                                        CommonUtils.getAppContext(),
                                        656
                                    )
                                dialogFragment.dialog?.window!!.attributes = this
                            }
                        }

                        // The date picker is only set up the first time the calendar is expanded
                        if (!host.presenter.isUploading) {
                            // with(host) makes calendar and placeholder below resolve to the
                            // fragment's fields.
                            with(host) {
                                it.datePicker.apply {

                                    // The first child of the picker's first view group is hidden
                                    // and a 10 dp bottom margin is set. Assigning layoutParams
                                    // back is what makes the view apply the changed margin.
                                    val viewGroup = getChildAt(0) as? ViewGroup
                                    val child = viewGroup?.getChildAt(0)
                                    (layoutParams as LinearLayout.LayoutParams).bottomMargin =
                                        CommonUtils.dpToPx(CommonUtils.getAppContext(), 10)
                                    layoutParams = layoutParams as LinearLayout.LayoutParams
                                    child?.visibility = View.GONE

                                    // calendar is reset to now and then truncated, so init
                                    // receives today's year, month and day and placeholder holds
                                    // today at 00:00:00.000.
                                    calendar.timeInMillis = System.currentTimeMillis()
                                    //取出时分秒
                                    calendar[Calendar.HOUR_OF_DAY] = 0
                                    calendar[Calendar.MINUTE] = 0
                                    calendar[Calendar.SECOND] = 0
                                    calendar[Calendar.MILLISECOND] = 0
                                    // The fragment itself is passed as the listener to init, so
                                    // date changes are reported to the host.
                                    init(
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH),
                                        calendar.get(Calendar.DAY_OF_MONTH),
                                        this@PartyCreateClickListener.host
                                    )

                                    placeholder.timeInMillis = calendar.timeInMillis
                                    // minDate is today's midnight, so no earlier day can be
                                    // picked.
                                    minDate = placeholder.timeInMillis
                                }
                            }
                        }
                        // Setting this after the first expansion makes later expansions skip the
                        // setup block above.
                        host.presenter.isUploading = true
                        // The time row is shown only when the party is not all-day. The date
                        // picker and the all-day row are shown on every expansion.
                        if (!host.allDayParty) {
                            arrayOf(it.llTimePick).forEach { view ->
                                view.visibility = View.VISIBLE
                            }
                        }
                        arrayOf(it.datePicker, it.rlAllDayParty).forEach { view ->
                            view.visibility = View.VISIBLE
                        }
                        it.ivCalendarFold.setImageResource(R.drawable.ic_unfold_up)
                    }
                }
            }
            R.id.rl_choose_group -> {
                if (host.groupEnabled) {
                    // The context is taken from the group row's view.
                    val context = host.binding.rlChooseGroup.context
                    // The room load runs in the fragment's lifecycleScope, so it is cancelled when
                    // that lifecycle is destroyed. Nothing happens while groupEnabled is false.
                    host.lifecycleScope.launch {
                        MyRoomsLoader(host, true, context)()
                    }
                }
            }
            R.id.rl_relevance_resource -> {

            }
            R.id.rl_add_resource, R.id.tv_change_resource_second -> {
                // A fresh LaunchPartyInfo with source 2 and the resource title is built. When the
                // host's own info has source 5, it is nested as otherInfo.
                val launchPartyInfo = LaunchPartyInfo<Any, Any>().apply {
                    title = CommonUtils.getStringRes(R.string.relevance_diy_resource)
                    source = 2
                }
                host.launchPartyInfo?.let {
                    if (it.source == 5) {
                        launchPartyInfo.otherInfo = it
                    }
                }
                host.context?.let {
                    // The route is only built and opened when the fragment has a context.
                    // LaunchPartyInfoBundler fills the route extras before RouteOpener.open is
                    // called with a null first argument.
                    val route = Router.buildRoute(it, "bratedor://" + "activity_create_resource", "")
                        .apply {
                            LaunchPartyInfoBundler(launchPartyInfo).invoke(extras)
                        }
                    RouteOpener.open(null, route.navigator, route)
                }
            }
            R.id.iv_back -> {
                // With source 5 the back button does nothing here; any other source finishes the
                // host activity.
                if (host.source != 5) {
                    host.activity?.finish()
                }
            }
            R.id.fl_party_create -> {
                val loginService: LoginService =
                    PluginManager.getApi(LoginService::class.java) as LoginService
                // A user without real-name verification is sent to login with request code 0. The
                // click then ends before any loading indicator appears.
                if (!loginService.isRealNameVerified()) {
                    loginService.startLoginForResult(host.requireActivity(), 0)
                    return
                }
                host.startLoading(
                    host.getString(R.string.launch_party_loading),
                    false
                )
                // Both strings are built from the host's string fields as year-month-day
                // hour:minute:00, exactly as stored. The start time goes into pendingLinkText and
                // the end time into pendingDescription.
                host.pendingLinkText =
                    "${host.year}-${host.month}-${host.day} ${host.startHour}:${host.startMinute}:00"
                host.pendingDescription =
                    "${host.year}-${host.month}-${host.day} ${host.endHour}:${host.endMinute}:00"
                if (host.allDayParty) {
                    // For an all-day party the end is rewritten. calendar is set to the chosen day
                    // at the start time, with month minus 1 because Calendar months start at 0. It
                    // is then advanced one day, so the last day of a month rolls into the first of
                    // the next.
                    host.calendar.set(
                        host.year.toInt(),
                        host.month.toInt() - 1,
                        host.day.toInt(),
                        host.startHour.toInt(),
                        host.startMinute.toInt()
                    )
                    host.calendar.add(Calendar.DAY_OF_MONTH, 1)
                    val sb = StringBuilder()
                    sb.append(host.calendar.get(Calendar.YEAR)).append("-")
                    // mouth is the 1-based month, zero-padded below 10, so Calendar month 2 is
                    // written as "03". The day is appended without padding.
                    val mouth = host.calendar.get(Calendar.MONTH).plus(1)
                    if (mouth < 10) sb.append("0")
                    sb.append(mouth).append("-").append(host.calendar.get(Calendar.DAY_OF_MONTH))
                        .append(" 00:00:00")
                    host.pendingDescription = sb.toString()
                    // The rewritten end string is parsed back so its epoch seconds can be compared
                    // with now.
                    val d = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                        host.pendingDescription,
                        ParsePosition(0)
                    )
                    val time: Long = d.time / 1000
                    val currentTime: Long = System.currentTimeMillis() / 1000
                    val timeDiff = time - currentTime
                    // If the next midnight is under 86400 seconds away, the chosen day is today or
                    // earlier. In that case the start keeps the hour and minute still held in
                    // calendar, which are the original start values zero-padded, so "9" and "5"
                    // become "09" and "05". Otherwise the start becomes 00:00.
                    if (timeDiff < 86400) {
                        val hour = host.calendar.get(Calendar.HOUR_OF_DAY)
                        host.startHour = if (hour < 10) "0$hour" else "$hour"
                        val minute = host.calendar.get(Calendar.MINUTE)
                        host.startMinute = if (minute < 10) "0$minute" else "$minute"
                    } else {
                        host.startHour = "00"
                        host.startMinute = "00"
                    }

                    // pendingLinkText is rebuilt so it carries the adjusted start; its date part
                    // is still the originally chosen day.
                    host.pendingLinkText =
                        "${host.year}-${host.month}-${host.day} ${host.startHour}:${host.startMinute}:00"

                }

                // Submission only proceeds when isStartBeforeEnd passes, and HandleClickCoroutine
                // then runs in the fragment's lifecycleScope.
                if (host.isStartBeforeEnd()) {
                    host.lifecycleScope.launch {
                        HandleClickCoroutine(host)()
                    }

                } else {
                    // For an invalid range a toast is shown and the loading started above is
                    // stopped here, since no submission follows.
                    ToastUtils.showShort(
                        CommonUtils.getAppContext(),
                        host.getString(R.string.select_time_illegal)
                    )
                    host.stopLoading()
                }
            }
            else -> {
            }
        }


    }

}
