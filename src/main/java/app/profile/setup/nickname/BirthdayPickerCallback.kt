/*
 * Stores the outcome of the birthday dialog on the presenter, either the picked date or null, and
 * shows it in the title view in a dark text color. Cancelling changes nothing.
 */
package app.profile.setup.nickname

import app.model.birthday.Birthday
import app.profile.ui.BirthdayDialogListener

import com.bytedance.android.pi.R

class BirthdayPickerCallback(
    private val presenter: CreateNicknamePresenter
) : BirthdayDialogListener {
    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        val res = presenter.fragment.resources
        val text = res.getString(R.string.profile_create_name_format_birthday,
            year, month, dayOfMonth)
        // submitNickName later turns this value into the birthday string it compares and sends.
        presenter.birthday = Birthday(year, month, dayOfMonth)
        presenter.fragment.binding.titleView.text = text
        presenter.fragment.binding.titleView.setTextColor(0xFF222222.toInt())

    }

    override fun onNoBirthdaySelected() {
        presenter.birthday = null
        presenter.fragment.binding.titleView.setText(R.string.profile_create_name_switch_no_birthday)
        presenter.fragment.binding.titleView.setTextColor(0xFF222222.toInt())
    }

    override fun onCancelled() {

    }
}
