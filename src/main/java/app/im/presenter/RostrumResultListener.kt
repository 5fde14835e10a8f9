/*
 * Bridges the rostrum flow to the join step: a SUCCESS result is logged and starts
 * speakStartCoroutine, while every other RostrumAction is ignored and reqDaisVO is never read.
 */
package app.im.presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.pi.room.model.RoomInfo
import app.im.event.IMLog
import app.pi.speak.dialog.RostrumAction
import app.pi.speak.dialog.RostrumFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class RostrumResultListener(private val fragment: Fragment, private val roomInfo: RoomInfo, private val presenter: GroupQuickMikePresenter) : RostrumFlow.FlowCallback {

		override fun onResult(result: RostrumAction, reqDaisVO: JSONObject?) {
			when(result) {
				RostrumAction.SUCCESS -> {
					IMLog.logInfo("RtcService", "Request go up rostrum Success")

					// Running in the fragment's lifecycleScope ties the join to the fragment, so
					// the coroutine is cancelled if the fragment's lifecycle is destroyed before
					// it finishes.
					fragment.lifecycleScope.launch(block = startRequestJoin@{
						speakStartCoroutine(
							roominfo = roomInfo,
							presenter = presenter,
							fragment = fragment
						)
					})
				}
				else -> {}
			}
		}
	}
