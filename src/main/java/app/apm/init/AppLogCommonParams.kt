/*
 * Supplies fixed common request parameters: aid, version codes and app version are constants, and
 * the channel is read from ChannelUtil on each call.
 */
package app.apm.init

import android.content.Context
import app.info.ChannelUtil
import app.request.CommonParamsProvider

class AppLogCommonParams(context: Context):
    CommonParamsProvider(context){
    override fun getCommonParams(): Map<String, Any> {
        val params = HashMap<String, Any>()
        params.put("aid", 6858)
        params.put("update_version_code", 13000)
        params.put("app_version", "1.3.0")
        params.put("version_code", 13000)
        val chanel = ChannelUtil.getChannel()
        params.put("channel", chanel)
        return params
    }
}
