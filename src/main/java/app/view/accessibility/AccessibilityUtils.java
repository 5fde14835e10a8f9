package app.view.accessibility;

import android.view.View;

import com.bytedance.android.pi.R;

/** Hides views from accessibility services while something covers them, and restores them after. */
public class AccessibilityUtils {
    public static void saveAndHideFromAccessibility(View view) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.media4_saved_accessibility, view.getImportantForAccessibility());
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    public static void restoreImportance(View view) {
        if (view == null) {
            return;
        }
        Object saved = view.getTag(R.id.media4_saved_accessibility);
        if (saved instanceof Integer) {
            view.setImportantForAccessibility((Integer) saved);
            view.setTag(R.id.media4_saved_accessibility, null);
        }
    }
}
