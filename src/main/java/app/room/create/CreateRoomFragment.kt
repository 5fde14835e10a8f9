/*
 * Builds the room-creation screen: it binds the form views by hand, fills a friend list adapter,
 * lets the user pick one of two share types and, on the create button, checks the input before
 * launching room creation. The chosen share type lives in shareType and is pushed to the host
 * through RoomCreateCallback on every switch, so the host context must implement that interface or
 * the cast throws. The adapter's selectedUserIds is read at submit time to build both the request
 * and the list of chosen friends.
 */
package app.room.create

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.room.model.CreateRoomData

import app.ui.base.BaseFragment
import app.ui.dialog2.TipsDialog
import app.dialog.tips.TipsDialog2
import app.ui.binding2.EditInputBinding
import app.ui.binding2.ExpandableFormBinding
import app.room.events.CodePointLimitWatcher
import app.room.events2.CreateRoomReport
import app.core.locator.PluginManager
import app.account.login.LoginService
import app.profile.impl.ProfileApi
import app.cache.CommonSpStore
import app.hybrid.monitor.util.CommonUtils
import ads.schema.handler.AdsSchemaHandler

import kotlinx.coroutines.launch

import java.util.ArrayList

class CreateRoomFragment : BaseFragment(), View.OnClickListener {

    lateinit var binding: ExpandableFormBinding
    lateinit var headBinding: EditInputBinding
    lateinit var friendListAdapter: FriendListAdapter

    /**
     * Holds 2 or 3 and is changed only by selectShareType; the initial 3 is replaced by 2 as soon
     * as onViewCreated selects the first option.
     */
    private var shareType = 3

    /**
     * Tracks one creation attempt: running and startTime are set on the first create tap, roomData
     * on every tap, and finish gets -2, -3 or -4 when a check stops the submit.
     */
    var eventTracker = CreateRoomReport("create_room_fragment")

