/*
 * Converts an identity auth scheme setting to and from a one-key JSON string.
 */
package app.dialog.strategy

import app.settings.impl.StringConverter
import org.json.JSONObject

class StrategyConverter : StringConverter<StrategyConverter> {

    var identityAuthScheme: String? = null

    override fun convert(config: StrategyConverter): String {
        // org.json drops a key put with null, so a null scheme serializes as {}.
        return JSONObject().put("identity_auth_scheme", config.identityAuthScheme).toString()
    }

    override fun fromJson(value: String?): StrategyConverter {
        return StrategyConverter().apply {
            val jobj = value?.let {
                JSONObject(it)
            }
            // A null value leaves the scheme null, and a missing key gives optString's empty
            // string. Malformed text throws JSONException from the constructor.
            identityAuthScheme = jobj?.optString("identity_auth_scheme")
        }
    }

    override fun toString(): String =
        "PiDialogStrategyConverter(" +
                " identityAuthScheme=" +
                identityAuthScheme +
                ')'
}
