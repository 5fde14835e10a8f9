/*
 * Keeps the RoomDetailActivity as a property; the DetailBinding argument is not stored.
 */
package app.room.detail.invite

import app.ui.binding2.DetailBinding
import com.bytedance.android.pi.room.detail.RoomDetailActivity

class InviteActivityHolder(val activity: RoomDetailActivity, binding: DetailBinding)