    /**
     * Preference key made by appending isNotFirstCreate to whatever getSessionTimeout returns, so
     * the stored flag is kept apart for each such value.
     */
    private val firstCreateKey: String
        get() = "${PluginManager.getApi(LoginService::class.java).getSessionTimeout()}isNotFirstCreate"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so no container layout params apply; the root is later cast
        // to LinearLayout, which throws if the layout root is another type.
        val view = inflater.inflate(R.layout.room_fragment_create_room, null, false)
        // Binds the views by hand; a missing one is reported by its resource name
        val contentLayout = view.findViewById<LinearLayout>(R.id.agreement_container)
            ?: throw missingViewError(view, R.id.agreement_container)
        val headerView = view.findViewById<View>(R.id.create_room_header)
            ?: throw missingViewError(view, R.id.create_room_header)
        val inputEdit = headerView.findViewById<EditText>(R.id.et_name)
            ?: throw missingViewError(headerView, R.id.et_name)
        val labelText = headerView.findViewById<TextView>(R.id.invite_title)
            ?: throw missingViewError(headerView, R.id.invite_title)
        val layoutFriend = headerView.findViewById<ConstraintLayout>(R.id.layout_friend)
            ?: throw missingViewError(headerView, R.id.layout_friend)
        val layoutPublic = headerView.findViewById<ConstraintLayout>(R.id.layout_public)
            ?: throw missingViewError(headerView, R.id.layout_public)
        val radioFriend = headerView.findViewById<RadioButton>(R.id.radio_friend)
            ?: throw missingViewError(headerView, R.id.radio_friend)
        val radioPublic = headerView.findViewById<RadioButton>(R.id.radio_public)
            ?: throw missingViewError(headerView, R.id.radio_public)
        val header = EditInputBinding(
            headerView as LinearLayout, inputEdit, labelText, layoutFriend, layoutPublic,
            radioFriend, radioPublic
        )
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
            ?: throw missingViewError(view, R.id.iv_close)
        val noFriend = view.findViewById<TextView>(R.id.no_friend)
            ?: throw missingViewError(view, R.id.no_friend)
        val radioAgreement = view.findViewById<CheckBox>(R.id.radio_agreement)
            ?: throw missingViewError(view, R.id.radio_agreement)
        val recyclerFriends = view.findViewById<RecyclerView>(R.id.recycler_friends)
            ?: throw missingViewError(view, R.id.recycler_friends)
        val firstText = view.findViewById<TextView>(R.id.tv_agreement)
            ?: throw missingViewError(view, R.id.tv_agreement)
        val secondText = view.findViewById<TextView>(R.id.tv_create)
            ?: throw missingViewError(view, R.id.tv_create)
        binding = ExpandableFormBinding(
            view as LinearLayout, contentLayout, header, ivClose, noFriend, radioAgreement,
            recyclerFriends, firstText, secondText
        )
        headBinding = binding.innerBinding
        return binding.root
    }

    /**
     * Only builds the exception; callers throw it through the elvis operator, so the message
     * carries the full resource name of the missing ID.
     */
    private fun missingViewError(root: View, id: Int) =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.secondText.setOnClickListener(this)
        binding.imageView.setOnClickListener(this)
        binding.firstText.setOnClickListener(this)

        val context = requireContext()
        friendListAdapter = FriendListAdapter(context)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = friendListAdapter

        // Loading starts before the friend fetch, which runs in lifecycleScope and is cancelled
        // when the fragment's lifecycle is destroyed.
        startLoading()
        lifecycleScope.launch {
            friendListCoroutine()
        }

        val nameLimitWatcher =
            CodePointLimitWatcher(30, R.string.room_create_msg_name_exceeds_limit)
        headBinding.inputEdit.addTextChangedListener(nameLimitWatcher)
        headBinding.inputEdit.setOnEditorActionListener(SearchEditorActionListener.INSTANCE)

        val userInfo = PluginManager.getApi(ProfileApi::class.java).getUserInfo()
        // Without a valid profile the name field starts empty, so a create tap at once fails the
        // blank-name check.
        if (userInfo.isValid) {
            headBinding.inputEdit.setText(
                getString(R.string.room_create_room_default_name, userInfo.nickname)
            )
        }

        // Selecting the first option here already calls the host callback once with 2, before any
        // user input.
        selectShareType(headBinding.firstRadio)

        headBinding.firstOption.setOnClickListener {
            selectShareType(headBinding.firstRadio)
        }

        headBinding.secondOption.setOnClickListener {
            selectShareType(headBinding.secondRadio)
        }

        // A missing entry reads as false and leaves the agreement unchecked; after a launched
        // create, later visits start with it checked.
        if (CommonSpStore.getInstance()
                .getBooleanWithDefault(firstCreateKey, false)
        ) {
            binding.checkBox.isChecked = true
        }
    }

    /**
     * Clears both radios, then checks the matching one, sets the title text and shareType (second
     * gives 3, first gives 2) and reports it to the host; any other view leaves both radios
     * unchecked and shareType unchanged.
     */
    fun selectShareType(radioButton: View) {
        headBinding.firstRadio.isChecked = false
        headBinding.secondRadio.isChecked = false
        if (radioButton == headBinding.secondRadio) {
            headBinding.secondRadio.isChecked = true
            headBinding.labelText.text = getString(R.string.room_create_share_title)
            shareType = 3
            (context as RoomCreateCallback).onShareTypeSelected(shareType)
        } else if (radioButton == headBinding.firstRadio) {
            headBinding.firstRadio.isChecked = true
            headBinding.labelText.text = getString(R.string.room_create_invite_title)
            shareType = 2
            (context as RoomCreateCallback).onShareTypeSelected(shareType)
        }
    }

    override fun onClick(v: View) {
        if (v == binding.secondText) {
            val name = headBinding.inputEdit.text.toString()
            // toList copies the selected IDs, so toggling rows after this tap cannot change the
            // request.
            val createRoomData = CreateRoomData(
                name,
                0L,
                "",
                400,
                400,
                shareType,
                friendListAdapter.selectedUserIds.toList()
            )
            // Marks the report's start time only once
            if (!eventTracker.running) {
                eventTracker.running = true
                eventTracker.startTime = SystemClock.uptimeMillis()
            }
            // Overwritten on each tap, so the report holds the latest attempt even when earlier
            // taps failed a check.
            eventTracker.roomData = createRoomData

            // Checks run in a fixed order and stop at the first failure: blank name (-2), no
            // real-name verification (-3), unchecked agreement (-4). A name of three spaces is
            // blank, so only the tip dialog appears.
            if (name.isBlank()) {
                eventTracker.finish(-2, msg = "title is null")

                TipsDialog.Builder(requireContext())
                    .setTitle(getString(R.string.room_create_title_check))
                    .setMessage(getString(R.string.room_create_title_ok))
                    .setTextColor(R.color.B1)
                    .setShowCloseButton(true)
                    .setConfirmListener(DialogCheckLambda)
                    .build().show()
                return
            }

            val loginService = PluginManager.getApi(LoginService::class.java)
            if (!loginService.isRealNameVerified()) {
                eventTracker.finish(-3, msg = "don't has mobile")
                // The method returns after starting login, so the user has to tap create again
                // once logged in.
                loginService.startLoginForResult(requireActivity(), 0)
                return
            }

            // The agreement is required only while its container is not GONE; with the container
            // hidden, an unchecked box does not block creation.
            if (!binding.checkBox.isChecked && binding.contentLayout.visibility != View.GONE) {
                eventTracker.finish(-4, msg = "no access agreement")
                val tips = TipsDialog2.Builder()
                    .setWord(
                        CommonUtils.getResources().getString(R.string.room_agreement_bubble)
                    )
                    .setShowClose(false)
                    .setCornerRadius(0f)
                    .setPlacement(TipsDialog2.Placement.BOTTOM)
                    .setAutoDismissDelay(1000L)
                    .create(binding.checkBox.context)
                tips.showWhenLaidOut(binding.checkBox)
                return
            }

            startLoading()

            // Keeps the adapter's list order; a selected ID with no matching entry in friends is
            // left out here but stays in createRoomData.
            val selectUserInfoList = ArrayList<RecommendedUser>()
            friendListAdapter.let { adapterData ->
                for (user in adapterData.friends) {
                    if (adapterData.selectedUserIds.contains(user.userId)) {
                        selectUserInfoList.add(user)
                    }
                }
            }
            lifecycleScope.launch {
                createRoomCoroutine(createRoomData, selectUserInfoList)
            }
            // Written as soon as the request is launched, whatever its result, since the coroutine
            // does not block this line.
            CommonSpStore.getInstance().putBoolean(firstCreateKey, true)

        } else if (v == binding.imageView) {
            activity?.finish()
        } else if (v == binding.firstText) {
            // The localized title is appended to the schema string as its title parameter.
            val title = CommonUtils.getResources().getString(R.string.room_public_agreement)
            AdsSchemaHandler.openSchema(
                context,
                "pilocal://webview?url=https://app.example/feoffline/inapp_core/inapp-h5/protocol/index.html?key=public_group_operation_rule&title=$title"
            )
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }

}
