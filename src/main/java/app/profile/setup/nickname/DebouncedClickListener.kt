/*
 * Routes clicks on the step and passes a 300 ms interval to the base class. The birthday button
 * opens the date dialog, prefilled with the current birthday when one is set. The done button runs
 * the suspending submit.
 */
package app.profile.setup.nickname

import android.view.View

import androidx.lifecycle.LifecycleCoroutineScope

import app.profile.ui.BirthdayDialogFragment
import app.ui.room.NoSuccessiveClickListener

import com.bytedance.android.pi.R

class DebouncedClickListener(private val presenter: CreateNicknamePresenter,
                             coroutineScope: LifecycleCoroutineScope
): NoSuccessiveClickListener(coroutineScope, 300L) {
    override suspend fun onSingleClick(view: View) {
        when(view.id) {
            R.id.btn_birthday -> {
                // A new callback is made for each click, and it writes the picked date back to the
                // presenter.
                val listener = BirthdayPickerCallback(presenter)
                if (presenter.birthday != null) {
                    BirthdayDialogFragment.show(listener, presenter.birthday!!.year, presenter.birthday!!.month,
                        presenter.birthday!!.dayOfMonth, presenter.fragment.childFragmentManager)
                } else {
                    BirthdayDialogFragment.show(listener, fragmentManager = presenter.fragment.childFragmentManager)
                }
            }

            R.id.btn_done -> {
                presenter.submitNickName()
            }
        }
    }
}
