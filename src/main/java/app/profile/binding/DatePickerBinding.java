/*
 * Holds direct references to the four views of a date-picking layout, so callers can reach them
 * without repeated lookups. The constructor only stores the views it is given, and getRoot returns
 * the LinearLayout root that a dialog or parent places on screen.
 */
package app.profile.binding;

import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * DatePickerBinding - 日期选择弹窗 ViewBinding 类型。
 */
public final class DatePickerBinding implements ViewBinding {
    
    /** 根容器（LinearLayout）。 */
    public final LinearLayout rootLayout;
    /** DatePicker（日期选择器）。 */
    public final DatePicker datePicker;
    /** 标题文本。 */
    public final TextView titleView;
    /** 开关控件（Material）。 */
    public final SwitchMaterial switchView;
    
    /**
     * The arguments come in a different order from the field declarations: the title comes before
     * the picker. Each view is stored unchanged, with no null check.
     */
    public DatePickerBinding(
            LinearLayout rootLayout,
            TextView titleView,
            DatePicker datePicker,
            SwitchMaterial switchView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.datePicker = datePicker;
        this.switchView = switchView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
