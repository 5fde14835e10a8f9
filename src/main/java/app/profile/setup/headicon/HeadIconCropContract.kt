/*
 * Launches the crop screen. The input pair holds an optional head icon uri and the picked media,
 * both sent as Parcelable extras. An OK result yields the cropped uri stored under "data".
 */
package app.profile.setup.headicon

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import com.bytedance.android.pi.profile.setup.headicon.HeadIconBgCropActivity

class HeadIconCropContract : ActivityResultContract<Pair<Uri?, Any>, Uri?>() {
    override fun createIntent(context: Context, input: Pair<Uri?, Any>): Intent {
        val intent = Intent(context, HeadIconBgCropActivity::class.java)
        input.first?.let {
            intent.putExtra("head_icon", it as Parcelable)
        }
        // The second element must be Parcelable, or this cast throws.
        intent.putExtra("bg", input.second as Parcelable)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // A cancelled crop or a missing intent gives null.
        return if (intent != null && resultCode == Activity.RESULT_OK) {
            // An OK result without a "data" extra throws here.
            intent.getParcelableExtra("data")!!
        } else null
    }
}
