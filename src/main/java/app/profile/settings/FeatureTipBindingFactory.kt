/*
 * Builds the view binding for the feature-tip dialog by inflating its layout without a parent and
 * looking up four required child views in a fixed order. They are wrapped with the root in an
 * ExpandableTextBinding. Being a (LayoutInflater) -> ExpandableTextBinding function object, it can
 * be passed wherever such a factory is taken, as FeatureTipDialog does. If any lookup returns
 * null, it throws a NullPointerException naming the first missing view's resource.
 */
package app.profile.settings

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.profile.binding.ExpandableTextBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView

internal object FeatureTipBindingFactory: (LayoutInflater) -> ExpandableTextBinding {
    override fun invoke(inflater: LayoutInflater): ExpandableTextBinding {
        val view = inflater.inflate(R.layout.profile_dialog_basic_feature_tip, null, false)
        // 记录当前查找的视图 ID，缺失时用于异常信息
        var missingId = R.id.tv_user_basic_feature_not_open
        val notOpenButton = view.findViewById<TextView>(R.id.tv_user_basic_feature_not_open)
        if (notOpenButton != null) {
            missingId = R.id.tv_user_basic_feature_open
            val openButton = view.findViewById<TextView>(R.id.tv_user_basic_feature_open)
            if (openButton != null) {
                missingId = R.id.user_basic_feature_warning_content
                val warningContent = view.findViewById<ExpandableTextView>(R.id.user_basic_feature_warning_content)
                if (warningContent != null) {
                    missingId = R.id.user_basic_feature_warning_title
                    val warningTitle = view.findViewById<TextView>(R.id.user_basic_feature_warning_title)
                    if (warningTitle != null) {
                        // The root is cast to FrameLayout, so a layout with a different root type
                        // fails here with ClassCastException.
                        return ExpandableTextBinding(view as FrameLayout, notOpenButton, openButton, warningContent, warningTitle)
                    }
                }
            }
        }
        // Reached only after a failed lookup. For example, if the open button is missing,
        // missingId already holds tv_user_basic_feature_open, so that name is reported.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
