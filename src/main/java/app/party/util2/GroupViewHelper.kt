/*
 * Toggles group views: with data it shows the group name and the choose-group icon and hides the
 * no-group text, and without data it does the reverse.
 */
package app.party.util2

import android.view.View
import android.widget.ImageView
import android.widget.TextView

fun updateGroupViews(
    tvGroupName: TextView,
    tvNoGroup: TextView,
    ivGoChooseGroup: ImageView,
    hasData: Boolean,
    groupName: String
) {
    if (hasData) {
        // groupName is applied only when hasData is true; otherwise the hidden view keeps its
        // previous text.
        tvGroupName.setText(groupName)
        for (view in arrayOf(tvGroupName, ivGoChooseGroup)) view.visibility = View.VISIBLE
        for (view in arrayOf(tvNoGroup)) view.visibility = View.GONE
    } else {
        for (view in arrayOf(tvNoGroup)) view.visibility = View.VISIBLE
        for (view in arrayOf(tvGroupName, ivGoChooseGroup)) view.visibility = View.GONE
    }
}
