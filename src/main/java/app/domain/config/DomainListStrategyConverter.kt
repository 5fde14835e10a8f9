/*
 * Holds two string lists and converts them to and from a JSON object with the keys
 * token_share_list and append_common_params_list. The class serves as both the value and its own
 * converter. parse builds a fresh instance, and convert reads the lists of the instance passed in,
 * not its own.
 */
package app.domain.config

import app.settings.impl.StringConverter
import org.json.JSONArray
import org.json.JSONObject

class DomainListStrategyConverter : StringConverter<DomainListStrategyConverter> {
    var tokenShareList: List<String> = ArrayList()
    var appendCommonParamsList: List<String> = ArrayList()

    override fun convert(config: DomainListStrategyConverter): String {
        return JSONObject()
            .put("token_share_list", JSONArray(config.tokenShareList))
            .put("append_common_params_list", JSONArray(config.appendCommonParamsList))
            .toString()
    }

    /**
     * A null value yields an instance with both lists empty. Malformed JSON makes the JSONObject
     * constructor throw JSONException. A missing key leaves its list empty, and optString turns
     * entries that are not strings into their string form.
     */
    override fun parse(value: String?): DomainListStrategyConverter {
        val converter = DomainListStrategyConverter()
        val jsonObject = value?.let { JSONObject(it) }
        val tokenShareListJsonArray = jsonObject?.optJSONArray("token_share_list")
        val appendCommonParams = jsonObject?.optJSONArray("append_common_params_list")
        val list = ArrayList<String>()
        val tempList = ArrayList<String>()
        if (tokenShareListJsonArray != null) {
            for (i in 0 until tokenShareListJsonArray.length()) {
                list.add(tokenShareListJsonArray.optString(i))
            }
        }
        if (appendCommonParams != null) {
            for (i in 0 until appendCommonParams.length()) {
                tempList.add(appendCommonParams.optString(i))
            }
        }
        // A list is replaced only when it is non-empty, so an empty JSON array keeps the default
        // empty list.
        if (list.isNotEmpty()) {
            converter.tokenShareList = list
        }
        if (tempList.isNotEmpty()) {
            converter.appendCommonParamsList = tempList
        }
        return converter
    }

    override fun toString(): String {
        return "PiDomainListStrategyConverter(tokenShareList=$tokenShareList, appendCommonParamsList=$appendCommonParamsList)"
    }
}
