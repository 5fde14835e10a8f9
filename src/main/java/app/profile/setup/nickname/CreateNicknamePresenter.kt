/*
 * Holds the step's birthday and its submit logic. Submit sends only the fields that differ from
 * the cached user info. If nothing changed, it moves to the next step without a request. Otherwise
 * it moves on when the response code is zero, and on failure it shows the server's message or a
 * fallback toast.
 */
package app.profile.setup.nickname

import app.model.birthday.Birthday
import app.profile.binding.EditTextDialogBinding
import app.profile.impl.UserInfoManager
import app.profile.impl.UserInfoManager2
import app.ui.room.ToastUtils

import com.bytedance.android.pi.R

class CreateNicknamePresenter(
    val fragment: CreateNicknameFragment
) {
    private lateinit var binding: EditTextDialogBinding
    var birthday: Birthday? = null

    fun setBinding(binding: EditTextDialogBinding) {
        this.binding = binding
    }

    fun onNicknameChanged(nickname: String) {
        // Whitespace-only input counts as empty, so "  " disables the control and dims it to 60%
        // alpha.
        val enabled = nickname.trim().isNotEmpty()
        fragment.binding.subtitleView.isEnabled = enabled
        fragment.binding.subtitleView.alpha = if (enabled) 1.0f else 0.6f
    }

    suspend fun submitNickName() {
        val newNickName = binding.inputView.text.toString().trim()
        if (newNickName.isEmpty()) {
            return
        }
        var json = UserInfoManager2()
        if (newNickName != UserInfoManager.getCachedUserInfo().nickname) {
            json.json.put("name", newNickName)
        }
        // A birthday of 2000, 1, 5 becomes "2000/1/5" with no zero padding. No birthday becomes an
        // empty string, which is sent whenever the cached value differs.
        val newBirthday = if (birthday != null) "${birthday!!.year}/${birthday!!.month}/${birthday!!.dayOfMonth}" else ""
        if (newBirthday != UserInfoManager.getCachedUserInfo().birthday) {
            json.json.put("birthday", newBirthday)
        }

        if (json.json.length() == 0) {
            fragment.goNext() // 信息未做变更
            return
        }

        val basicResponse = json.fetch()

        // A null response takes the failure path.
        if (basicResponse != null && basicResponse.baseResp.code == 0) {
            fragment.editProfileEvent.reportSuccess(3)
            fragment.goNext()
        } else {
            fragment.editProfileEvent.reportFailure(3, "server-failed")
            val context = fragment.requireContext()

            if (basicResponse != null && basicResponse.baseResp.message.isNotEmpty()) {
                ToastUtils.showShort(context, basicResponse.baseResp.message)
            } else {
                ToastUtils.showResource(context, R.string.profile_edit_user_info_msg_change_profile_failed)
            }
        }
    }
}
