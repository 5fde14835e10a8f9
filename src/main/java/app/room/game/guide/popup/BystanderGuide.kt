/*
 * Decides whether to show a bottom-sheet bystander guide and shows it. Shows are limited by a
 * persisted show count and a minimum gap since the last show, and both limits come from room
 * strategy settings. canManage and the companion's isEligible apply the same avatarStatus, count
 * and interval checks, and both refresh the companion's shared shownCount from the store.
 * fetchState then shows the dialog and writes back the current time and the incremented count. The
 * dialog is a non-draggable sheet that its single button dismisses.
 */
package app.room.game.guide.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.cache.CommonSpStore
import app.room.layout.RoomPermissionSource
import app.ui.binding2.SimpleTextBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import com.bytedance.android.pi.room.util.settings.RoomStrategySettings
import settings.core.ServiceLocator
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BystanderGuide(
    private val activity: PiRoomActivity,
    private val presenter: RoomPresenter
) : RoomPermissionSource() {

    private var dialog: BystanderGuideDialog? = null

    override fun canManage(): Boolean {
        // Stops this guide from being picked again while its own sheet is still visible.
        if (dialog?.isVisible == true) {
            return false
        }
        val roomInfo = presenter.session.roomInfo
        if (roomInfo == null || roomInfo.avatarStatus != 1) {
            return false
        }

        val common = CommonSpStore.instance
        // shownCount lives in the companion, so fetchState increments whatever value the latest
        // canManage or isEligible call loaded.
        shownCount = common.getInt("game_guide_bystander_shown_count", 0)
        PiLog.i("Room@Pi", "GameGuide.bystander guide shown count = $shownCount")
        if (shownCount >= maxShownCount) {
            return false
        }
        val preferences = common.getContext().getSharedPreferences("pi.sp.common", Context.MODE_PRIVATE)
        val lastShownTime =
            preferences.getLong("game_guide_bystander_last_shown_time", 0L)
        // A stored 0 means the guide was never shown. For example, with an interval of 60000 ms, a
        // show 30000 ms ago fails and a show 90000 ms ago passes. A gap exactly equal to the
        // interval also fails.
        return lastShownTime == 0L || System.currentTimeMillis() - lastShownTime > intervalMillis
    }

    override suspend fun fetchState(): Boolean {
        dialog = BystanderGuideDialog().apply {
            try {
                // Any Throwable from show is caught and ignored. The time and count below are
                // still written, and the method still returns true.
                show(this@BystanderGuide.activity.supportFragmentManager, "bystander_guide")
            } catch (ignored: Throwable) {

            }
        }

        val common = CommonSpStore.instance
        common.putLong("game_guide_bystander_last_shown_time", System.currentTimeMillis())
        common.putInt("game_guide_bystander_shown_count", ++shownCount)
        PiLog.i("Room@Pi", "GameGuide.bystander guide succeed")
        return true
    }

    override fun getPermissionLevel(): Int {
        return 101
    }

    class BystanderGuideDialog : BottomSheetDialogFragment(), View.OnClickListener {

        private lateinit var binding: SimpleTextBinding

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Dragging is turned off, so the sheet cannot be swiped away.
            return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
                behavior.isDraggable = false
            }
        }

        override fun onClick(v: View) {
            if (v.id == R.id.btn_bystander_known) {
                dismiss()
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setStyle(STYLE_NORMAL, R.style.UI_BottomSheetDialog)
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val view = inflater.inflate(R.layout.room_main_bystander_guide_panel, container, false)

            val btnBystanderKnown: TextView? = view.findViewById(R.id.btn_bystander_known)
            // Fails at once with the resource name of the missing button, so no half-built binding
            // is left behind.
            if (btnBystanderKnown == null) {
                val missingId = view.resources.getResourceName(R.id.btn_bystander_known)
                throw NullPointerException("Missing required view with ID: $missingId")
            }

            binding = SimpleTextBinding(view as LinearLayout, btnBystanderKnown)
            binding.textView.setOnClickListener(this)
            return binding.rootLayout
        }
    }

    companion object {
        /**
         * Both limits are read once, when the companion is first initialized. Every instance and
         * isEligible share these values.
         */
        private val maxShownCount =
            ServiceLocator.get(RoomStrategySettings::class.java).roomStrategyConfigs().strategy.bystanderMaxTime
        private val intervalMillis =
            ServiceLocator.get(RoomStrategySettings::class.java).roomStrategyConfigs().strategy.bystanderInterval
        private var shownCount = 0

        /**
         * Runs the same checks as canManage without the visible-dialog test, so it can be used
         * without an instance.
         */
        fun isEligible(presenter: RoomPresenter): Boolean {
            val roomInfo = presenter.session.roomInfo
            if (roomInfo == null || roomInfo.avatarStatus != 1) {
                return false
            }
            val common = CommonSpStore.instance
            shownCount =
                common.getInt("game_guide_bystander_shown_count", 0)
            PiLog.i("Room@Pi", "GameGuide.bystander guide shown count = $shownCount")
            if (shownCount >= maxShownCount) {
                return false
            }
            val preferences =
                common.getContext().getSharedPreferences("pi.sp.common", Context.MODE_PRIVATE)
            val lastShownTime =
                preferences.getLong(
                    "game_guide_bystander_last_shown_time",
                    0L
                )
            // This is the negated form of the test in canManage. It is true when the guide was
            // never shown or when more than intervalMillis has passed.
            return !(lastShownTime != 0L && System.currentTimeMillis() - lastShownTime <= intervalMillis)
        }
    }
}
