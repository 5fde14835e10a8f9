/*
 * Counts status-2 entries from PiMikeService.getPartyMcInfo into mcCount, flags isMCUser if the
 * presenter's current user is one, then opens the leave-dais dialog on Main.
 */
package app.im.presenter

import androidx.fragment.app.Fragment
import app.im.service.PiMikeService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

		suspend fun requestLeaveDais(array: LongArray, mcCount: Ref.IntRef, presenter: GroupQuickMikePresenter, isMCUser: Ref.BooleanRef, fragment: Fragment) {
			val ids = array.copyOf(array.size)
			// On a null response nothing is counted, and the dialog still opens with the Refs as
			// they were passed in.
			PiMikeService.getPartyMcInfo(ids)?.apply {
				this.partyMCInfoMap?.values?.forEach { info ->
					if (info.status == 2) mcCount.element++
					if(presenter.currentUserId == info.userId) {
						if (info.status == 2) isMCUser.element = true
					}
				}
			}
			withContext(Dispatchers.Main) {
				requestLeaveDaisDialog(
					fragment = fragment,
					mcCount = mcCount,
					isMCUser = isMCUser,
					presenter = presenter
				)
			}
		}
