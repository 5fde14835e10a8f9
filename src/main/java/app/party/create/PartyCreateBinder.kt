/*
 * Turns an inflated party-creation layout into a FragmentPartyCreateBinding by resolving 57 child
 * views by resource id, plus the root view itself. The declared type of each lookup decides which
 * widget class findViewById returns. The elvis throw turns an absent id into a
 * NullPointerException that names the missing resource. The root must itself be a LinearLayout.
 * The resolved views go positionally, in a fixed order, to the binding's constructor, so the
 * lookups and the argument list must change together.
 */
package app.party.create

import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.widget.NestedScrollView
import com.bytedance.android.pi.R
import com.google.android.material.switchmaterial.SwitchMaterial
import ui.binding.FragmentPartyCreateBinding

/**
 * Stateless singleton that implements the function type (View) -> FragmentPartyCreateBinding. It
 * can be passed wherever such a factory is expected, or called directly as
 * PartyCreateBinder(view). Every call repeats all the lookups and constructs a new binding.
 */
object PartyCreateBinder : (View) -> FragmentPartyCreateBinding {
  /**
   * Precondition: view is the root of the inflated layout, not a child, because it is cast to
   * LinearLayout and every id is searched from it. The call fails fast on the first absent id in
   * the sequence below, so later lookups never run and no partly filled binding is returned.
   */
  override operator fun invoke(view: View): FragmentPartyCreateBinding {
    // These are declared without initializers so each can be assigned exactly once below. Kotlin's
    // definite-assignment check guarantees every val is set before the constructor call. The
    // declared type also fixes the T that findViewById infers at its assignment, for example
    // DatePicker for datepickerGroupChatCreation.
    val barDividerCalendar: View
    val barDividerChooseGroup: View
    val barDividerRelevanceResource: View
    val datepickerGroupChatCreation: DatePicker
    val editDescription: EditText
    val editLink: EditText
    val editMovie: EditText
    val fragmentPartyCreate: FrameLayout
    // Twelve ImageView slots follow, and because they share one type the compiler cannot catch two
    // of them being swapped in the constructor call at the end.
    val imageBack: ImageView
    val imageCalendar: ImageView
    val imageCalendarFold: ImageView
    val imageDescription: ImageView
    val imageGoChangeResource: ImageView
    val imageGoChooseGroup: ImageView
    val imageGroupSelect: ImageView
    val imageLink: ImageView
    val imageMovie: ImageView
    val imageMovieBig: ImageView
    val imageRecommend: ImageView
    val imageRelevanceResource: ImageView
    val linearlayoutRoot: LinearLayout
    val linearlayoutPartyName: LinearLayout
    val linearlayoutSourceType: LinearLayout
    val linearlayoutTimePick: LinearLayout
    val relativelayoutAddResource: RelativeLayout
    val relativelayoutAllDayParty: RelativeLayout
    val relativelayoutCalendar: RelativeLayout
    val relativelayoutChooseGroup: RelativeLayout
    val relativelayoutDescription: RelativeLayout
    val relativelayoutLink: RelativeLayout
    val relativelayoutPartyHead: RelativeLayout
    val relativelayoutRecommend: RelativeLayout
    val relativelayoutRelevanceResource: RelativeLayout
    val relativelayoutSource: RelativeLayout
    val relativelayoutSourceHead: RelativeLayout
    val smallAllDay: SwitchMaterial
    val smallRecommend: SwitchMaterial
    // Typed as NestedScrollView, so the widget under srl_party_create must be that class or a
    // subclass. A widget of another class passes the null check but fails with ClassCastException
    // at assignment, not with the NullPointerException used for absent ids.
    val swipeList: NestedScrollView
    val toolbar: RelativeLayout
    val timepickerEndTime: TimePicker
    val timepickerStartTime: TimePicker
    // Fifteen TextView slots follow, the largest group of one type and so the easiest place for an
    // argument swap that still compiles.
    val textCalenderDate: TextView
    val textCalenderTime: TextView
    val textChangeCover: TextView
    val textChangeResource: TextView
    val textChangeResourceSecond: TextView
    val textGroupName: TextView
    val textGroupSelect: TextView
    val textHotMovie: TextView
    val textNoGroup: TextView
    val textRecommend: TextView
    val textRecommendDescription: TextView
    val textRelevanceResource: TextView
    val textResourceName: TextView
    val textSourceType: TextView
    val textUploadCover: TextView
    val viewDivider: View
    val viewEtUnderline: View

    // This is the pattern for every lookup below. findViewById returns null when no view with the
    // id exists under view, and the elvis branch then throws with the full resource name from
    // getResourceName, for example "<package>:id/divider_calendar". The name is resolved only on
    // failure, so the success path costs one tree search per id.
    barDividerCalendar = view.findViewById(R.id.divider_calendar) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.divider_calendar)}")

    barDividerChooseGroup = view.findViewById(R.id.divider_choose_group) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.divider_choose_group)}")

    barDividerRelevanceResource = view.findViewById(R.id.divider_relevance_resource) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.divider_relevance_resource)}")

    // When two ids are missing, the exception names whichever comes first in this sequence. A
    // missing dp_group_chat_creation is reported only if the three divider ids above all resolved.
    datepickerGroupChatCreation = view.findViewById(R.id.dp_group_chat_creation) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.dp_group_chat_creation)}")

    editDescription = view.findViewById(R.id.et_description) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.et_description)}")

    editLink = view.findViewById(R.id.et_link) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.et_link)}")

    editMovie = view.findViewById(R.id.et_movie) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.et_movie)}")

    fragmentPartyCreate = view.findViewById(R.id.fl_party_create) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.fl_party_create)}")

    imageBack = view.findViewById(R.id.iv_back) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_back)}")

    imageCalendar = view.findViewById(R.id.iv_calendar) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_calendar)}")

    imageCalendarFold = view.findViewById(R.id.iv_calendar_fold) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_calendar_fold)}")

    imageDescription = view.findViewById(R.id.iv_description) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_description)}")

    imageGoChangeResource = view.findViewById(R.id.iv_go_change_resource) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_go_change_resource)}")

    imageGoChooseGroup = view.findViewById(R.id.iv_go_choose_group) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_go_choose_group)}")

    imageGroupSelect = view.findViewById(R.id.iv_group_select) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_group_select)}")

    imageLink = view.findViewById(R.id.iv_link) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_link)}")

    imageMovie = view.findViewById(R.id.iv_movie) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_movie)}")

    imageMovieBig = view.findViewById(R.id.iv_movie_big) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_movie_big)}")

    imageRecommend = view.findViewById(R.id.iv_recommend) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_recommend)}")

    imageRelevanceResource = view.findViewById(R.id.iv_relevance_resource) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_relevance_resource)}")

    // The root is cast rather than looked up, so a root of another class throws ClassCastException
    // instead of NullPointerException. This runs after twenty lookups. A layout that both lacks
    // iv_back and has a non-LinearLayout root therefore reports the missing id, not the root type.
    linearlayoutRoot = view as LinearLayout

    // Lookups resume here; the remaining 37 ids follow the same null-check-and-throw rule as the
    // first twenty.
    linearlayoutPartyName = view.findViewById(R.id.ll_party_name) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.ll_party_name)}")

    linearlayoutSourceType = view.findViewById(R.id.ll_source_type) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.ll_source_type)}")

    linearlayoutTimePick = view.findViewById(R.id.ll_time_pick) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.ll_time_pick)}")

    relativelayoutAddResource = view.findViewById(R.id.rl_add_resource) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.rl_add_resource)}")

    relativelayoutAllDayParty = view.findViewById(R.id.rl_all_day_party) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.rl_all_day_party)}")

    relativelayoutCalendar = view.findViewById(R.id.rl_calendar) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.rl_calendar)}")

    relativelayoutChooseGroup = view.findViewById(R.id.rl_choose_group) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.rl_choose_group)}")

    relativelayoutDescription = view.findViewById(R.id.rl_description) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.rl_description)}")

    relativelayoutLink = view.findViewById(R.id.rl_link) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.rl_link)}")

    relativelayoutPartyHead = view.findViewById(R.id.rl_party_head) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.rl_party_head)}")

    relativelayoutRecommend = view.findViewById(R.id.rl_recommend) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.rl_recommend)}")

    relativelayoutRelevanceResource = view.findViewById(R.id.rl_relevance_resource) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.rl_relevance_resource)}")

    relativelayoutSource = view.findViewById(R.id.rl_source) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.rl_source)}")

    relativelayoutSourceHead = view.findViewById(R.id.rl_source_head) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.rl_source_head)}")

    // Both switches are typed SwitchMaterial, so a plain framework Switch under these ids would
    // not satisfy the declared type and would fail the cast.
    smallAllDay = view.findViewById(R.id.sm_all_day_party) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.sm_all_day_party)}")

    smallRecommend = view.findViewById(R.id.sm_recommend) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.sm_recommend)}")

    swipeList = view.findViewById(R.id.srl_party_create) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.srl_party_create)}")

    // Typed RelativeLayout, so whatever sits under R.id.toolbar must be a RelativeLayout or a
    // subclass of it.
    toolbar = view.findViewById(R.id.toolbar) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.toolbar)}")

    // The end picker is resolved before the start picker. This order only affects which missing id
    // is reported first, and the constructor call below also places timepickerEndTime ahead of
    // timepickerStartTime.
    timepickerEndTime = view.findViewById(R.id.tp_end_time) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tp_end_time)}")

    timepickerStartTime = view.findViewById(R.id.tp_start_time) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tp_start_time)}")

    textCalenderDate = view.findViewById(R.id.tv_calender_date) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_calender_date)}")

    textCalenderTime = view.findViewById(R.id.tv_calender_time) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_calender_time)}")

    textChangeCover = view.findViewById(R.id.tv_change_cover) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_change_cover)}")

    textChangeResource = view.findViewById(R.id.tv_change_resource) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_change_resource)}")

    textChangeResourceSecond = view.findViewById(R.id.tv_change_resource_second) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_change_resource_second)}")

    textGroupName = view.findViewById(R.id.tv_group_name) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_group_name)}")

    textGroupSelect = view.findViewById(R.id.tv_group_select) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_group_select)}")

    textHotMovie = view.findViewById(R.id.tv_hot_movie) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_hot_movie)}")

    textNoGroup = view.findViewById(R.id.tv_no_group) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_no_group)}")

    textRecommend = view.findViewById(R.id.tv_recommend) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_recommend)}")

    textRecommendDescription = view.findViewById(R.id.tv_recommend_description) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_recommend_description)}")

    textRelevanceResource = view.findViewById(R.id.tv_relevance_resource) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_relevance_resource)}")

    textResourceName = view.findViewById(R.id.tv_resource_name) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_resource_name)}")

    textSourceType = view.findViewById(R.id.tv_source_type) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_source_type)}")

    textUploadCover = view.findViewById(R.id.tv_upload_cover) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_upload_cover)}")

    viewDivider = view.findViewById(R.id.view_divider) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.view_divider)}")

    // Last lookup: reaching the return means all 57 ids resolved with their declared classes and
    // the root is a LinearLayout.
    viewEtUnderline = view.findViewById(R.id.view_et_underline) ?:
      throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.view_et_underline)}")

    // Arguments are positional, so position alone decides which slot each view lands in.
    // linearlayoutRoot is passed both first and 22nd, so both positions receive the same object.
    // With twelve ImageViews, fifteen TextViews and twelve RelativeLayouts, swapping two arguments
    // of the same type still compiles but wires the wrong widget, for example imageLink into the
    // slot of imageMovie. Reorder arguments only together with the constructor's parameters.
    return FragmentPartyCreateBinding(linearlayoutRoot, barDividerCalendar, barDividerChooseGroup,
        barDividerRelevanceResource, datepickerGroupChatCreation, editDescription, editLink,
        editMovie, fragmentPartyCreate, imageBack, imageCalendar, imageCalendarFold,
        imageDescription, imageGoChangeResource, imageGoChooseGroup, imageGroupSelect, imageLink,
        imageMovie, imageMovieBig, imageRecommend, imageRelevanceResource, linearlayoutRoot,
        linearlayoutPartyName, linearlayoutSourceType, linearlayoutTimePick,
        relativelayoutAddResource, relativelayoutAllDayParty, relativelayoutCalendar,
        relativelayoutChooseGroup, relativelayoutDescription, relativelayoutLink,
        relativelayoutPartyHead, relativelayoutRecommend, relativelayoutRelevanceResource,
        relativelayoutSource, relativelayoutSourceHead, smallAllDay, smallRecommend, swipeList,
        toolbar, timepickerEndTime, timepickerStartTime, textCalenderDate, textCalenderTime,
        textChangeCover, textChangeResource, textChangeResourceSecond, textGroupName,
        textGroupSelect, textHotMovie, textNoGroup, textRecommend, textRecommendDescription,
        textRelevanceResource, textResourceName, textSourceType, textUploadCover, viewDivider,
        viewEtUnderline)
  }

}
