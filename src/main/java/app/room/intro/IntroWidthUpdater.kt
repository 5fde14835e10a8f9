/*
 * A one-shot pre-draw listener that runs once the top bar is measured. It centres the room detail
 * row between the back button and the member brief, and caps the room name's width so that the
 * nickname and the join button also fit. It removes itself first, reads measured widths and
 * margins, sets llRoomDetail's margins, then sets roomName's width and requests layout.
 */
package app.room.intro

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.room.room.RoomPresenter

class IntroWidthUpdater(
	private val presenter: RoomPresenter,
	private val nickname: String,
	private val brief: String,
) : ViewTreeObserver.OnPreDrawListener {

	override fun onPreDraw(): Boolean {
		// Removing the listener before any work stops the layout changes below from running this
		// again on the next pre-draw.
		presenter.binding.roomName.viewTreeObserver.removeOnPreDrawListener(this)

		val binding = presenter.binding
		val gap = CommonUtils.dpToPx(CommonUtils.getAppContext(), 6)
		val iconSize =
			binding.btnBack.width + ((binding.btnBack.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0)
		val rightActionWidth =
			binding.memberBrief.width + ((binding.memberBrief.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0)

		// 选择占用空间大的一侧
		val occupyWidth = iconSize.takeIf { it >= rightActionWidth } ?: rightActionWidth

		// playerContainer的margin在这里设置，
		(binding.llRoomDetail.layoutParams as? MarginLayoutParams)?.let {
			// Both sides end occupyWidth + gap from the edges, so the row stays centred: with icon
			// 40, right 60 and gap 6 px, the left margin is 26 and the right margin is 6.
			it.leftMargin = occupyWidth - iconSize + gap
			it.rightMargin = occupyWidth - rightActionWidth + gap
			binding.llRoomDetail.layoutParams = it
		}

		// 最大能给标题使用的空间 = header宽度 - 左右两部分占用 - 左右gap - 底部bar的左右padding - 房间图标宽度
		val tmpMaxTitleWidth = binding.topBarBg.width - occupyWidth * 2 - gap * 2 -
			binding.llRoomDetail.paddingLeft - binding.llRoomDetail.paddingRight - binding.roomIcon.width
		// 房间图标右侧的margin
		val tmpMaxTitleWidth1 = tmpMaxTitleWidth - ((binding.roomIcon.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0)
		// 昵称宽度
		val tmpMaxTitleWidth2 = tmpMaxTitleWidth1 - binding.memberNum.paint.measureText(nickname).toInt()
		// 加入群组按钮宽度
		val btnJoinGroup = presenter.applyPresenter.binding.btnJoinGroup
		// 加入群组按钮不可见时不计算
		val joinTextWidth =
			if (btnJoinGroup.visibility == View.VISIBLE) {
				btnJoinGroup.paddingLeft + btnJoinGroup.paint.measureText(btnJoinGroup.text.toString()).toInt() +
					btnJoinGroup.paddingRight +
					((btnJoinGroup.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0)
			} else 0
		val tmpMaxTitleWidth3 = tmpMaxTitleWidth2 - joinTextWidth

		val paint = binding.roomName.paint
		val realBriefWidth = paint.measureText(brief).toInt()
		val briefWidth = if (tmpMaxTitleWidth3 > realBriefWidth) realBriefWidth else tmpMaxTitleWidth3
		// The computed budget can go negative on a narrow bar, so the width is clamped at 0.
		binding.roomName.layoutParams.width = briefWidth.coerceAtLeast(0)
		binding.roomName.requestLayout()

		return true
	}
}
