/*
 * Lets a caller register for a result and launch the head-icon creation screen with Unit as input,
 * getting a Boolean back.
 */
package app.profile.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.bytedance.android.pi.profile.setup.headicon.CreateHeadIconActivity

/**
 * Opens [CreateHeadIconActivity] and reports whether it finished with RESULT_OK.
 */
class CreateHeadIconContract : ActivityResultContract<Unit, Boolean>() {
  override fun createIntent(context: Context, input: Unit) = Intent(context, CreateHeadIconActivity::class.java)

  /**
   * Only the result code counts: any returned Intent is ignored, and a cancelled screen yields
   * false.
   */
  override fun parseResult(resultCode: Int, intent: Intent?) = resultCode == Activity.RESULT_OK
}
