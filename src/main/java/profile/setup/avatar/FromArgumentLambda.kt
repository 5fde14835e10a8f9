/*
 * Writes the stored from into a Bundle under the key "from".
 */
package profile.setup.avatar

import android.os.Bundle

// 把from写入参数Bundle
class FromArgumentLambda(val from: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putInt("from", from)
    }
}
