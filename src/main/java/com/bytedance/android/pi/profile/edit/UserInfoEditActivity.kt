package com.bytedance.android.pi.profile.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import app.profile.binding.UserInfoEditBinding
import app.profile.edit.ActivityGenderListener
import app.profile.edit.BirthdayPickerListener
import app.profile.edit.CreateHeadIconContract
import app.profile.edit.GenderSelectionDialog
import app.profile.edit.NicknameTextWatcher
import app.profile.edit.SignatureTextWatcher
import app.profile.edit.UserInfoEditPresenter
import app.profile.edit.UserInfoEditResultListener
import app.profile.edit.saveChangedProfile
import app.profile.impl.UserInfoManager
import app.profile.impl.UserInfoManager2
import app.profile.ui.BirthdayDialogFragment
import app.ui.base.BaseActivity
import app.ui.room.ToastUtils
import com.bumptech.glide.Glide
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import kotlinx.coroutines.launch

/**
 * Edits the signed-in user's nickname, gender, birthday and signature. Gender is saved at once
 * when picked; the other fields are sent together by Done, and only those that changed.
 */
class UserInfoEditActivity : BaseActivity() {
    companion object {
        private const val GENDER_MALE = 10
        private const val GENDER_FEMALE = 11
        private const val SIGNATURE_LIMIT = 50
        private val BIRTHDAY_DIGITS = Regex("(\\d+)\\D+(\\d+)\\D+(\\d+)")

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, UserInfoEditActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    lateinit var binding: UserInfoEditBinding

    lateinit var presenter: UserInfoEditPresenter

    /** The profile as it was when the screen opened; Done sends only what differs from it. */
    private var original: UserInfo = UserInfo.DEFAULT

    private var gender = 0

    private lateinit var createHeadIcon: ActivityResultLauncher<Unit>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UserInfoEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = UserInfoEditPresenter(this, binding)
        createHeadIcon = registerForActivityResult(CreateHeadIconContract(), UserInfoEditResultListener(this))

        original = UserInfoManager.getCachedUserInfo()
        gender = original.gender
        // A nickname or signature still under review is what the user last typed.
        binding.inputField.setText(original.auditingNickname.ifEmpty { original.nickname })
        binding.secondInput.setText(shownSignature())
        showBirthday(original.birthday)
        showGender(gender)
        loadAvatar(original)

        binding.inputField.addTextChangedListener(NicknameTextWatcher(this))
        binding.secondInput.addTextChangedListener(SignatureTextWatcher(this))
        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.avatarImage.setOnClickListener { createHeadIcon.launch(Unit) }
        binding.genderText.setOnClickListener {
            val dialog = GenderSelectionDialog()
            dialog.listener = ActivityGenderListener(this)
            dialog.selectedGender = gender
            dialog.show(supportFragmentManager, "gender")
        }
        binding.titleText.setOnClickListener {
            val date = parseBirthday(birthdayValue())
            BirthdayDialogFragment.show(BirthdayPickerListener(this), date?.get(0) ?: -1, date?.get(1) ?: -1,
                date?.get(2) ?: -1, supportFragmentManager, "birthday")
        }
        binding.btnDone.setOnClickListener { save() }
        updateSaveState()
    }

    override fun onBackPressed() {
        // A new head icon is already saved, so the caller hears of it even without Done.
        setResult(if (presenter.hasChanged) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    /** Saves the picked gender on its own and shows it once the server took it. */
    fun updateGender(gender: Int) {
        if (gender == this.gender) return
        lifecycleScope.launch {
            val response = UserInfoManager.setGender(gender)
            if (response?.baseResp?.code == 0) {
                this@UserInfoEditActivity.gender = gender
                showGender(gender)
                presenter.hasChanged = true
            } else {
                ToastUtils.showResource(this@UserInfoEditActivity, R.string.profile_edit_user_info_msg_change_gender_failed)
            }
        }
    }

    /** Done is enabled when a field differs from the opened profile and the signature fits. */
    fun updateSaveState() {
        val signature = binding.secondInput.text?.toString().orEmpty()
        binding.btnDone.isEnabled = signature.length <= SIGNATURE_LIMIT &&
            binding.inputField.text?.toString().orEmpty().trim().isNotEmpty() && changedFields().length() > 0
    }

    private fun changedFields(): org.json.JSONObject {
        val json = org.json.JSONObject()
        val nickname = binding.inputField.text?.toString().orEmpty().trim()
        if (nickname != original.auditingNickname.ifEmpty { original.nickname }) {
            json.put("name", nickname)
        }
        val birthday = birthdayValue()
        if (birthday != original.birthday) {
            json.put("birthday", birthday)
        }
        val signature = binding.secondInput.text?.toString().orEmpty()
        if (signature != shownSignature()) {
            json.put("description", signature)
        }
        return json
    }

    private fun save() {
        val changed = changedFields()
        if (changed.length() == 0) {
            finish()
            return
        }
        val editor = UserInfoManager2()
        for (key in changed.keys()) {
            editor.json.put(key, changed.get(key))
        }
        lifecycleScope.launch { presenter.saveChangedProfile(editor) }
    }

    /** A signature still under review is the one the user last saved. */
    private fun shownSignature(): String =
        original.auditingSignature?.takeIf { it.isNotEmpty() } ?: original.signature

    /** The birthday row's text as the server keeps it ("2000/3/7"), or "" for none. */
    private fun birthdayValue(): String {
        val date = parseBirthday(binding.titleText.text?.toString().orEmpty()) ?: return ""
        return "${date[0]}/${date[1]}/${date[2]}"
    }

    private fun parseBirthday(text: String): List<Int>? {
        val match = BIRTHDAY_DIGITS.find(text) ?: return null
        return match.groupValues.drop(1).map { it.toInt() }
    }

    private fun showBirthday(birthday: String) {
        val date = parseBirthday(birthday)
        binding.titleText.text = if (date == null) {
            getString(R.string.profile_create_name_switch_no_birthday)
        } else {
            getString(R.string.profile_edit_user_info_format_birthday, date[0], date[1], date[2])
        }
    }

    private fun showGender(gender: Int) {
        binding.genderText.text = when (gender) {
            GENDER_MALE -> getString(R.string.profile_edit_user_info_label_male)
            GENDER_FEMALE -> getString(R.string.profile_edit_user_info_label_female)
            else -> ""
        }
    }

    private fun loadAvatar(info: UserInfo) {
        val url = info.auditingHeadIcon.ifEmpty { info.headIcon }
        if (url.isNotEmpty()) {
            Glide.with(this).load(url).into(binding.avatarImage)
        }
    }
}
