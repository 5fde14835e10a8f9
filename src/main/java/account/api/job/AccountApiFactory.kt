package account.api.job

import app.hybrid.monitor.util.CommonUtils
import com.bytedance.sdk.account.api.IBDAccountAPIV3
import com.bytedance.sdk.account.impl.BDAccountAPIV3Impl

/**
 * Hands out the passport SDK's account API for the application context.
 */
object AccountApiFactory {

    @JvmStatic
    fun createAccountApi(): IBDAccountAPIV3 = BDAccountAPIV3Impl.instance(CommonUtils.getAppContext())

    @JvmStatic
    fun create(): IBDAccountAPIV3 = createAccountApi()
}
