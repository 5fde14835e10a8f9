/*
 * Describes a request asking any app that handles ACTION_GET_CONTENT for an image of any image
 * type, and turns the reply into that image's Uri.
 */
package app.room.crop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

class PickImageContract : ActivityResultContract<Void?, Uri?>() {
    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent().apply {
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // A cancel or any non-OK code yields null; an OK reply without data also yields null.
        return if (resultCode != Activity.RESULT_OK) {
            null
        } else {
            intent?.data
        }
    }
}
