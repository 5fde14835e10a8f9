/*
 * Describes starting RoomIconCropActivity with the image Uri in the "media" extra and reading back
 * only whether it finished with RESULT_OK.
 */
package app.room.crop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import com.bytedance.android.pi.room.detail.roomicon.RoomIconCropActivity

class RoomIconCropContract : ActivityResultContract<Uri, Boolean>() {
    override fun createIntent(context: Context, input: Uri): Intent {
        return Intent(context, RoomIconCropActivity::class.java).apply {
            putExtra("media", input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // Any data in the returned Intent is ignored; a cancel gives false.
        return resultCode == Activity.RESULT_OK
    }
}
