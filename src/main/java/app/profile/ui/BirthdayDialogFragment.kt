/*
 * Shows a bottom-sheet date picker for choosing a birthday, or declaring none with a switch, and
 * reports the result to a BirthdayDialogListener. The companion show attaches the listener
 * directly to the new instance and passes an optional preset date through the arguments Bundle,
 * where -1 means no preset. onCreateView inflates the layout, limits the picker to past dates and
 * applies the preset, after which onClick and onCancel forward the user's choice. Months cross
 * this boundary 1-based, while the picker uses 0-based months.
 */
package app.profile.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.profile.binding.DatePickerBinding
import com.bytedance.android.pi.R
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BirthdayDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {

    private lateinit var binding: DatePickerBinding
    private var listener: BirthdayDialogListener? = null

    companion object {
        fun show(
            listener: BirthdayDialogListener,
            year: Int = -1,
            month: Int = -1,
            day: Int = -1,
            fragmentManager: FragmentManager,
            tag: String? = null
        ) {
            val dialog = BirthdayDialogFragment()
            // The listener is held only in this field and not in the arguments, so an instance the
            // system recreates has none; onCreate and onCreateView check for that.
            dialog.listener = listener
            val arg = Bundle()
            arg.putInt("year", year)
            arg.putInt("month", month)
            arg.putInt("day", day)
            dialog.arguments = arg
            dialog.show(fragmentManager, tag)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancelled()
    }

    override fun onClick(v: View) {
        // Without a listener the click is ignored and the sheet stays open.
        val listener = this.listener ?: return
        if (v.id == R.id.btn_birthday_ok) {
            // A checked switch overrides whatever date the picker shows.
            if (binding.switchView.isChecked) {
                listener.onNoBirthdaySelected()
            } else {
                // Picker months are 0-based, so March (2) is reported as 3.
                listener.onDateSelected(
                    binding.datePicker.year,
                    binding.datePicker.month + 1,
                    binding.datePicker.dayOfMonth
                )
            }
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.UI_BottomSheetDialog)
        // Dismisses at once when no listener is attached, and tolerates state that has already
        // been saved.
        if (listener == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (listener == null) {
            return null
        }
        val rootView = inflater.inflate(R.layout.profile_dialog_birthday_select, container, false)
        val btnBirthdayOk = rootView.findViewById<TextView>(R.id.btn_birthday_ok)
        // The button, picker and switch are looked up in that order, and the first one missing
        // ends inflation with a NullPointerException naming its resource id.
        if (btnBirthdayOk != null) {
            val datePicker = rootView.findViewById<DatePicker>(R.id.date_Picker)
            if (datePicker != null) {
                val switchNoBirthday = rootView.findViewById<SwitchMaterial>(R.id.switch_no_birthday)
                if (switchNoBirthday != null) {
                    // The layout root must be a LinearLayout, or this cast throws.
                    binding = DatePickerBinding(rootView as LinearLayout, btnBirthdayOk, datePicker, switchNoBirthday)

                    binding.titleView.setOnClickListener(this)
                    //设置DateDailog date的范围
                    val now = System.currentTimeMillis()
                    // The upper bound is the current moment, so future dates can't be picked.
                    binding.datePicker.maxDate = now
                    //最小日期为120年前
                    binding.datePicker.minDate = now - 3784320000000L
                    arguments?.let {
                        val year = it.getInt("year")
                        // The default year of -1 from show skips the preset.
                        if (year >= 0) {
                            // The stored month is 1-based, so 12 becomes the picker's 11.
                            binding.datePicker.updateDate(year, it.getInt("month") - 1, it.getInt("day"))
                        }
                    }

                    return binding.root
                }
                val resourceName = rootView.getResources().getResourceName(R.id.switch_no_birthday)
                throw NullPointerException("Missing required view with ID: ".plus(resourceName))
            }
            val resourceName2 = rootView.getResources().getResourceName(R.id.date_Picker)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName2))
        }
        val resourceName3 = rootView.getResources().getResourceName(R.id.btn_birthday_ok)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName3))
    }
}
