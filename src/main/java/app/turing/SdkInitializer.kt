/*
 * Platform initializer that does no work and always reports success.
 */
package app.turing

import android.content.Context
import app.auth.init.PlatformInitializer

class SdkInitializer : PlatformInitializer {
  
  override fun init(context: Context): Boolean {
    return true
  }
}
