package app.account.douyinauth

import com.bytedance.sdk.account.api.IBDAccountAPIV3
import account.api.job.AccountApiFactory
import login.service.CarrierService
import login.registry.ServiceLocator

object AccountApiHolder {

    private var cachedAccountService: CarrierService? = null

    var mobileCache: String? = null

    @get:JvmName("accountServiceValue")
    val accountService: CarrierService
        get() {
            if (cachedAccountService == null) {
                cachedAccountService = ServiceLocator.get(CarrierService::class.java)
            }
            // A null lookup is never cached, so !! throws on every access until the locator
            // returns a service.
            return cachedAccountService!!
        }

    /**
     * Built eagerly, once, when this object is first used.
     */
    @get:JvmName("accountApiValue")
    val accountApi: IBDAccountAPIV3 = AccountApiFactory.createAccountApi()

    /**
     * [accountService] in the call form its Kotlin and Java callers use.
     */
    fun getAccountService(): CarrierService = accountService

    /**
     * [accountApi] in the call form its Kotlin and Java callers use.
     */
    fun getAccountApi(): IBDAccountAPIV3 = accountApi
}
